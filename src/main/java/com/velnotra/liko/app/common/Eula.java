/*
 * Tracks whether the user has accepted the license and shows the license text in dialogs.
 * Acceptance is a single boolean under the key "eula_1" in the default shared preferences:
 * checkEula reads it and setEula writes true. Both dialogs use the app name plus the package
 * versionName as their title. Both read the license body from an asset whose file name comes from
 * a string resource. showEulaSelectDialog blocks the back and search keys so the user must press
 * one of the two caller-supplied buttons, while showEulaDialog offers only a close button.
 */
package com.velnotra.liko.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.velnotra.liko.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Eula {
	private final String EULA_PREFIX = "eula_1";
	private Activity mActivity;

	/**
	 * 构造函数
	 * @param context アクティビティ
	 */
	public Eula(Activity context) {
		mActivity = context;
	}
	
	/**
	 * EULAチェック
	 * @return true：既に同意した、false:未だ同意していない
	 */
	public boolean checkEula() {
		// チェックフラグ
		final String eulaKey = EULA_PREFIX;
		// The default of false makes a fresh install or cleared app data count as not accepted.
		boolean hasBeenShown = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean(eulaKey, false);

		return hasBeenShown;
	}
	
	/**
	 * チェック済みフラグを付ける
	 */
	public void setEula() {
		// チェックフラグ
		final String eulaKey = EULA_PREFIX;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);

		// チェックフラグを設定する
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(eulaKey, true);
		// commit writes before returning, so a checkEula call made immediately afterwards already
		// sees true.
		edit.commit();
	}

	/**
	 * パッケージ情報を取得する
	 * @return パッケージ情報
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			// Only versionName is read from the result. On NameNotFoundException the trace is
			// printed and null is returned.
			pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * テキストファイルより文字列を取得する
	 * @param context 呼び出し元のコンテキスト
	 * @param fileName 取得する元のファイル名
	 * @return 取得した文字列
	 */
	public String loadTextAsset(final Context context, final String fileName) {
		final AssetManager assets = context.getResources().getAssets();
		String buf = null;
		BufferedReader reader = null;
		InputStream iStream = null;
		try {
			iStream = assets.open(fileName);
			reader = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));
			final StringBuilder sb = new StringBuilder();
			String line = "";
			// readLine strips line terminators and each line gets "\n" appended, so CRLF text
			// becomes LF and a non-empty result always ends with a newline.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			reader.close();
			buf = new String(sb);
		} catch (IOException e) {
			// Any read failure returns null, and both dialog methods replace null with an empty
			// message.
			return buf;
		}
		return buf;
	}
	
	/**
	 * EULA確認ダイアログの表示
	 * @param context コンテキスト
	 * @param okListener OKボタンのリスナ
	 * @param ngListener NGボタンのリスナ
	 */
	public void showEulaSelectDialog(final Context context, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener ngListener) {
		final PackageInfo versionInfo = getPackageInfo();
		final String title = context.getString(R.string.app_name) + "  ver." + versionInfo.versionName;

		String message = loadTextAsset(context, context.getString(R.string.eula_text));
		if (message == null) {
			message = new String("");
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)

		.setPositiveButton(R.string.eula_btn_ng, ngListener)

		.setNegativeButton(R.string.eula_btn_ok, okListener)

		// 戻るキーと検索キーを無効にする
		.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
				boolean ret = false;
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_SEARCH:
						ret = true;
						break;
				}
				return ret;
			}
		})
		.setCancelable(false);

		final AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * EULA内容の表示
	 * @param context コンテキスト
	 */
	public void showEulaDialog(final Context context) {
		final PackageInfo versionInfo = getPackageInfo();
		// Unlike the select dialog, the title and the builder use the activity given to the
		// constructor. The passed context is used only for the asset file name and for loading the
		// asset.
		final String title = mActivity.getString(R.string.app_name) + "  ver." + versionInfo.versionName;
		String message = loadTextAsset(context, context.getString(R.string.eula_text));
		if (message == null) {
			message = new String("");
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.eula_btn_close, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

}
