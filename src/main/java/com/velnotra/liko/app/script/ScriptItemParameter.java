package com.velnotra.liko.app.script;

/**
 * A parameter condition. It compares against a fixed value or a second parameter and may name
 * script list IDs for the true and false outcomes.
 */
public class ScriptItemParameter {
	/** パラメータ:名前 */
	private String _paramName;
	/** 比較:名前 */
	private String _compareName;
	/** 値 */
	private int _value;
	/** 比較方法 */
	private String _type;
	/** True側:スクリプトリストID */
	private String _trueID;
	/** False側:スクリプトリストID */
	private String _falseID;
	/** 加算 */
	public static final String PARAM_ADD = "PARAM_ADD";
	/** 減算 */
	public static final String PARAM_SUB = "PARAM_SUB";

	/** 比較:= */
	public static final String PARAM_EQUAL = "PARAM_EQUAL";
	/** 比較:> */
	public static final String PARAM_GREATER = "PARAM_GREATER";
	/** 比較:< */
	public static final String PARAM_LESS = "PARAM_LESS";
	/** 比較:>= */
	public static final String PARAM_GREATER_EQUAL = "PARAM_GREATER_EQUAL";
	/** 比較:<= */
	public static final String PARAM_LESS_EQUAL = "PARAM_LESS_EQUAL";

	/**
	 * パラメータ定義:名前取得
	 * @return		名前
	 */
	public String paramName() {
		return _paramName;
	}
	
	/**
	 * パラメータ定義:比較用名前取得
	 * @return		比較用名前
	 */
	public String compareName() {
		return _compareName;
	}

	/**
	 * パラメータ定義:値取得
	 * @return		値
	 */
	public int value() {
		return _value;
	}
	
	/**
	 * パラメータ定義:比較方法取得
	 * @return		比較方法
	 */
	public String type() {
		return _type;
	}
	
	/**
	 * パラメータ定義:True側
	 * @return		True側
	 */
	public String trueID() {
		return _trueID;
	}
	
	/**
	 * パラメータ定義:False側
	 * @return		False側
	 */
	public String falseID() {
		return _falseID;
	}
	
	/**
	 * コンストラクタ
	 * @param param	パラメータ名
	 * @param type		比較方法
	 * @param value		値
	 */
	public ScriptItemParameter(String param, String type, int value) {
		_paramName = param;
		_value = value;
		_type = type;
		// Fields that do not apply to this form stay null.
		_compareName = null;
		_trueID = null;
		_falseID = null;
	}
	
	/**
	 * コンストラクタ
	 * @param param	パラメータ名
	 * @param type		比較方法
	 * @param value		値
	 * @param trueID	True側:スクリプトリストID
	 * @param falseID	False側:スクリプトリストID
	 */
	public ScriptItemParameter(String param, String type, int value, String trueID, String falseID) {
		_paramName = param;
		_value = value;
		_type = type;
		_trueID = trueID;
		_falseID = falseID;
		_compareName = null;
	}
	
	/**
	 * コンストラクタ
	 * @param param	パラメータ名
	 * @param type		比較方法
	 * @param compareName	比較用パラメータ名
	 * @param trueID	True側:スクリプトリストID
	 * @param falseID	False側:スクリプトリストID
	 */
	public ScriptItemParameter(String param, String type, String compareName, String trueID, String falseID) {
		_paramName = param;
		_compareName = compareName;
		_value = 0;
		_type = type;
		_trueID = trueID;
		_falseID = falseID;
	}
	
	/**
	 * 比較
	 * @param value		値
	 * @return			比較結果:true or false
	 */
	public boolean paramCompare(int value) {
		// The argument is the left operand and _value the right one: PARAM_GREATER with _value 10
		// is true for 11 and false for 10. Any other type, including PARAM_ADD and PARAM_SUB,
		// yields false.
		boolean result = false;
		if (PARAM_EQUAL.equals(_type)) {
			// =
			if (value == _value) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (PARAM_GREATER.equals(_type)) {
			// >
			if (value > _value) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (PARAM_LESS.equals(_type)) {
			// <
			if (value < _value) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (PARAM_GREATER_EQUAL.equals(_type)) {
			// >=
			if (value >= _value) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (PARAM_LESS_EQUAL.equals(_type)) {
			// <=
			if (value <= _value) {
				result = true;
			}
			else {
				result = false;
			}
		}
			
		return result;
	}

	/**
	 * 比較
	 * @param value1	数値1
	 * @param value2	数値2
	 * @return			比較結果:true or false
	 */
	public boolean paramCompare(int value1, int value2) {
		// value1 is the left operand, so PARAM_LESS is true for (3, 5). An unrecognised type
		// yields false.
		boolean result = false;
		if (PARAM_EQUAL.equals(_type)) {
			// =
			if (value1 == value2) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (PARAM_GREATER.equals(_type)) {
			// >
			if (value1 > value2) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (PARAM_LESS.equals(_type)) {
			// <
			if (value1 < value2) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (PARAM_GREATER_EQUAL.equals(_type)) {
			// >=
			if (value1 >= value2) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (PARAM_LESS_EQUAL.equals(_type)) {
			// <=
			if (value1 <= value2) {
				result = true;
			}
			else {
				result = false;
			}
		}
			
		return result;
	}
}
