/*
 * Holds one sentence line of a script: the text to speak, a motion ID and an optional expression
 * ID. The expression is set only by the three-argument constructor, which isExpression reports.
 */
package com.velnotra.liko.app.script;

public class ScriptItemSentence {

	private String _sentence;
	public String sentence() { return( _sentence ); }

	private String _motionID;
	public String motionID() { return( _motionID ); }


	private String _expression;

	public String expression() {
		return(_expression);
	}

	/**
	 * コンストラクタ
	 * @param sentence 会話文
	 * @param motion モーションID
	 */
	public ScriptItemSentence( String sentence ,
					String motion )
	{
		_sentence   = sentence;
		_motionID   = motion;
		_expression = null;
	}

	/**
	 * コンストラクタ。表情指定時のみ。
	 * @param sentence 会話文
	 * @param motion モーションID
	 * @param expression 表情ID
	 */
	public ScriptItemSentence( String sentence ,
					String motion ,
					 String expression )
	{
		_sentence   = sentence;
		_motionID   = motion;
		_expression = expression;
	}

	public boolean isExpression()
	{
		return( _expression != null );
	}

	public boolean isOoySentence()
	{
		// True only for a non-null, non-empty sentence; a line built with "" or null returns
		// false.
		return( _sentence!=null && _sentence.equals("")==false );
	}
}
