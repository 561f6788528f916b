/*
 * Keeps the raw lines of one loaded script under an ID. The constructor does not create the line
 * list; the public field is assigned from outside before getLineMax or getLine are called. clear
 * empties the list and sets it to null, so neither method can be used afterwards until a new list
 * is assigned.
 */
package com.velnotra.liko.app.script;

import java.util.ArrayList;

/*****************************************************************************
 * シナリオのリスト管理クラス
 *****************************************************************************/
public class ScriptList
{
	/** シナリオの読み込まれた時のライン(行)のデータを保持します。 */
	public ArrayList<String> _script;

	/** スクリプトID */
	public String _id;

	/** 取得 */
	public String id() { return( _id ); };


	/***************************************
	 * クリア処理
	 **************************************/
	public void clear()
	{
		_script.clear();
		_script = null;
	}

	/***************************************
	 * コンストラクタ
	 **************************************/
	public ScriptList( String id ) { _id = id; };

	/***************************************
	 * 配列の数の取得
	 **************************************/
	public int getLineMax()
	{
		return( _script.size() );
	}

	/***************************************
	 * 指定した行のスクリプトデータを取得します。
	 * @param index	--- 取得する行
	 **************************************/
	public String getLine( int index )
	{
		// An empty list yields null for any index; otherwise the index must lie in 0 to
		// getLineMax()-1, or ArrayList throws.
		return( _script.isEmpty() ? null : _script.get(index) );
	}

}
