/*
 * Owns the one Live2D model shown on screen together with its LAppView, and forwards touch,
 * sensor, lip-sync and motion requests to that model. Model switches are deferred: changeModel
 * only records an id and sets reloadFlg, and the next update(gl) call on the GL thread releases
 * the old model and loads the new one. createView must run before update, onResume, onPause,
 * onSurfaceChanged or getViewMatrix, because those use the view without a null check.
 * Model-dependent calls do nothing while no model is loaded, and update can also pulse the model's
 * alpha along a sine wave.
 */
package com.velnotra.liko.app;

import android.app.Activity;
import android.util.Log;

import com.velnotra.liko.VelnotraLikoMainActivity;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.TouchTypeDefine;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.Live2D;
import jp.live2d.framework.L2DViewMatrix;
import jp.live2d.framework.Live2DFramework;

/**
 * Live2Dのモデルを管理用クラス.
 */
public class LAppLive2DManager {

	/**
	 * Callback that receives the touch type chosen for head, chest and body or foot taps.
	 */
	public interface TouchEventListener {
		void execute(TouchTypeDefine.TouchType type);
	}

	public static final String TAG = "Live2DManager";

	/**
	 * Set by changeModel and cleared only after a load succeeds in update; isModelReloadEnd
	 * reports its inverse.
	 */
	private boolean reloadFlg;

	/** モデルのデータのインスタンス. */
	private LAppModel models = null;
	/**
	 * -1 means no model chosen yet, so the first changeModel(id) with any id of 0 or more triggers
	 * a load, and changeModel() starts its scan at 0.
	 */
	private int modelID = -1;
	/**
	 * レンダラによるモデル表示/更新.
	 */
	private LAppView view;

	/** アルファアニメーション */
	private boolean modelAlphaAnime = false;
	/**
	 * count is the current step on the sine wave and cycle the number of steps in one full period.
	 */
	private int count = 0;
	private int cycle = 120;

	private TouchEventListener touchEventListener = null;



	/**
	 * Live2Dの初期化.
	 */
	public LAppLive2DManager() {
		// Live2D is initialized before the platform manager is handed to the framework.
		Live2D.init(); // Live2D初期化
		Live2DFramework.setPlatformManager(new PlatformManager());
	}



	/**
	 * モデルを解放する.<br>
	 * モデルを削除する場合はこのメソッドを呼び出す.
	 */
	public void releaseModel() {
		// The reference is nulled after release, so a second call does nothing.
		if (models != null) {
			models.release();
			models = null;
		}
	}



	/**
	 * Viewを更新し、必要ならモデルを読み込み直す
	 */
	public void update(GL10 gl) {
		// アルファアニメーション機能
		if (modelAlphaAnime) {
			// count wraps back to 1 after 360 whatever the cycle, so with cycle 120 it runs three
			// full periods before restarting.
			if (count > 360) {
				count = 1;
			}
			float alpha = (float) (Math.sin(2 * Math.PI / (cycle) * count) + 1);
			setModelAlpha(Math.max(alpha, 0.2f));
			count++;
		}
		view.update();

		// モデル更新
		if (reloadFlg) {
			// The id is wrapped into the range of known models; with 4 models, id 5 becomes 1, and
			// a count of 0 makes % throw ArithmeticException outside the try.
			int dmgMax = MyApplication.getDataManager().getModelDataNum();
			modelID = modelID % dmgMax;
			String path = MyApplication.getDataManager().modelIDToModelFileName(
					modelID);
			// An id with no file name falls back to the default model and id 0.
			if (path == null) {
				path = LAppDefine.MODEL_00_DEFAULT;
				modelID = 0;
			}
			try {
				// The old model is released before the new one is built, so only one model is held
				// at a time.
				releaseModel();
				models = new LAppModel();
				models.load(gl, path);
				models.feedIn(); // フェードイン開始
				// Cleared only when loading succeeds; on failure the error is logged and the
				// activity's exit is called instead.
				reloadFlg = false;
			} catch (Exception e) {
				Log.e(TAG, "Failed to load.");
				VelnotraLikoMainActivity.exit();
			}
		}
	}



