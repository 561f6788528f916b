/*
 * Holds the name that speech synthesis uses to address the user, with an accent value and an
 * honorific type stored as an int id. eNAME_TYPE maps those ids to suffix strings and falls back
 * to NAME_SAN for unknown ids; the constructor and setDefault fill in the default name from an app
 * string resource.
 */
package com.velnotra.liko.app.common;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;

/**
 *
 * @brief	リコの呼び出し名に対する共通定義
 *
 */
public class UserNameInfo
{
	/// 合成音声の呼び名
	public String	userName;		// 呼び名
	public int		nameAccent;		// アクセント
	/**
	 * Stores an eNAME_TYPE id, not the enum; eNAME_TYPE.getTypeId turns it into the suffix, and id
	 * 4 gives an empty one.
	 */
	public int		nameType;		// 種別

	/// 呼び名の種別
	//----------------
	public enum eNAME_TYPE
	{
		NAME_SAN(0, "さん"),
		NAME_KUN(1, "くん"),
		NAME_CHAN(2, "ちゃん"),
		NAME_SAMA(3, "さま"),
		NAME_NON(4, ""),;

		// インデックスと、種別名の保持
		//----------------------
		private final int id;
		private final String type;

		private eNAME_TYPE(int id, String type)
		{
			this.id = id;
			this.type = type;
		}

		// ゲッター
		//----------------------
		public int getId() { return id; }

		public String getType() { return type; }
		public static String getTypeId(int id) { return valueOf(id).getType(); }

		// 値から種別を取得
		//----------------
		public static eNAME_TYPE valueOf(int id)
		{
			for (eNAME_TYPE num : eNAME_TYPE.values()) {
				if (num.getId() == id) {
					return num;
				}
			}

			// 見つからなければ敬称のデフォルト値
			return eNAME_TYPE.NAME_SAN;
		}
	}
	//-------------------------

	public UserNameInfo()
	{
		// デフォルトの呼び名セット
		//--------------------------
		setDefault();
	}

	// デフォルトの呼び名セット
	//--------------------------
	public void setDefault()
	{
		userName = MyApplication.getContext().getString(R.string.default_user_name);
		nameAccent = 0;
		nameType = eNAME_TYPE.NAME_SAN.id;
	}
}
