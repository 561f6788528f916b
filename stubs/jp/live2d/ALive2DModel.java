// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: a model. It keeps its parameters and the ids of its drawables, and draws nothing; each
// drawable covers the model's whole canvas.
package jp.live2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ALive2DModel {
    protected float canvasWidth = 1;
    protected float canvasHeight = 1;
    protected final Map<String, Float> params = new HashMap<String, Float>();
    protected final List<String> drawables = new ArrayList<String>();
    private Map<String, Float> saved = new HashMap<String, Float>();
    private final Map<Integer, Integer> textures = new HashMap<Integer, Integer>();

    public float getCanvasWidth() {
        return canvasWidth;
    }

    public float getCanvasHeight() {
        return canvasHeight;
    }

    public float getParamFloat(String id) {
        Float v = params.get(id);
        return v == null ? 0 : v;
    }

    public void setParamFloat(String id, float value) {
        params.put(id, value);
    }

    /** Adds value times weight. */
    public void addToParamFloat(String id, float value, float weight) {
        setParamFloat(id, getParamFloat(id) + value * weight);
    }

    /** Multiplies by 1 + (value - 1) times weight. */
    public void multParamFloat(String id, float value, float weight) {
        setParamFloat(id, getParamFloat(id) * (1 + (value - 1) * weight));
    }

    public void saveParam() {
        saved = new HashMap<String, Float>(params);
    }

    public void loadParam() {
        params.clear();
        params.putAll(saved);
    }

    public void setTexture(int no, int textureId) {
        textures.put(no, textureId);
    }

    public int getTextureCount() {
        return textures.size();
    }

    /** @return the drawable's index, or -1 when the model has none of that id */
    public int getDrawDataIndex(String id) {
        return drawables.indexOf(id);
    }

    /** The drawable's corner points as x0, y0, x1, y1, ... in model canvas units. */
    public float[] getTransformedPoints(int drawIndex) {
        if (drawIndex < 0 || drawIndex >= drawables.size()) {
            return null;
        }
        return new float[] {0, 0, canvasWidth, 0, canvasWidth, canvasHeight, 0, canvasHeight};
    }

    public void update() {
    }

    public void draw() {
    }
}
