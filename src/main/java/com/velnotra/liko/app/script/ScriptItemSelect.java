/*
 * Holds one parsed choice line of a script: a spoken sentence, a text string, two or three
 * options, and an optional ignore entry with its timeout. Each option is an InfoSelect that pairs
 * the label shown with the ID used when it is picked. The options and the ignore entry are grouped
 * in an InfoSelectList built by the matching constructor. A non-null ignore entry is what turns
 * the timeout on. All fields are set in the constructors and only read afterwards.
 */
package com.velnotra.liko.app.script;

/*****************************************************************************
 * スクリプトの選択行データ情報クラス
 *****************************************************************************/
public class ScriptItemSelect
{
	/** 文字列 */
	private String _text = null;

	/** 選択肢・無視行データ。 */
	private InfoSelectList _select = null;

	/** メッセージ */
	private String _sentence = null;

	/** 無視時間 */
	private int _ignoreTime = -1;

	/** 選択他タイムアウト */
	private boolean _ignore = false;


	/***************************************
	 * 2択 テキスト・選択行データ取得
	 **************************************/
	public ScriptItemSelect(
			String sentence ,
			String text ,
			InfoSelect select_a ,
			InfoSelect select_b ,
			InfoSelect ignore ,
			int time
	)
	{
		_sentence = sentence;
		_text = text;

		_select = new InfoSelectList( select_a , select_b , ignore );

		// Start from the no-timeout state, so a null ignore entry leaves ignoreTime at -1 whatever
		// time was passed; for example, ignore null with time 5000 still gives ignoreTime -1.
		_ignoreTime = -1;
		_ignore = false;

		// 無視時間取得
		if( ignore != null )
		{
			// The time argument is used only here, and ignoreTime and isIgnore change together, so
			// callers can test isIgnore before trusting the time.
			_ignoreTime = time;
			_ignore = true;
		}

	}

	/***************************************
	 * 3択 テキスト・選択行データ取得
	 **************************************/
	public ScriptItemSelect(
			String sentence ,
			String text ,
			InfoSelect select_a ,
			InfoSelect select_b ,
			InfoSelect select_c ,
			InfoSelect ignore ,
			int time
	)
	{
		_sentence = sentence;
		_text = text;

		// Same as the two-way constructor plus a third option; the timeout rule below is
		// identical.
		_select = new InfoSelectList( select_a , select_b , select_c , ignore );

		_ignoreTime = -1;
		_ignore = false;

		// 無視時間取得
		if( ignore != null )
		{
			_ignoreTime = time;
			_ignore = true;
		}

	}

	/***************************************
	 * 会話文の取得
	 **************************************/
	public String sentence()
	{
		return( _sentence );
	}

	/***************************************
	 * 文字列の取得
	 **************************************/
	public String text()
	{
		return( _text );
	}

	/***************************************
	 * 無視時間の取得
	 **************************************/
	public int ignoreTime()
	{
		// Returns -1 whenever no ignore entry was given.
		return( _ignoreTime );
	}

	/***************************************
	 * 無視時間タイムアウト有無の取得
	 **************************************/
	public boolean isIgnore()
	{
		return( _ignore );
	}

	/***************************************
	 * 選択肢情報の取得
	 **************************************/
	public InfoSelectList select()
	{
		// selectC of the returned list is null for a two-way choice.
		return( _select );
	}

	/*****************************************************************************
	 * 選択リスト情報クラス
	 *****************************************************************************/
	public static class InfoSelectList
	{
		/** 選択肢と対象ID。 */
		private InfoSelect _select_a;
		private InfoSelect _select_b;
		private InfoSelect _select_c;

		/** 無視行データ */
		private InfoSelect _ignore;

		public InfoSelect selectA() { return( _select_a ); }
		public InfoSelect selectB() { return( _select_b ); }
		/**
		 * Null when the list was built with the two-option constructor.
		 */
		public InfoSelect selectC() { return( _select_c ); }
		/**
		 * The same InfoSelect passed to the outer constructor, or null when there is no timeout
		 * branch.
		 */
		public InfoSelect ignore() { return( _ignore ); }


		/***************************************
		 * 選択データの取得。
		 * 2択用
		 **************************************/
		public InfoSelectList(
				InfoSelect select_a ,
				InfoSelect select_b ,
				InfoSelect ignore
		)
		{
			_select_a = select_a;
			_select_b = select_b;
			// Keeping the third slot null is how a two-way list is told apart from a three-way
			// one.
			_select_c = null;

			_ignore = ignore;
		}

		/***************************************
		 * 選択データの取得。
		 * 3択以上用
		 **************************************/
		public InfoSelectList(
				InfoSelect select_a ,
				InfoSelect select_b ,
				InfoSelect select_c ,
				InfoSelect ignore
		)
		{
			_select_a = select_a;
			_select_b = select_b;
			_select_c = select_c;

			_ignore = ignore;
		}

	}

	/*****************************************************************************
	 * 選択時メッセージ、ID情報クラス
	 *****************************************************************************/
	public static class InfoSelect
	{
		private String _selectMessage = null;

		private String _selectID = null;

		/***************************************
		 * 選択肢の文字列取得
		 **************************************/
		public String selectMessage()
		{
			return( _selectMessage );
		}

		/***************************************
		 * 選択時のID取得
		 **************************************/
		public String selectID()
		{
			return( _selectID );
		}

		/***************************************
		 * 選択データの取得。
		 **************************************/
		public InfoSelect(
				String message ,
				String ID
		)
		{
			// Both values are stored as given; null is accepted for either.
			_selectMessage = message;
			_selectID = ID;

		}
	}
}
