// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: the hooks through which the framework loads files, models and textures.
package jp.live2d.framework;

import jp.live2d.ALive2DModel;

public interface IPlatformManager {
    byte[] loadBytes(String path);

    ALive2DModel loadLive2DModel(String path);

    void loadTexture(ALive2DModel model, int no, String path);

    void log(String txt);
}
