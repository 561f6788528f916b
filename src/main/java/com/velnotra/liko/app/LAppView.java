/*
 * GLSurfaceView that hosts the character. Its renderer, on the GL thread, clears the frame, lets
 * the LAppLive2DManager delegate update, draws the background quad and then the model with a copy
 * of the view matrix. Touch and sensor callbacks on the UI thread turn device pixels into logical
 * coordinates through deviceToScreen and the inverse of viewMatrix, then report drags, taps,
 * flicks, pinch limits, tilt and shakes to the delegate. viewMatrix is shared by both threads, so
 * pinch changes and the per-frame copy happen under its lock. setLive2DManager must be called
 * before the surface is created, since the renderer and handlers use the delegate without a null
 * check.
 */
package com.velnotra.liko.app;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import com.velnotra.liko.R;
import com.velnotra.liko.app.common.DataManager;

import jp.live2d.framework.L2DMatrix44;
import jp.live2d.framework.L2DViewMatrix;

/**
 * Live2Dを描画するView: its renderer lets the manager load and update the model each frame and
 * draws it over the background (the user's picture, or the default image); touches become taps,
 * flicks, drags and pinches, the accelerometer tilts and shakes.
 */
public class LAppView extends GLSurfaceView {
	/**
	 * Tap and flick thresholds are distances in logical units, where the screen spans 2 across: a
	 * finger moving under 0.05 between down and up is a tap, over 0.4 a flick, and anything
	 * between is neither.
	 */
	private static final float TAP_SLOP = 0.05f;
	private static final float FLICK_DISTANCE = 0.4f;
	/**
	 * Shake threshold in g: the total acceleration must exceed 2.5 times gravity, while a device
	 * at rest reads about 1.
	 */
	private static final float SHAKE_ACCEL = 2.5f;
	/** The background's quad, the whole surface, and its texture corners (the image's top row at the top). */
	private static final FloatBuffer QUAD = floats(-1, -1, 1, -1, -1, 1, 1, 1);
	/**
	 * Vertices run bottom-left, bottom-right, top-left, top-right, the order a four-vertex
	 * triangle strip needs to cover the square with two triangles.
	 */
	private static final FloatBuffer QUAD_TEXTURE = floats(0, 1, 1, 1, 0, 0, 1, 0);

	private LAppLive2DManager delegate;
	private final L2DMatrix44 deviceToScreen = new L2DMatrix44();
	private final L2DViewMatrix viewMatrix = new L2DViewMatrix();
	/** The background's texture, null when there is none; it is loaded when wanted. */
	private int[] background;
	/**
	 * True on a new surface so the first drawBackground loads the texture.
	 */
	private boolean backgroundWanted = true;
	private final Renderer renderer = new Renderer() {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gl.glClearColor(0, 0, 0, 0);
			// a new surface holds none of the old one's textures
			background = null;
			backgroundWanted = true;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
			delegate.onSurfaceChanged(gl, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// The delegate updates first, which may load or replace the model; then the background
			// is drawn and the model over it.
			delegate.update(gl);
			drawBackground(gl);
			LAppModel model = delegate.getModel();
			if (model != null) {
				model.update();
				float[] matrix;
				synchronized (viewMatrix) {
					// Copied under the lock so a pinch on the UI thread cannot change the matrix
					// during the draw.
					matrix = viewMatrix.getArray().clone();
				}
				model.draw(gl, matrix);
			}
		}
	};
	private float downX, downY, lastDistance;
	private boolean pinching;
	private SensorManager accelSensors;
	private Sensor accelSensor;
	private SensorEventListener accelListener;

	public LAppView(Activity activity) {
		super(activity);
		// RGBA with 8 bits each, a 16-bit depth buffer and no stencil; this has to be chosen
		// before setRenderer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(renderer);
	}

	private static FloatBuffer floats(float... values) {
		// A direct buffer in native byte order, as GL's pointer calls need, with 4 bytes per
		// float.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// rewind puts the position back to 0 so GL reads from the first value.
		buffer.put(values).rewind();
		return buffer;
	}

