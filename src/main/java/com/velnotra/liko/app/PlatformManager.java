/*
 * Provides the Live2D framework's platform hooks on Android: file bytes come from FileManager
 * resources, models are built from those bytes, and textures are decoded into bitmaps and uploaded
 * to the GL given by setGL. Failures are logged and become null or a skipped texture instead of
 * exceptions. setGL must come before the framework's loadTexture, as LAppModel.load does, or every
 * texture is skipped.
 */
package com.velnotra.liko.app;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import jp.live2d.ALive2DModel;
import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.framework.IPlatformManager;
import jp.live2d.util.UtFile;
import jp.live2d.utils.android.FileManager;

/**
 * Live2Dフレームワークのプラットフォーム依存処理: files, models and textures from the assets.
 */
public class PlatformManager implements IPlatformManager {
	private static final String TAG = "Live2D App";
	private GL10 gl;

	/** The GL that textures are loaded into. */
	public void setGL(GL10 gl) {
		this.gl = gl;
	}

	@Override
	public byte[] loadBytes(String path) {
		try {
			InputStream in = FileManager.open_resource(path);
			try {
				// finally closes the stream even when reading fails; a failure to open is caught
				// below.
				return UtFile.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + path);
			return null;
		}
	}

	@Override
	public ALive2DModel loadLive2DModel(String path) {
		byte[] data = loadBytes(path);
		if (data == null) {
			return null;
		}
		try {
			return Live2DModelAndroid.loadModel(data);
		} catch (IOException e) {
			Log.e(TAG, "cannot load model " + path);
			return null;
		}
	}

	@Override
	public void loadTexture(ALive2DModel model, int no, String path) {
		byte[] data = loadBytes(path);
		Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		// Without a GL or a decodable image the texture slot is left unset.
		if (bitmap == null || gl == null) {
			Log.e(TAG, "cannot load texture " + path);
			return;
		}
		model.setTexture(no, loadTexture(gl, bitmap));
	}

	/** Hands the bitmap's pixels to GL as a new texture, and recycles the bitmap; returns the texture. */
	public static int loadTexture(GL10 gl, Bitmap bitmap) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Copies the bitmap's raw pixels; GL_RGBA with unsigned bytes fits the 4 bytes per pixel
		// of ARGB_8888, BitmapFactory's default format.
		ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(pixels);
		// rewind so GL reads from the first pixel.
		pixels.rewind();
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, pixels);
		// The pixels now live in GL, so the bitmap's memory is freed and callers must not use the
		// bitmap afterwards.
		bitmap.recycle();
		return ids[0];
	}

	@Override
	public void log(String txt) {
		Log.i(TAG, txt);
	}
}
