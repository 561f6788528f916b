/*
 * Holds one subtitle row: an ID with Japanese and English text, each starting as an empty string.
 */
package com.velnotra.liko.app.script;

/*****************************************************************************
 * 字幕
 *****************************************************************************/
public class SubtitleTextInfo {

	/** ID */
	private String _id = "";
	public String id() { return _id; }

	/** 日本語 */
	private String _subtitleJp = "";
	public String subtitleJp() { return _subtitleJp; }

	/** 英語 */
	private String _subtitleEn = "";
	public String subtitleEn() { return _subtitleEn; }


	/***************************************
	 * コンストラクタ
	 **************************************/
	public SubtitleTextInfo(String id , String subtitleJp , String subtitleEn )
	{
		_id = id;
		_subtitleJp = subtitleJp;
		_subtitleEn = subtitleEn;
	}

	/***************************************
	 * コンストラクタ CSVデータ取得時用
	 **************************************/
	public SubtitleTextInfo(String[] list )
	{
		// Columns are ID, Japanese, English; missing trailing columns keep "", so the row ["a1"]
		// gives empty texts. The ID column is required, and an empty array throws here.
		_id = list[0];
		if( list.length >= 2 )
		{
			_subtitleJp = list[1];
		}
		if( list.length >= 3 )
		{
			_subtitleEn = list[2];
		}
	}

	/***************************************
	 * クリア処理
	 **************************************/
	public void clear()
	{
		// Every field becomes null, so id() returns null afterwards.
		_id = null;
		_subtitleJp = null;
		_subtitleEn = null;
	}
}
