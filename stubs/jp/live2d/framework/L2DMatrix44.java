// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: a 4x4 matrix (column-major, as GL takes it) of scale and translation.
package jp.live2d.framework;

public class L2DMatrix44 {
    protected float[] tr = new float[16];

    public L2DMatrix44() {
        identity();
    }

    public void identity() {
        for (int i = 0; i < 16; i++) {
            tr[i] = (i % 5 == 0) ? 1 : 0;
        }
    }

    public float[] getArray() {
        return tr;
    }

    public void setMatrix(float[] m) {
        System.arraycopy(m, 0, tr, 0, 16);
    }

    public float getScaleX() {
        return tr[0];
    }

    public float getScaleY() {
        return tr[5];
    }

    public float transformX(float src) {
        return tr[0] * src + tr[12];
    }

    public float transformY(float src) {
        return tr[5] * src + tr[13];
    }

    public float invertTransformX(float src) {
        return (src - tr[12]) / tr[0];
    }

    public float invertTransformY(float src) {
        return (src - tr[13]) / tr[5];
    }

    public void translate(float x, float y) {
        tr[12] = x;
        tr[13] = y;
    }

    public void scale(float scaleX, float scaleY) {
        tr[0] = scaleX;
        tr[5] = scaleY;
    }

    public void multTranslate(float shiftX, float shiftY) {
        tr[12] += shiftX;
        tr[13] += shiftY;
    }

    public void multScale(float scaleX, float scaleY) {
        tr[0] *= scaleX;
        tr[5] *= scaleY;
        tr[12] *= scaleX;
        tr[13] *= scaleY;
    }
}
