/*
 * GL renderer for the live wallpaper, showing one LAppModel over a transparent clear. The
 * constructor initialises Live2D and the file manager and installs a platform manager if none is
 * set yet. The model is loaded in onDrawFrame, on the GL thread with its GL, then faded in. drag
 * converts screen pixels through the same matrices that LAppView sets up, and release drops the
 * model so the next frame loads it again.
 */
package com.velnotra.liko.live_wallpaper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.velnotra.liko.app.LAppDefine;
import com.velnotra.liko.app.LAppModel;
import com.velnotra.liko.app.LAppView;
import com.velnotra.liko.app.PlatformManager;

import jp.live2d.Live2D;
import jp.live2d.framework.L2DMatrix44;
import jp.live2d.framework.L2DViewMatrix;
import jp.live2d.framework.Live2DFramework;
import jp.live2d.utils.android.FileManager;

/**
 * ライブ壁紙の描画: the character's model, loaded on the first frame, following a drag.
 */
public class Live2DRenderer implements GLSurfaceView.Renderer {
	private final L2DMatrix44 deviceToScreen = new L2DMatrix44();
	private final L2DViewMatrix viewMatrix = new L2DViewMatrix();
	private LAppModel model;

	public Live2DRenderer(Context context) {
		Live2D.init();
		FileManager.init(context);
		// A platform manager already installed elsewhere is kept rather than replaced.
		if (Live2DFramework.getPlatformManager() == null) {
			Live2DFramework.setPlatformManager(new PlatformManager());
		}
	}

	/** The model shown, or null before the first frame. */
	public LAppModel getModel() {
		return model;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0, 0, 0, 0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		LAppView.setupMatrices(width, height, deviceToScreen, viewMatrix);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// A failed load is logged and model stays null, so the load is tried again on the next
		// frame.
		if (model == null) {
			try {
				LAppModel loaded = new LAppModel();
				loaded.load(gl, LAppDefine.MODEL_00_DEFAULT);
				loaded.feedIn();
				model = loaded;
			} catch (Exception e) {
				Log.e("Live2DRenderer", "Failed to load.");
				return;
			}
		}
		model.update();
		// The view matrix array is passed without a copy; drag only reads the same matrix.
		model.draw(gl, viewMatrix.getArray());
	}

	/** Turns the character towards a point of the screen, in pixels. */
	public void drag(float x, float y) {
		if (model != null) {
			model.setDrag(viewMatrix.invertTransformX(deviceToScreen.transformX(x)),
					viewMatrix.invertTransformY(deviceToScreen.transformY(y)));
		}
	}

	public void resetDrag() {
		if (model != null) {
			model.setDrag(0, 0);
		}
	}

	public void release() {
		if (model != null) {
			model.release();
			model = null;
		}
	}
}
