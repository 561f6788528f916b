// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: the base of an app's model: the loaded model, where it stands, its motion and
// expression players, drag, acceleration, opacity and hit tests.
package jp.live2d.framework;

import java.io.IOException;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.AMotion;
import jp.live2d.motion.Live2DMotion;

public class L2DBaseModel {
    protected ALive2DModel live2DModel;
    protected L2DModelMatrix modelMatrix;
    protected final L2DMotionManager mainMotionManager = new L2DMotionManager();
    protected final L2DMotionManager expressionManager = new L2DMotionManager();
    protected final L2DTargetPoint dragMgr = new L2DTargetPoint();
    protected float accelX, accelY, accelZ;
    protected float alpha = 1;
    protected boolean initialized;
    protected boolean updating;

    public ALive2DModel getLive2DModel() {
        return live2DModel;
    }

    public L2DModelMatrix getModelMatrix() {
        return modelMatrix;
    }

    public L2DMotionManager getMainMotionManager() {
        return mainMotionManager;
    }

    public L2DMotionManager getExpressionManager() {
        return expressionManager;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isUpdating() {
        return updating;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = Math.max(0, Math.min(1, alpha));
    }

    public void setDrag(float x, float y) {
        dragMgr.set(x, y);
    }

    public void setAccel(float x, float y, float z) {
        accelX = x;
        accelY = y;
        accelZ = z;
    }

    protected IPlatformManager platform() {
        return Live2DFramework.getPlatformManager();
    }

    protected void loadModelData(String path) throws IOException {
        live2DModel = platform().loadLive2DModel(path);
        if (live2DModel == null) {
            throw new IOException("model not loaded: " + path);
        }
        live2DModel.saveParam();
        modelMatrix = new L2DModelMatrix(live2DModel.getCanvasWidth(), live2DModel.getCanvasHeight());
        modelMatrix.setWidth(2);
        modelMatrix.setCenterPosition(0, 0);
    }

    protected void loadTexture(int no, String path) {
        platform().loadTexture(live2DModel, no, path);
    }

    protected AMotion loadMotion(String path) throws IOException {
        byte[] data = platform().loadBytes(path);
        if (data == null) {
            throw new IOException("motion not loaded: " + path);
        }
        return Live2DMotion.loadMotion(data);
    }

    protected L2DExpressionMotion loadExpression(String path) throws IOException {
        byte[] data = platform().loadBytes(path);
        if (data == null) {
            throw new IOException("expression not loaded: " + path);
        }
        return L2DExpressionMotion.loadJson(data);
    }

    /** Whether the logical point (x, y) lies in the bounds of the drawable drawId. */
    public boolean hitTestSimple(String drawId, float x, float y) {
        int index = live2DModel.getDrawDataIndex(drawId);
        if (index < 0) {
            return false;
        }
        float[] points = live2DModel.getTransformedPoints(index);
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE, top = Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        float tx = modelMatrix.invertTransformX(x);
        float ty = modelMatrix.invertTransformY(y);
        return left <= tx && tx <= right && top <= ty && ty <= bottom;
    }
}
