/*
 * Live wallpaper service that gives each wallpaper instance its own engine, which draws through a
 * Live2DRenderer in continuous render mode. Finger moves are passed on as drag coordinates,
 * lifting the finger resets the drag, and destroying the engine releases the renderer.
 */
package com.velnotra.liko.live_wallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class LiveWallpaperService extends GLWallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        MyEngine engine = new MyEngine();
        return engine;
    }

    class MyEngine extends GLEngine {
        /**
         * Field initialisers run before the constructor body, so the renderer already exists when
         * setRenderer is called.
         */
        Live2DRenderer renderer = new Live2DRenderer(getApplicationContext());

        public MyEngine() {
            super();
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            // Without this, onTouchEvent would not receive any events.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                renderer.resetDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                renderer.drag(event.getX(), event.getY());
                break;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (renderer != null) {
                renderer.release();
            }
            // Nulling the renderer after release keeps a second onDestroy from releasing it twice.
            renderer = null;
        }
    }
}
