/*
 * Declares the shared touch kinds; Max only marks the count and is not used as a kind.
 */
package com.velnotra.liko.app.common;

/**
 * タッチ種別のインターフェイスクラス.
 */
public interface TouchTypeDefine {

	enum TouchType {
		Unknown,
		ALL,
		Tap_Chara,
		Tap_Head,
		Tap_Chest,
		Tap_Belly,
		Tap_Arm,
		Tap_BG,
		Pinch_In,
		Max  //種別の最大値になるため、使用しない
    }
}
