/*
 * Loads a Live2D character from a model.json settings file through the framework's platform
 * manager, then drives it frame by frame. load fills maps of motion groups, expressions and hit
 * areas. The start methods then pick a motion by group, index or name and pass it, with its fades
 * and optional sound, to the main motion manager through startEntry, which caches loaded motions
 * by file. update must run each frame before draw: it fades alpha, restarts a repeat or idle
 * motion when the current one ends, and layers expression, drag, tilt and lip sync on top. A
 * Visualizer callback feeds the lip-sync level across threads.
 */
package com.velnotra.liko.app;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.media.audiofx.Visualizer;
import android.util.Log;

import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.framework.L2DBaseModel;
import jp.live2d.framework.L2DExpressionMotion;
import jp.live2d.framework.L2DMatrix44;
import jp.live2d.framework.Live2DFramework;
import jp.live2d.motion.AMotion;
import jp.live2d.motion.Live2DMotion;

/**
 * Live2Dのモデル: read from a model.json (model, textures, motion groups, expressions, hit areas),
 * with motions by group or name, repeats, expressions, fade in and out, drag, acceleration and lip
 * sync.
 */
public class LAppModel extends L2DBaseModel {
	private static final String TAG = "LAppModel";
	/**
	 * Length of the feedIn and feedOut fades in milliseconds; update divides the elapsed time by
	 * it to get alpha.
	 */
	private static final int FEED_MSEC = 1000;

	/** One motion of a group: its file, sound and fades. */
	private static final class MotionEntry {
		String name;
		String file;
		String sound;
		int fadeIn;
		int fadeOut;
	}

	/**
	 * Group name to its motions, in the order load reads the groups; findMotion searches names in
	 * this order, so the first group holding a name wins.
	 */
	private final Map<String, List<MotionEntry>> motionGroups = new LinkedHashMap<String, List<MotionEntry>>();
	/**
	 * Loaded motions keyed by their file path relative to the model directory, so each file is
	 * read once; fades are applied only on that first load, so entries sharing a file share the
	 * first entry's fades.
	 */
	private final Map<String, AMotion> motionCache = new HashMap<String, AMotion>();
	private final Map<String, L2DExpressionMotion> expressions = new HashMap<String, L2DExpressionMotion>();
	private final Map<String, String> hitAreas = new HashMap<String, String>();
	private final Random random = new Random();
	private String modelHomeDir = "";
	/**
	 * Name or group given to startMotionRepeat; while it is non-null, update restarts it, looping,
	 * whenever the main motion finishes, instead of falling back to idle.
	 */
	private String repeatMotion;
	/**
	 * Start time of the running alpha fade, or -1 when no fade runs.
	 */
	private long feedStart = -1;
	private boolean feedingIn;
	private Visualizer visualizer;
	/**
	 * -1 means no Visualizer is attached.
	 */
	private int visualizerSessionID = -1;
	/**
	 * Mouth opening from 0 to 1, written by the Visualizer's capture callback and read by update
	 * on the GL thread, hence volatile.
	 */
	private volatile float lipSync;

