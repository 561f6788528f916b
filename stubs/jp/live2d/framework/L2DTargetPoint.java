// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: a point that follows its target (a drag) a step each update.
package jp.live2d.framework;

public class L2DTargetPoint {
    private static final float STEP = 0.1f;
    private float targetX, targetY;
    private float x, y;

    public void set(float x, float y) {
        targetX = x;
        targetY = y;
    }

    public void update() {
        x += Math.max(-STEP, Math.min(STEP, targetX - x));
        y += Math.max(-STEP, Math.min(STEP, targetY - y));
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
