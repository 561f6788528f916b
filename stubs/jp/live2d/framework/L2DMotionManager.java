// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: plays motions by priority: a motion starts only above the one playing or reserved.
package jp.live2d.framework;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.AMotion;
import jp.live2d.motion.MotionQueueManager;

public class L2DMotionManager extends MotionQueueManager {
    private int currentPriority;
    private int reservePriority;

    public int getCurrentPriority() {
        return isFinished() ? 0 : currentPriority;
    }

    /** @return false when a motion of that priority or higher plays or is reserved */
    public boolean reserveMotion(int priority) {
        if (priority <= reservePriority || priority <= getCurrentPriority()) {
            return false;
        }
        reservePriority = priority;
        return true;
    }

    public void setReservePriority(int priority) {
        reservePriority = priority;
    }

    public int startMotionPrio(AMotion motion, int priority) {
        if (priority == reservePriority) {
            reservePriority = 0;
        }
        currentPriority = priority;
        return startMotion(motion, false);
    }

    @Override
    public boolean updateParam(ALive2DModel model) {
        boolean updated = super.updateParam(model);
        if (isFinished()) {
            currentPriority = 0;
        }
        return updated;
    }
}
