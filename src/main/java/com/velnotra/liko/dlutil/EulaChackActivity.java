/*
 * Gate screen shown at launch. onCreate asks Eula whether the license was already accepted, and
 * then either moves straight on or shows the accept/decline dialog. Accepting records the
 * acceptance and continues; declining just closes the screen. Continuing opens the alarm screen
 * held in the shared Common object when its flag is set, and the main activity otherwise. This
 * activity finishes in every case, so it never stays behind on the back stack.
 */
package com.velnotra.liko.dlutil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.velnotra.liko.VelnotraLikoMainActivity;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.Eula;

// ライセンス認証画面
public class EulaChackActivity extends Activity {
	/**
	 * Created in onCreate and dropped in onDestroy; the dialog listeners use it while the dialog
	 * is open.
	 */
	private Eula mElua;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ライセンス認証取得
		mElua = new Eula(this);
		// ライセンスチェック
		checkEula();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mElua = null;
		super.onDestroy();
	}

	/**
	 * ライセンスチェック
	 */
	private void checkEula() {
		boolean eulaChack = mElua.checkEula();
		if (eulaChack == false) {// 未認証の場合、ライセンス認証ダイアログをだす
			// 画面が消えないようにする
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The two listeners are field initialisers, so they already exist here even though
			// onCreate has not returned yet.
			mElua.showEulaSelectDialog(this, okListener, ngListener);
		} else {// 既に認証済みの場合、メイン画面へ
			StartMainActivity();
		}
	}

	// リスナー(ライセンス認証ＯＫボタンが押された時)
	OnClickListener okListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// フラグをクリア
			boolean check = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
			// Screen-on is only added on the not-yet-accepted path, so it is cleared only if the
			// window still carries that bit.
			if (check) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			// ライセンス認証後の処理
			mElua.setEula();
			StartMainActivity();
			dialog.dismiss();
		}
	};

	// リスナー(ライセンス認証ＮＧボタンが押された時)
	OnClickListener ngListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// フラグをクリア
			boolean check = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
			if (check) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			dialog.dismiss();
			finish();
		}
	};

	/**
	 * メイン画面を表示
	 */
	private void StartMainActivity() {
		// 共用データ取得
		Common cmn = MyApplication.getCommon();
		// 目覚まし画面表示フラグが立った場合
		if ((cmn.mbAlarmFlag == true) && (cmn.mAlarmIntent != null)) {
			// 目覚まし画面表示フラグオフ
			cmn.mbAlarmFlag = false;
			// 目覚ましスキップ画面へ
			startActivity(cmn.mAlarmIntent);
			// Both branches finish, so pressing back from the next screen does not come back to
			// this gate.
			finish();
		} else {
			// メイン画面へ遷移
			Intent intent = new Intent(this, com.velnotra.liko.VelnotraLikoMainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
