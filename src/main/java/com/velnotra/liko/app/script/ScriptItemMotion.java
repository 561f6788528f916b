package com.velnotra.liko.app.script;

/**
 * アクション/モーションスクリプトクラス
 */
public class ScriptItemMotion {
	/** リストID */
	private String _listID; /*スクリプトリストのID */

	/**
	 * リストID取得
	 * @return			リストID
	 */
	public String listID() {
		return _listID;
	}

	/**
	 * コンストラクタ
	 * @param listID	リストID
	 */
	public ScriptItemMotion(String listID) {
		_listID = listID;
	}
}
