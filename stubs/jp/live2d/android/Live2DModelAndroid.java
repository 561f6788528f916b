// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: a model read from the project's placeholder model file, a JSON object
// {"canvas": {"width": w, "height": h}, "parameters": {"ID": default, ...}, "drawables": ["ID", ...]}.
package jp.live2d.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.live2d.ALive2DModel;

public class Live2DModelAndroid extends ALive2DModel {
    private GL10 gl;
    private float[] matrix;

    public static Live2DModelAndroid loadModel(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return loadModel(out.toByteArray());
    }

    public static Live2DModelAndroid loadModel(byte[] data) throws IOException {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            Live2DModelAndroid model = new Live2DModelAndroid();
            JSONObject canvas = json.getJSONObject("canvas");
            model.canvasWidth = (float) canvas.getDouble("width");
            model.canvasHeight = (float) canvas.getDouble("height");
            JSONObject params = json.optJSONObject("parameters");
            if (params != null) {
                for (Iterator<String> it = params.keys(); it.hasNext();) {
                    String id = it.next();
                    model.params.put(id, (float) params.getDouble(id));
                }
            }
            JSONArray drawables = json.optJSONArray("drawables");
            for (int i = 0; drawables != null && i < drawables.length(); i++) {
                model.drawables.add(drawables.getString(i));
            }
            model.saveParam();
            return model;
        } catch (JSONException e) {
            throw new IOException("not a model file: " + e.getMessage(), e);
        }
    }

    /**
     * The GL handle is only kept here and nothing draws with it, whereas the SDK's model renders
     * through it when drawn.
     */
    public void setGL(GL10 gl) {
        this.gl = gl;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix.clone();
    }

    public float[] getMatrix() {
        return matrix;
    }
}
