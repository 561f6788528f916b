// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: a motion that moves a model's parameters, with fade-in and fade-out.
package jp.live2d.motion;

import jp.live2d.ALive2DModel;

public abstract class AMotion {
    protected int fadeInMsec;
    protected int fadeOutMsec;

    public void setFadeIn(int msec) {
        fadeInMsec = msec;
    }

    public void setFadeOut(int msec) {
        fadeOutMsec = msec;
    }

    public int getFadeIn() {
        return fadeInMsec;
    }

    public int getFadeOut() {
        return fadeOutMsec;
    }

    /** @return the length in milliseconds, -1 for a motion without end */
    public abstract int getDurationMSec();

    /** Moves the model's parameters to where the motion stands elapsedMsec after its start. */
    public abstract void updateParam(ALive2DModel model, long elapsedMsec, float weight);

    /** The weight of the fade at elapsedMsec. */
    protected float fadeWeight(long elapsedMsec) {
        float w = 1;
        if (fadeInMsec > 0 && elapsedMsec < fadeInMsec) {
            w = (float) elapsedMsec / fadeInMsec;
        }
        int duration = getDurationMSec();
        if (fadeOutMsec > 0 && duration > 0 && duration - elapsedMsec < fadeOutMsec) {
            w = Math.min(w, Math.max(0, (float) (duration - elapsedMsec) / fadeOutMsec));
        }
        return w;
    }
}
