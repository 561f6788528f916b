// Stand-in for the GLWallpaperService library: a wallpaper service whose engine holds a GL renderer.
// It opens no GL surface; whoever plays the GL thread's part calls the renderer it holds.
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends WallpaperService.Engine {
        private GLSurfaceView.Renderer renderer;
        private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

        public GLEngine() {
            super();
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        public GLSurfaceView.Renderer getRenderer() {
            return renderer;
        }

        public void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
        }

        public int getRenderMode() {
            return renderMode;
        }
    }
}