	/** モデルを読み込む. */
	public void load(GL10 gl, String modelSettingPath) throws IOException {
		// Base-class flags that mark the model as not ready until every part has loaded.
		updating = true;
		initialized = false;
		PlatformManager platform = (PlatformManager) Live2DFramework.getPlatformManager();
		platform.setGL(gl);
		byte[] setting = platform.loadBytes(modelSettingPath);
		if (setting == null) {
			throw new IOException("no model setting " + modelSettingPath);
		}
		int slash = modelSettingPath.lastIndexOf('/');
		// The directory, with its trailing slash, prefixes every relative path in the settings:
		// "chara/a.model.json" gives "chara/", and a path with no slash gives an empty prefix.
		modelHomeDir = slash < 0 ? "" : modelSettingPath.substring(0, slash + 1);
		try {
			JSONObject json = new JSONObject(new String(setting, "UTF-8"));
			loadModelData(modelHomeDir + json.getString("model"));
			JSONArray textures = json.optJSONArray("textures");
			for (int i = 0; textures != null && i < textures.length(); i++) {
				loadTexture(i, modelHomeDir + textures.getString(i));
			}
			JSONObject groups = json.optJSONObject("motions");
			// keys() is taken only when a motions object exists, so settings without motions leave
			// motionGroups empty.
			for (Iterator<String> it = groups == null ? null : groups.keys(); it != null && it.hasNext();) {
				String group = it.next();
				List<MotionEntry> list = new ArrayList<MotionEntry>();
				JSONArray entries = groups.getJSONArray(group);
				for (int i = 0; i < entries.length(); i++) {
					JSONObject o = entries.getJSONObject(i);
					MotionEntry e = new MotionEntry();
					e.file = o.getString("file");
					String base = e.file.substring(e.file.lastIndexOf('/') + 1);
					// Without a name, the file's base name up to its first dot is used:
					// "motions/idle_01.mtn" gives "idle_01".
					e.name = o.optString("name", base.contains(".") ? base.substring(0, base.indexOf('.')) : base);
					e.sound = o.optString("sound", null);
					e.fadeIn = o.optInt("fade_in", 0);
					e.fadeOut = o.optInt("fade_out", 0);
					list.add(e);
				}
				motionGroups.put(group, list);
			}
			JSONArray exps = json.optJSONArray("expressions");
			for (int i = 0; exps != null && i < exps.length(); i++) {
				JSONObject o = exps.getJSONObject(i);
				expressions.put(o.getString("name"), loadExpression(modelHomeDir + o.getString("file")));
			}
			JSONArray hits = json.optJSONArray("hit_areas");
			for (int i = 0; hits != null && i < hits.length(); i++) {
				JSONObject o = hits.getJSONObject(i);
				hitAreas.put(o.getString("name"), o.getString("id"));
			}
		} catch (JSONException e) {
			// JSON errors are rethrown as IOException so callers handle one failure type; the
			// model is then left with initialized false.
			throw new IOException("bad model setting " + modelSettingPath, e);
		}
		// Saves the freshly loaded parameters as the baseline that update restores with loadParam
		// before applying motions each frame.
		live2DModel.saveParam();
		updating = false;
		initialized = true;
		// Starts an idle motion at once so the character moves from its first frame.
		startRandomMotion(LAppDefine.MOTION_GROUP_IDLE, LAppDefine.PRIORITY_IDLE);
	}

	public void release() {
		releaseVisualizer();
		// Motions are stopped before the model is dropped; afterwards update and draw return early
		// because live2DModel is null.
		mainMotionManager.stopAllMotions();
		expressionManager.stopAllMotions();
		live2DModel = null;
		initialized = false;
	}

	/** フェードイン: the model appears over a second. */
	public void feedIn() {
		feedingIn = true;
		feedStart = System.currentTimeMillis();
	}

	/** フェードアウト: the model disappears over a second. */
	public void feedOut() {
		feedingIn = false;
		feedStart = System.currentTimeMillis();
	}

	/**
	 * An entry whose name matches exactly, in any group, wins; only when none matches is the name
	 * taken as a group and a random entry of it returned, and null when neither matches.
	 */
	private MotionEntry findMotion(String name) {
		for (List<MotionEntry> group : motionGroups.values()) {
			for (MotionEntry e : group) {
				if (e.name.equals(name)) {
					return e;
				}
			}
		}
		List<MotionEntry> group = motionGroups.get(name);
		return group == null || group.isEmpty() ? null : group.get(random.nextInt(group.size()));
	}

