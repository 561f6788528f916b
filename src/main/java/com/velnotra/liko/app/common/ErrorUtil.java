/*
 * Maps SAgentErrorCode values to user-facing text and decides which codes should end the dialogue.
 * convertToErrorMessage scans a string-array resource whose entries have the form "CODE|message"
 * and falls back to the code's own default message. isDialogStoppedError treats only the four
 * communication failures as stopping.
 */
package com.velnotra.liko.app.common;

import android.content.res.Resources;

import com.velnotra.liko.R;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;

public final class ErrorUtil {

	private ErrorUtil() {
	}
	/**
	 * SAgentErrorCode を自前のエラーメッセージにコンバートする
	 */
	public static String convertToErrorMessage(final Resources res, final SAgentErrorCode errorCode) {
		String ret = null;

		// エラーメッセージ文字列リストから見付けて返す
		final String[] errorMessages = res.getStringArray(R.array.error_messages);
		for (final String s : errorMessages) {
			// split takes a regex, so the pipe is escaped. An entry without a pipe yields a single
			// element and is skipped by the length check.
			final String[] errors = s.split("\\|"); // "ERROR_CODE|表示用メッセージ" の形式になっている
			if (errors != null && errors.length >= 2) {
				// Matching uses the enum constant name, so resource entries must spell the code
				// exactly as declared.
				if (errors[0].equals(errorCode.name())) {
					//   見付かったら返す
					ret = errors[1];
					break;
				}
			}
		}

		// 見つからなかったらデフォルトメッセージ
		if (StringUtil.isEmpty(ret)) {
			ret = errorCode.getDefaultMessage();
		}

		return ret;
	}

	/**
	 * 対話を止めるべきエラーなのか判定する
	 * @return true:対話を止めるエラー false: 対話を止めないエラー
	 */
	public static boolean isDialogStoppedError(final SAgentErrorCode errorCode) {
		boolean ret = false;
		// Every code not listed here falls through the switch and leaves the result false.
		switch (errorCode) {
			case COMMUNICATION_SEND_SERVER_EXCEPTION:
			case COMMUNICATION_CREATE_REQUEST_FAIL_EXCEPTION:
			case COMMUNICATION_SERVER_RESPONSE_TIMEOUT_EXCEPTION:
			case COMMUNICATION_SERVER_RESPONSE_INVALID_EXCEPTION:
				ret = true;
				break;
		}
		return ret;
	}
}
