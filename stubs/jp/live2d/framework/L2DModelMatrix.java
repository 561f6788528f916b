// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: places a model's canvas (its own units) in the view's logical space.
package jp.live2d.framework;

public class L2DModelMatrix extends L2DMatrix44 {
    private final float width;
    private final float height;

    public L2DModelMatrix(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Scales the canvas to w logical units wide, keeping its aspect. */
    public void setWidth(float w) {
        float s = w / width;
        scale(s, -s);
    }

    public void setHeight(float h) {
        float s = h / height;
        scale(s, -s);
    }

    /** Puts the canvas's centre at (x, y). */
    public void setCenterPosition(float x, float y) {
        translate(x - width * tr[0] / 2, y - height * tr[5] / 2);
    }

    public void setX(float x) {
        tr[12] = x;
    }

    public void setY(float y) {
        tr[13] = y;
    }
}