	private boolean startEntry(MotionEntry entry, String sound, int priority, boolean loop) {
		if (entry == null || live2DModel == null) {
			return false;
		}
		// Force priority takes the reservation unconditionally; any other priority must win
		// reserveMotion, and when that refuses, nothing starts and false is returned.
		if (priority == LAppDefine.PRIORITY_FORCE) {
			mainMotionManager.setReservePriority(priority);
		} else if (!mainMotionManager.reserveMotion(priority)) {
			return false;
		}
		AMotion motion = motionCache.get(entry.file);
		if (motion == null) {
			try {
				motion = loadMotion(modelHomeDir + entry.file);
			} catch (IOException e) {
				Log.e(TAG, "cannot load motion " + entry.file);
				// A failed load gives the reservation back so later motions can still be reserved.
				mainMotionManager.setReservePriority(0);
				return false;
			}
			motion.setFadeIn(entry.fadeIn);
			motion.setFadeOut(entry.fadeOut);
			motionCache.put(entry.file, motion);
		}
		((Live2DMotion) motion).setLoop(loop);
		// The cached motion object is shared between starts, so its loop flag is set again before
		// each one.
		mainMotionManager.startMotionPrio(motion, priority);
		// A non-empty sound passed by the caller overrides the entry's own sound.
		String play = sound != null && !sound.isEmpty() ? sound : entry.sound;
		if (play != null && !play.isEmpty()) {
			try {
				// A sound containing a slash is used as given; a bare file name is taken from the
				// model's directory.
				MyApplication.getVoiceManager().start(play.contains("/") ? play : modelHomeDir + play);
			} catch (IOException e) {
				Log.e(TAG, "cannot play " + play);
			}
		}
		return true;
	}

	public void startRandomMotion(String group, int priority) {
		List<MotionEntry> list = motionGroups.get(group);
		if (list != null && !list.isEmpty()) {
			startMotion(group, random.nextInt(list.size()), priority);
		}
	}

	public void startMotion(String group, int no, int priority) {
		List<MotionEntry> list = motionGroups.get(group);
		if (list != null && no >= 0 && no < list.size()) {
			// Clearing repeatMotion ends any repeat loop, so the next finished motion is followed
			// by idle.
			repeatMotion = null;
			startEntry(list.get(no), null, priority, false);
		}
	}

	public void startMotionName(String name, int priority) {
		startMotionName(name, null, priority);
	}

	public void startMotionName(String name, String sound, int priority) {
		repeatMotion = null;
		startEntry(findMotion(name), sound, priority, false);
	}

	/** Plays the intro motion once, then repeats the other until cleared. */
	public void startMotionRepeat(String intro, String repeat, int priority) {
		startMotionRepeat(intro, repeat, null, priority);
	}

	public void startMotionRepeat(String intro, String repeat, String sound, int priority) {
		// The intro plays once and the repeat is picked up by update when it ends; if the intro
		// cannot start, the repeat starts looping at once. repeatMotion is set only when one of
		// them starts, so a refused request leaves the previous state.
		if (startEntry(findMotion(intro), sound, priority, false)) {
			repeatMotion = repeat;
		} else if (startEntry(findMotion(repeat), sound, priority, true)) {
			repeatMotion = repeat;
		}
	}

	public boolean isRepeatMotion() {
		return repeatMotion != null;
	}

	public void clearRepeatMotion() {
		repeatMotion = null;
		// With all motions stopped, the next update sees a finished manager and starts an idle
		// motion.
		mainMotionManager.stopAllMotions();
	}

	public void resetExpression() {
		expressionManager.stopAllMotions();
	}

	public void setExpression(String name) {
		L2DExpressionMotion expression = expressions.get(name);
		if (expression != null) {
			expressionManager.startMotion(expression, false);
		}
	}

