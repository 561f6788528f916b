/*
 * Callbacks that a dialog reports to its host: positive button, negative button or cancel.
 */
package com.velnotra.liko.app.ui;

import java.util.EventListener;

public interface DialogListener extends EventListener {
	// ダイアログのボタンが押された時のメソッド
	void doPositiveClick();
	void doNegativeClick();
	
	// ダイアログがキャンセルされた時のメソッド
	void doCancel();
}
