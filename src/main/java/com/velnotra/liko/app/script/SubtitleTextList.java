/*
 * Builds a subtitle table from parsed CSV rows and looks entries up by position or by ID. The
 * constructor skips the first row as a header, so three rows yield two entries. Lookup by ID is a
 * linear scan that returns the first match or null. allClear must be the last call on a list.
 */
package com.velnotra.liko.app.script;

import java.util.ArrayList;

/*****************************************************************************
 * 字幕List
 *****************************************************************************/
public class SubtitleTextList {

	/** リストデータ */
	private ArrayList<SubtitleTextInfo> _data = null;

	/***************************************
	 * コンストラクタ
	 **************************************/
	public SubtitleTextList( ArrayList<String[]> datalist ) {

		// リストデータを作成
		_data = new ArrayList<SubtitleTextInfo>();

		// 字幕データを設定 ( 1行目は見出しのため読み込まない )
		for( int i=1 ; i<datalist.size() ; i++ ) {
			// Each row is handed to SubtitleTextInfo, which fills missing columns with "".
			SubtitleTextInfo info = new SubtitleTextInfo( datalist.get(i) );
			_data.add(info);
		}
	}

	/***************************************
	 * リストの最大数取得
	 **************************************/
	public int getListMax() {
		return _data.size();
	}

	/***************************************
	 * リストデータから指定位置の字幕データを取得します。
	 **************************************/
	public SubtitleTextInfo getSubtitleTextInfoIndex( int index ) {
		// The index counts data rows only, so index 0 is the second CSV row.
		return _data.get(index);
	}

	/***************************************
	 * リストデータからIDが一致する字幕データを取得します。
	 **************************************/
	public SubtitleTextInfo getSubtitleTextInfo( String id ) {
		for( int i=0 ; i<_data.size() ; i++ ) {
			SubtitleTextInfo info = _data.get(i);
			// equals is called on the stored ID, so each stored ID must be non-null; a null
			// argument matches nothing and the method returns null.
			if( info.id().equals(id) ) {
				return info;
			}
		}
		return null;
	}

	/***************************************
	 * 破棄処理
	 **************************************/
	public void allClear() {
		// Entries are cleared before the list is dropped; afterwards _data is null and every other
		// method of this list throws.
		for( int i=0 ; i<_data.size() ; i++ ) {
			_data.get(i).clear();
		}

		_data.clear();
		_data = null;
	}
}
