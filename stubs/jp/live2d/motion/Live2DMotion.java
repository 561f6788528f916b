// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: a key-frame motion read from a motion file: "$fps=30" and lines
// "PARAM_ID=v0,v1,...", one value a frame; "#" starts a comment.
package jp.live2d.motion;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.live2d.ALive2DModel;

public class Live2DMotion extends AMotion {
    private final Map<String, float[]> curves = new LinkedHashMap<String, float[]>();
    private float fps = 30;
    private int frames;
    private boolean loop;

    public static Live2DMotion loadMotion(InputStream in) throws IOException {
        return loadMotion(readAll(in));
    }

    public static Live2DMotion loadMotion(byte[] data) {
        Live2DMotion motion = new Live2DMotion();
        for (String line : new String(data, StandardCharsets.UTF_8).split("\r?\n")) {
            line = line.trim();
            int eq = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#") || eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (key.equals("$fps")) {
                motion.fps = Float.parseFloat(value);
            } else if (!key.startsWith("$")) {
                String[] parts = value.split(",");
                float[] curve = new float[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    curve[i] = Float.parseFloat(parts[i].trim());
                }
                motion.curves.put(key, curve);
                motion.frames = Math.max(motion.frames, curve.length);
            }
        }
        return motion;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    /** The length of the motion file: its frames at its frame rate. */
    public int getLoopDurationMSec() {
        return (int) (frames * 1000 / fps);
    }

    @Override
    public int getDurationMSec() {
        return loop ? -1 : getLoopDurationMSec();
    }

    @Override
    public void updateParam(ALive2DModel model, long elapsedMsec, float weight) {
        int length = getLoopDurationMSec();
        long t = loop && length > 0 ? elapsedMsec % length : Math.min(elapsedMsec, length);
        int frame = (int) (t * fps / 1000);
        float w = weight * fadeWeight(elapsedMsec);
        for (Map.Entry<String, float[]> e : curves.entrySet()) {
            float[] curve = e.getValue();
            float target = curve[Math.min(frame, curve.length - 1)];
            float current = model.getParamFloat(e.getKey());
            model.setParamFloat(e.getKey(), current + (target - current) * w);
        }
    }
}
