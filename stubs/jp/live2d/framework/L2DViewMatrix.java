// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: the view's zoom and pan, kept within the screen's and the largest allowed rectangles.
package jp.live2d.framework;

public class L2DViewMatrix extends L2DMatrix44 {
    private float minScale = 1;
    private float maxScale = 1;
    private float screenLeft, screenRight, screenTop, screenBottom;
    private float maxLeft, maxRight, maxTop, maxBottom;

    public void setScreenRect(float left, float right, float bottom, float top) {
        screenLeft = left;
        screenRight = right;
        screenBottom = bottom;
        screenTop = top;
    }

    public void setMaxScreenRect(float left, float right, float bottom, float top) {
        maxLeft = left;
        maxRight = right;
        maxBottom = bottom;
        maxTop = top;
    }

    public void setMinScale(float v) {
        minScale = v;
    }

    public void setMaxScale(float v) {
        maxScale = v;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public boolean isMaxScale() {
        return getScaleX() >= maxScale;
    }

    public boolean isMinScale() {
        return getScaleX() <= minScale;
    }

    public float getScreenLeft() {
        return screenLeft;
    }

    public float getScreenRight() {
        return screenRight;
    }

    public float getScreenTop() {
        return screenTop;
    }

    public float getScreenBottom() {
        return screenBottom;
    }

    /** Pans, keeping the screen within the largest rectangle. */
    public void adjustTranslate(float shiftX, float shiftY) {
        if (tr[0] * maxLeft + (tr[12] + shiftX) > screenLeft) {
            shiftX = screenLeft - tr[0] * maxLeft - tr[12];
        }
        if (tr[0] * maxRight + (tr[12] + shiftX) < screenRight) {
            shiftX = screenRight - tr[0] * maxRight - tr[12];
        }
        if (tr[5] * maxTop + (tr[13] + shiftY) < screenTop) {
            shiftY = screenTop - tr[5] * maxTop - tr[13];
        }
        if (tr[5] * maxBottom + (tr[13] + shiftY) > screenBottom) {
            shiftY = screenBottom - tr[5] * maxBottom - tr[13];
        }
        multTranslate(shiftX, shiftY);
    }

    /** Zooms by scale about (cx, cy), within the smallest and largest scale. */
    public void adjustScale(float cx, float cy, float scale) {
        float target = tr[0] * scale;
        if (target < minScale) {
            scale = tr[0] > 0 ? minScale / tr[0] : 1;
        } else if (target > maxScale) {
            scale = tr[0] > 0 ? maxScale / tr[0] : 1;
        }
        multTranslate(-cx, -cy);
        multScale(scale, scale);
        multTranslate(cx, cy);
    }
}