	/** Lip sync from the audio of that session. */
	public void setVisualizer(int sessionID) {
		// Any earlier Visualizer is released first, so at most one capture runs.
		releaseVisualizer();
		try {
			visualizer = new Visualizer(sessionID);
			// The smallest allowed capture size keeps each waveform callback short.
			visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
			// Captures the waveform only, without FFT, at half the maximum capture rate.
			visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
				@Override
				public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
					double sum = 0;
					for (byte b : waveform) {
						// Waveform bytes are unsigned 8-bit with 128 as silence, so each is
						// centred to -128..127 before squaring.
						int s = (b & 0xff) - 128;
						sum += s * s;
					}
					// Root mean square of the samples scaled so 48 opens the mouth fully: an RMS
					// of 24 gives 0.5 and anything from 48 up gives 1. Math.max(1, ...) keeps an
					// empty waveform from dividing by zero.
					lipSync = (float) Math.min(1, Math.sqrt(sum / Math.max(1, waveform.length)) / 48);
				}

				@Override
				public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
				}
			}, Visualizer.getMaxCaptureRate() / 2, true, false);
			visualizer.setEnabled(true);
			visualizerSessionID = sessionID;
		} catch (RuntimeException e) {
			Log.e(TAG, "no lip sync for session " + sessionID);
			visualizer = null;
			visualizerSessionID = -1;
		}
	}

	public void releaseVisualizer() {
		if (visualizer != null) {
			visualizer.setEnabled(false);
			visualizer.release();
			visualizer = null;
		}
		visualizerSessionID = -1;
		// Resetting lipSync closes the mouth at the next update.
		lipSync = 0;
	}

	/** -1 when there is no lip sync. */
	public int getVisualizerSessionID() {
		return visualizerSessionID;
	}

	public boolean hitTest(String areaName, float x, float y) {
		String id = hitAreas.get(areaName);
		// An unknown area name, a fully transparent model or a released model never hits.
		return id != null && alpha > 0 && live2DModel != null && hitTestSimple(id, x, y);
	}

	/** Moves the model a frame on: fades, motions, expression, drag, acceleration, lip sync. */
	public void update() {
		if (live2DModel == null) {
			return;
		}
		if (feedStart >= 0) {
			// Alpha ramps linearly over FEED_MSEC: 250 ms into a feedIn gives 0.25, into a feedOut
			// 0.75; at one second the fade ends and feedStart returns to -1.
			float t = Math.min(1, (System.currentTimeMillis() - feedStart) / (float) FEED_MSEC);
			setAlpha(feedingIn ? t : 1 - t);
			if (t >= 1) {
				feedStart = -1;
			}
		}
		// Restores the saved baseline so this frame's motion starts from clean parameters rather
		// than adding to the last frame's.
		live2DModel.loadParam();
		// A finished motion is followed by the repeat motion, forced and looping, or else by a
		// random idle motion.
		if (mainMotionManager.isFinished()) {
			if (repeatMotion != null) {
				startEntry(findMotion(repeatMotion), null, LAppDefine.PRIORITY_FORCE, true);
			} else {
				startRandomMotion(LAppDefine.MOTION_GROUP_IDLE, LAppDefine.PRIORITY_IDLE);
			}
		}
		mainMotionManager.updateParam(live2DModel);
		// The motion-only result is saved as next frame's baseline before expression, drag, tilt
		// and lip sync are layered on, so those additions are not carried into the next frame.
		live2DModel.saveParam();
		expressionManager.updateParam(live2DModel);
		dragMgr.update();
		// Drag values are scaled into angles: by 30 for the head, 10 for the body and 1 for the
		// eyes; the last argument is the weight of the addition.
		live2DModel.addToParamFloat("PARAM_ANGLE_X", dragMgr.getX() * 30, 1);
		live2DModel.addToParamFloat("PARAM_ANGLE_Y", dragMgr.getY() * 30, 1);
		live2DModel.addToParamFloat("PARAM_BODY_ANGLE_X", dragMgr.getX() * 10, 1);
		live2DModel.addToParamFloat("PARAM_EYE_BALL_X", dragMgr.getX(), 1);
		live2DModel.addToParamFloat("PARAM_EYE_BALL_Y", dragMgr.getY(), 1);
		// Sideways acceleration rolls the head the opposite way, scaled by 30.
		live2DModel.addToParamFloat("PARAM_ANGLE_Z", accelX * -30, 1);
		// Set rather than added, so the mouth follows the audio level alone.
		live2DModel.setParamFloat("PARAM_MOUTH_OPEN_Y", lipSync);
		live2DModel.update();
	}

	public void draw(GL10 gl, float[] viewMatrix) {
		if (live2DModel == null) {
			return;
		}
		// the model's place on its canvas, then the view's zoom and pan
		L2DMatrix44 matrix = new L2DMatrix44();
		matrix.setMatrix(modelMatrix.getArray());
		// Elements 0 and 5 of the column-major view array are its x and y scale, 12 and 13 its x
		// and y translation.
		matrix.multScale(viewMatrix[0], viewMatrix[5]);
		matrix.multTranslate(viewMatrix[12], viewMatrix[13]);
		((Live2DModelAndroid) live2DModel).setGL(gl);
		((Live2DModelAndroid) live2DModel).setMatrix(matrix.getArray());
		live2DModel.draw();
	}
}