	/**
	 * 保持しているモデルを返す.
	 */
	public LAppModel getModel() {
		return models;
	}



	/**
	 * モデルデータが存在するかどうか.
	 */
	public boolean isModel() {
		return (models != null);
	}



	/**
	 * Viewオブジェクトを作成する.
	 */
	public LAppView createView(Activity act) {
		view = new LAppView(act);
		// The view gets a back reference to this manager before the accelerometer is started.
		view.setLive2DManager(this);
		view.startAccel(act);
		return view;
	}



	/**
	 * Surface再開処理.
	 */
	public void onResume() {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "onResume");
		view.onResume();
	}



	/**
	 * サーフェス休止処理.
	 */
	public void onPause() {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "onPause");
		view.onPause();
	}



	/**
	 * サーフェスの変更を知らせるイベント.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "onSurfaceChanged " + width + " " + height);
		view.setupView(width, height);

		// On the first surface the saved model id, or 0 without a DataManager, is requested;
		// changeModel only flags it, and the load happens on the next update.
		if (!isModel()) {
			DataManager dmg = MyApplication.getDataManager();
			int i = 0;
			if (dmg != null) {
				i = dmg.modelID();
			}
			changeModel(i);
		}
	}



	/**
	 * モデル変更 DataManagerの切り替え用モデルIDでモデル切り替え
	 */
	public void changeModel() {
		//設定されているモデルIDの中から現在の次に使用状態のものに変更
		reloadFlg = true;
		// Scans upward from the id after the current one for a model whose use status is true,
		// without wrapping; with 4 models and current id 2, an unused id 3 gives 0, and id 0's
		// status is not checked.
		int tid = modelID + 1;
		int dmgMax = MyApplication.getDataManager().getModelDataNum();
		tid = tid % dmgMax;
		boolean itemUse = false;
		for (int i = tid; i < dmgMax; i++) {
			itemUse = MyApplication.getDataManager().modelIDToUseStatus(i);
			if (itemUse == true) {
				modelID = i;
				return;
			}
		}
		// reloadFlg stays true here too, so the model reloads even when the id ends up unchanged.
		modelID = 0;
	}



	/**
	 * モデル変更
	 */
	public void changeModel(int id) {
		//前回設定したIDと異なれば変更する
		if (modelID != id) {
			// Requesting the id already set does nothing, so the current model is not reloaded.
			reloadFlg = true;
			modelID = id;
		}
	}



	/**
	 * 現在のモデルID取得
	 */
	public int getModelID() {
		return modelID;
	}



	/**
	 * Modelの再生成終了チェック
	 */
	public boolean isModelReloadEnd() {
		return (reloadFlg == false);
	}



	/**
	 * リップシンク設定
	 */
	public void setLipSync(int sessionID) {
		// Session id -1 is ignored, the same value getLipSyncSessionID returns when nothing is
		// attached.
		if (models != null && sessionID != -1) {
			models.setVisualizer(sessionID);
		}
	}



	/**
	 * リップシンク停止
	 */
	public void stopLipSync() {
		if (models != null) {
			models.releaseVisualizer();
		}
	}



	/**
	 * リップシンクセッションID取得
	 */
	public int getLipSyncSessionID() {
		if (models != null && models.getVisualizerSessionID() != -1) {
			return models.getVisualizerSessionID();
		}
		return -1;
	}



	/**
	 * タッチイベントリスナ設定
	 */
	public void setTouchEventListener(TouchEventListener listener) {
		touchEventListener = listener;
	}



	/**
	 * キャラタッチ時の呼び出し
	 */
	public void procTouchCharacterEvent() {
		if (touchEventListener != null) {
			touchEventListener.execute(TouchTypeDefine.TouchType.Tap_Chara);
		}
	}



	/**
	 * 胸タッチ時の呼び出し
	 */
	public void procTouchChestEvent() {
		if (touchEventListener != null) {
			touchEventListener.execute(TouchTypeDefine.TouchType.Tap_Chest);
		}
	}



	/**
	 * 頭タッチ時の呼び出し
	 */
	public void procTouchHeadEvent() {
		if (touchEventListener != null) {
			touchEventListener.execute(TouchTypeDefine.TouchType.Tap_Head);
		}
	}



	/**
	 * タップイベントの処理を行う。
	 * 
	 * @param x
	 *            論理デバイスのX座標
	 * @param y
	 *            論理デバイスのY座標
	 * @return モデルがあればtrue
	 */
	public boolean tapEvent(float x, float y) {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "tapEvent view x:" + x + " y:" + y);
		// Returns false only when no model exists; a tap that misses every area still returns
		// true.
		if (models == null) {
			return false;
		}
		// The head is checked first, so where areas overlap head wins over chest, then body; body
		// and foot both raise the character event.
		if (models.hitTest(LAppDefine.HIT_AREA_HEAD, x, y)) {
			if (LAppDefine.DEBUG_LOG)
				Log.d(TAG, "Tap face.");
			procTouchHeadEvent();
		}
		else if (models.hitTest(LAppDefine.HIT_AREA_CHEST, x, y)) {
			if (LAppDefine.DEBUG_LOG)
				Log.d(TAG, "Tap chest.");
			procTouchChestEvent();
		} else if (models.hitTest(LAppDefine.HIT_AREA_BODY, x, y)) {
			if (LAppDefine.DEBUG_LOG)
				Log.d(TAG, "Tap body.");
			procTouchCharacterEvent();
		} else if (models.hitTest(LAppDefine.HIT_AREA_FOOT, x, y)) {
			if (LAppDefine.DEBUG_LOG)
				Log.d(TAG, "Tap foot.");
			procTouchCharacterEvent();
		}
		return true;
	}



	/**
	 * フリックイベントの処理を行う。
	 * 
	 * @param x
	 *            論理デバイスのX座標
	 * @param y
	 *            論理デバイスのY座標
	 */
	public void flickEvent(float x, float y) {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "flick x:" + x + " y:" + y);
		if (models != null) {
			// Only a flick starting on the head triggers a motion.
			if (models.hitTest(LAppDefine.HIT_AREA_HEAD, x, y)) {
				if (LAppDefine.DEBUG_LOG)
					Log.d(TAG, "Flick head.");
				models.startRandomMotion(LAppDefine.MOTION_GROUP_FLICK_HEAD,
						LAppDefine.PRIORITY_NORMAL);
			}
		}

	}



	/**
	 * 最大時スケール処理を行う。
	 */
	public void maxScaleEvent() {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "Max scale event.");
		if (models != null) {
			models.startRandomMotion(LAppDefine.MOTION_GROUP_PINCH_IN,
					LAppDefine.PRIORITY_NORMAL);
		}
	}



	/**
	 * 最小時スケール処理を行う。
	 */
	public void minScaleEvent() {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "Min scale event.");
		if (models != null) {
			models.startRandomMotion(LAppDefine.MOTION_GROUP_PINCH_OUT,
					LAppDefine.PRIORITY_NORMAL);
		}
	}



	/**
	 * シェイク処理
	 */
	public void shakeEvent() {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "Shake event.");

		if (models != null) {
			// Shake uses FORCE priority, unlike the NORMAL priority of flick and pinch reactions.
			models.startRandomMotion(LAppDefine.MOTION_GROUP_SHAKE,
					LAppDefine.PRIORITY_FORCE);
		}
	}



	/**
	 * 再生処理<br>
	 */
	public void startRandomEvent(String group) {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "start　Event.");

		if (models != null) {
			models.startRandomMotion(group, LAppDefine.PRIORITY_FORCE);
		}
	}



	/**
	 * 再生処理<br>
	 */
	public void startEvent(String groupName, int no) {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "start　Event.");

		if (models != null) {
			models.startMotion(groupName, no, LAppDefine.PRIORITY_FORCE);
		}
	}



	/**
	 * タッチモーションの再生<br>
	 */
	public void startMotion(String motionName) {
		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "start　Event.");

		if (models != null) {
			models.startMotionName(motionName, LAppDefine.PRIORITY_FORCE);
		}
	}



	/**
	 * タッチモーションの再生<br>
	 */
	public void startMotion(String motionName, String soundName) {
		if (LAppDefine.DEBUG_LOG) {
			Log.d(TAG, "start　Event.");
		}

		if (models != null) {
			models.startMotionName(motionName, soundName,
					LAppDefine.PRIORITY_FORCE);
		}
	}



	/**
	 * タッチモーションの繰り返し再生<br>
	 */
	public void startMotionRepeat(String groupName, String groupExt) {
		if (LAppDefine.DEBUG_LOG) {
			Log.d(TAG, "start　Event.");
		}

		if (models != null) {
			models.startMotionRepeat(groupName, groupExt,
					LAppDefine.PRIORITY_FORCE);
		}
	}



	/**
	 * タッチモーションの繰り返し再生<br>
	 */
	public void startMotionRepeat(String groupName, String groupExt,
			String soundName) {
		if (LAppDefine.DEBUG_LOG) {
			Log.d(TAG, "start　Event.");
		}

		if (models != null) {
			// Clears any previous expression before the repeating motion starts; the two-argument
			// form does not.
			models.resetExpression();
			models.startMotionRepeat(groupName, groupExt, soundName,
					LAppDefine.PRIORITY_FORCE);
		}
	}



	/**
	 * タッチモーションの繰り返し再生<br>
	 */
	public void startMotionRepeat(String groupName, String groupExt,
			String expression, String soundName) {
		if (LAppDefine.DEBUG_LOG) {
			Log.d(TAG, "start　Event.");
		}

		if (models != null) {
			models.resetExpression();
			models.startMotionRepeat(groupName, groupExt, soundName,
					LAppDefine.PRIORITY_FORCE);
			// The new expression is set after the reset and motion start, so it is the one left
			// applied.
			models.setExpression(expression);
		}
	}



	/**
	 * タッチモーションの繰り返し再生中かどうか<br>
	 */
	public boolean isRepeatMotion() {
		boolean ret = false;
		if (models != null) {
			ret = models.isRepeatMotion();
		}
		return ret;
	}



	/**
	 * タッチモーションの繰り返し再生の解除<br>
	 */
	public void clearRepeatMotion() {
		if (models != null) {
			models.clearRepeatMotion();
		}
	}



	/**
	 * デバイスの値をセットする
	 */
	public void setAccel(float x, float y, float z) {
		if (models != null) {
			models.setAccel(x, y, z);
		}
	}



	/**
	 * ドラッグ時の値を設定する
	 */
	public void setDrag(float x, float y) {
		if (models != null) {
			models.setDrag(x, y);
		}
	}



	/**
	 * matrixを返す
	 */
	public L2DViewMatrix getViewMatrix() {
		// Relies on createView having run; the view is read without a null check.
		return view.getViewMatrix();
	}



	/**
	 * イベント再生中かどうか
	 */
	public boolean isEventPlay() {
		// True only while a model exists and its main motion manager has not finished.
		return (models != null) && (!models.getMainMotionManager().isFinished());
	}



	/**
	 * モデルの初期化が終わっているか
	 */
	public boolean isModelInitialized() {
		// With no model this returns true, so an absent model counts as initialized.
		return (models == null) || (!models.isUpdating());
	}



	/**
	 * Live2DのView部分の表示設定<br>
	 */
	public void setVisibility(int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}



	/**
	 * モデルの登場アニメーション<br>
	 */
	public void setModelFeedIn() {
		if (models != null) {
			models.feedIn();
		}
	}



	/**
	 * モデルの退場アニメーション<br>
	 */
	public void setModelFeedOut() {
		if (models != null) {
			models.feedOut();
		}
	}



	/**
	 * モデルの透過表示<br>
	 */
	public void setModelAlpha(float alpha) {
		if (models != null) {
			models.setAlpha(alpha);
		}
	}



	/**
	 * Restarts the wave at step 0; cucle is steps per period, so 60 makes the alpha rise and fall
	 * once every 60 update calls.
	 */
	public void startModelAlphaAnime(int cucle) {
		modelAlphaAnime = true;
		count = 0;
		cycle = cucle;
	}



	public void stopModelAlphaAnime() {
		// Stopping leaves the model at the last alpha set, without restoring full opacity.
		modelAlphaAnime = false;
	}



	public boolean isModelAlphaAnime() {
		return modelAlphaAnime;
	}



}
