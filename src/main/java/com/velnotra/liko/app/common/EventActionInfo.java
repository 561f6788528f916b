/*
 * Holds an event's name, ID, intro and repeat motion names, and an expression. It is built either
 * directly or from a ContentValues row keyed by pipe-wrapped column names. The expression always
 * starts empty and is replaced only when the row contains the expression column.
 */
package com.velnotra.liko.app.common;

import android.content.ContentValues;

public class EventActionInfo
{
	private String _name;
	private String _id;
	private String _motionIntro;	// イントロモーション
	private String _motionRepeat;	// リピートモーション
	private String _expression;		// 表情指定


	/**
	* 名前を取得
	*
	 * return 名前
	 */
	public String name()
	{
		return _name;
	}

	/**
	 * IDを取得
	 *
	 * return ID
	 */
	public String id()
	{
		return _id;
	}

	/**
	 * イントロモーションを取得
	 *
	 * return イントロモーション
	 */
	public String motionIntro()
	{
		return _motionIntro;
	}

	/**
	 * リピートモーションを取得
	 *
	 * return リピートモーション
	 */
	public String motionRepeat()
	{
		return _motionRepeat;
	}

	/**
	 * 表情取得
	 *
	 * return 表情ID
	 */
	public String expression()
	{
		return  _expression;
	}

	/**
	 * コンストラクタ
	 */
	public EventActionInfo( String name, String id, String motionIntro, String motionRepeat )
	{
		_name = name;
		_id = id;
		_motionIntro = motionIntro;
		_motionRepeat = motionRepeat;
		// The two-argument path never sets an expression, so an empty string gives callers a
		// non-null value instead of null.
		_expression = "";
	}

	/**
	 * コンストラクタ
	 */
	public EventActionInfo( ContentValues cv )
	{
		this( 
			cv.getAsString( "|イベント名|" ) ,
			cv.getAsString( "|イベントID|" ) , 
			cv.getAsString( "|イントロモーション名|" ) , 
			cv.getAsString( "|リピートモーション名|" ) 
		);
		
		// containsKey is checked first so that a row lacking this column keeps the empty default.
		if( cv.containsKey( "|表情指定|" ) )
		{
			_expression = cv.getAsString( "|表情指定|" );
		}
	}

	/**
	 * データのダンプ
	 */
	public void dump()
	{
	}
}