	/**
	 * Draws the background as a textured quad over the whole surface: the user's picture when
	 * flag_set_user_bg is set, else LAppDefine.BACK_IMAGE_NAME. The background menu asks for it
	 * to be loaded again with DataManager.mbIsMainBGChange.
	 */
	private void drawBackground(GL10 gl) {
		DataManager data = MyApplication.getDataManager();
		// Reloads on a new surface or when the background menu raised its flag; both flags are
		// cleared first, so one request loads once.
		if (backgroundWanted || data.mbIsMainBGChange) {
			backgroundWanted = false;
			data.mbIsMainBGChange = false;
			if (background != null) {
				// The old texture is deleted before a new one is made, so repeated changes do not
				// pile up textures.
				gl.glDeleteTextures(1, background, 0);
				background = null;
			}
			// A missing or unreadable picture leaves no background, and the frame shows only the
			// clear colour behind the model.
			Bitmap image = backgroundImage(data.settingFlagInfo().getFlag("flag_set_user_bg"));
			if (image != null) {
				background = new int[] {PlatformManager.loadTexture(gl, image)};
			}
		}
		if (background == null) {
			return;
		}
		// Identity projection and modelview make the quad's -1..1 corners the surface's edges
		// whatever matrices were set before.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, background[0]);
		// White, so the texture's colours are drawn unchanged.
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, QUAD);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, QUAD_TEXTURE);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Client states are switched off again so later draws do not read these pointers.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private Bitmap backgroundImage(boolean user) {
		Context context = getContext();
		// try-with-resources closes the stream whether decoding succeeds or not; the user's
		// picture is an app-private file named by a string resource, the default one an asset.
		try (InputStream in = user ? context.openFileInput(context.getString(R.string.main_user_bg))
				: context.getAssets().open(LAppDefine.BACK_IMAGE_NAME)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e("LAppView", "cannot read the background");
			return null;
		}
	}

	/** The renderer that the GL thread calls. */
	public Renderer getRenderer() {
		return renderer;
	}

	public void setLive2DManager(LAppLive2DManager live2DMgr) {
		this.delegate = live2DMgr;
	}

	/** 加速度センサーを開始する. */
	public void startAccel(Activity activity) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Without an accelerometer the method does nothing and sensing stays off.
		Sensor accel = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accel != null) {
			// A repeated start unregisters the previous listener first, so events are not
			// delivered twice.
			if (accelSensors != null) {
				accelSensors.unregisterListener(accelListener);
			}
			accelListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// Dividing by standard gravity gives values in g, about 1 in total when the
					// device is still.
					float x = event.values[0] / SensorManager.GRAVITY_EARTH;
					float y = event.values[1] / SensorManager.GRAVITY_EARTH;
					float z = event.values[2] / SensorManager.GRAVITY_EARTH;
					delegate.setAccel(x, y, z);
					// Readings of (2, 2, 1.5) g give a magnitude of about 3.2, over 2.5, so a
					// shake is reported as well as the tilt.
					if (Math.sqrt(x * x + y * y + z * z) > SHAKE_ACCEL) {
						delegate.shakeEvent();
					}
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			};
			accelSensors = sensors;
			accelSensor = accel;
			accelSensors.registerListener(accelListener, accelSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistered while paused so the sensor stops delivering; onResume registers the same
		// listener again.
		if (accelSensors != null) {
			accelSensors.unregisterListener(accelListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (accelSensors != null) {
			accelSensors.registerListener(accelListener, accelSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** Called on the GL thread each frame. */
	public void update() {
	}

	/** Sets up the screen's logical space, -1..1 across, for a surface of that size. */
	public void setupView(int width, int height) {
		setupMatrices(width, height, deviceToScreen, viewMatrix);
	}

	/** The transforms of a surface: device pixels to logical space, and the view's zoom and pan. */
	public static void setupMatrices(int width, int height, L2DMatrix44 deviceToScreen, L2DViewMatrix viewMatrix) {
		// Height over width sets the vertical extent: a 1080x1920 surface gives about 1.78, so the
		// screen spans left..right across and -1.78..1.78 up and down.
		float ratio = (float) height / width;
		float left = LAppDefine.VIEW_LOGICAL_LEFT;
		float right = LAppDefine.VIEW_LOGICAL_RIGHT;
		viewMatrix.setScreenRect(left, right, -ratio, ratio);
		viewMatrix.setMaxScreenRect(LAppDefine.VIEW_LOGICAL_MAX_LEFT, LAppDefine.VIEW_LOGICAL_MAX_RIGHT,
				LAppDefine.VIEW_LOGICAL_MAX_BOTTOM, LAppDefine.VIEW_LOGICAL_MAX_TOP);
		viewMatrix.setMaxScale(LAppDefine.VIEW_MAX_SCALE);
		viewMatrix.setMinScale(LAppDefine.VIEW_MIN_SCALE);
		deviceToScreen.identity();
		deviceToScreen.multTranslate(-width / 2f, -height / 2f);
		// Centres, then scales by 2/width on both axes with y negated: pixel x 0 gives -1 and x
		// width gives 1, y grows upwards, and using width for y too keeps units square.
		deviceToScreen.multScale(2f / width, -2f / width);
	}

	public L2DViewMatrix getViewMatrix() {
		return viewMatrix;
	}

	private float logicalX(float deviceX) {
		// Device pixels to screen units, then the user's zoom and pan undone, giving the model's
		// logical space.
		return viewMatrix.invertTransformX(deviceToScreen.transformX(deviceX));
	}

	private float logicalY(float deviceY) {
		return viewMatrix.invertTransformY(deviceToScreen.transformY(deviceY));
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = logicalX(event.getX());
			downY = logicalY(event.getY());
			pinching = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch needs exactly two pointers; a third finger turns pinching off until the next
			// first touch.
			pinching = event.getPointerCount() == 2;
			lastDistance = pinching ? distance(event) : 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pinching && event.getPointerCount() == 2) {
				float d = distance(event);
				synchronized (viewMatrix) {
					// Scales about the origin by the ratio of finger distances: fingers going from
					// 200 to 220 px apart zoom by 1.1; Math.max(1, ...) avoids dividing by a zero
					// distance.
					viewMatrix.adjustScale(0, 0, d / Math.max(1, lastDistance));
				}
				lastDistance = d;
				// Limit events fire on every move while the scale sits at its limit.
				if (viewMatrix.isMaxScale()) {
					delegate.maxScaleEvent();
				} else if (viewMatrix.isMinScale()) {
					delegate.minScaleEvent();
				}
			} else {
				// A single finger sends its logical point as the drag target.
				delegate.setDrag(logicalX(event.getX()), logicalY(event.getY()));
			}
			break;
		case MotionEvent.ACTION_UP:
			float x = logicalX(event.getX());
			float y = logicalY(event.getY());
			// Releasing resets the drag to the centre.
			delegate.setDrag(0, 0);
			// A gesture that included a pinch never counts as a tap or flick.
			if (!pinching) {
				float moved = (float) Math.hypot(x - downX, y - downY);
				if (moved < TAP_SLOP) {
					delegate.tapEvent(x, y);
				} else if (moved > FLICK_DISTANCE) {
					// The flick reports where the finger went down, not where it lifted.
					delegate.flickEvent(downX, downY);
				}
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the rest of each gesture coming to this view.
		return true;
	}
}
