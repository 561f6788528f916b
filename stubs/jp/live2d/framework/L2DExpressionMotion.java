// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: an expression read from JSON {"fade_in": ms, "fade_out": ms, "params": [{"id", "val",
// "calc": "add" | "mult" | "set"}]}; it holds until another replaces it.
package jp.live2d.framework;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.AMotion;

public class L2DExpressionMotion extends AMotion {
    private static final class Param {
        String id;
        String calc;
        float value;
    }

    private final List<Param> params = new ArrayList<Param>();

    public static L2DExpressionMotion loadJson(byte[] data) throws IOException {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            L2DExpressionMotion exp = new L2DExpressionMotion();
            exp.setFadeIn(json.optInt("fade_in", 1000));
            exp.setFadeOut(json.optInt("fade_out", 1000));
            JSONArray list = json.optJSONArray("params");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Param p = new Param();
                p.id = o.getString("id");
                // This stub never reads an entry's "def" value. The SDK does read it: it subtracts
                // it from "add" values and divides "mult" values by it.
                p.value = (float) o.getDouble("val");
                p.calc = o.optString("calc", "add");
                exp.params.add(p);
            }
            return exp;
        } catch (JSONException e) {
            throw new IOException("not an expression file: " + e.getMessage(), e);
        }
    }

    @Override
    public int getDurationMSec() {
        return -1;
    }

    @Override
    public void updateParam(ALive2DModel model, long elapsedMsec, float weight) {
        float w = weight * fadeWeight(elapsedMsec);
        for (Param p : params) {
            if (p.calc.equals("mult")) {
                model.multParamFloat(p.id, p.value, w);
            } else if (p.calc.equals("set")) {
                float cur = model.getParamFloat(p.id);
                model.setParamFloat(p.id, cur + (p.value - cur) * w);
            } else {
                model.addToParamFloat(p.id, p.value, w);
            }
        }
    }
}
