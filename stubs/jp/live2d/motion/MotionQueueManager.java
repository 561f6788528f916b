// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: plays motions on a model; a newly started motion replaces the ones playing.
package jp.live2d.motion;

import java.util.ArrayList;
import java.util.List;

import jp.live2d.ALive2DModel;

public class MotionQueueManager {
    private static final class Entry {
        final AMotion motion;
        final long start;

        Entry(AMotion motion, long start) {
            this.motion = motion;
            this.start = start;
        }
    }

    private final List<Entry> playing = new ArrayList<Entry>();
    private int lastNo;

    protected long now() {
        return android.os.SystemClock.uptimeMillis();
    }

    /** @return a number for the motion started */
    public int startMotion(AMotion motion, boolean autoDelete) {
        playing.clear();
        if (motion != null) {
            playing.add(new Entry(motion, now()));
        }
        return ++lastNo;
    }

    public boolean isFinished() {
        removeFinished();
        return playing.isEmpty();
    }

    /** @return true when a motion moved the model */
    public boolean updateParam(ALive2DModel model) {
        removeFinished();
        long t = now();
        for (Entry e : playing) {
            e.motion.updateParam(model, t - e.start, 1);
        }
        return !playing.isEmpty();
    }

    public void stopAllMotions() {
        playing.clear();
    }

    private void removeFinished() {
        long t = now();
        for (int i = playing.size() - 1; i >= 0; i--) {
            Entry e = playing.get(i);
            int d = e.motion.getDurationMSec();
            if (d >= 0 && t - e.start >= d) {
                playing.remove(i);
            }
        }
    }
}
