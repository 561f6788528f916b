/*
 * Holds the constants shared by the Live2D screen: debug switches, asset paths, view scale and
 * logical bounds, motion priorities, motion group names and hit-area names. The two debug flags
 * are not final, so they can be switched while the app runs; everything else is fixed at compile
 * time.
 */
package com.velnotra.liko.app;

/**
 * アプリケーション内で扱う定数値.
 */
public class LAppDefine {

	// デバッグ用ログの表示
	public static boolean DEBUG_LOG = false;

	// タッチしたときの当たり判定描画.
	public static boolean DEBUG_DRAW_HIT_AREA = false;

	public static final String BACK_IMAGE_NAME = "image/Liko_bg.jpg";
	public static final String MODEL_00_DEFAULT = "live2d/liko_nomal/liko_nomal.model.json";

	/**
	 * Zoom range of the view, from 0.64 times up to 2 times.
	 */
	public static final float VIEW_MAX_SCALE = 2f;
	public static final float VIEW_MIN_SCALE = 0.64f;

	/**
	 * Logical x extent of the visible area; the view spans two units from -1 to 1.
	 */
	public static final float VIEW_LOGICAL_LEFT = -1;
	public static final float VIEW_LOGICAL_RIGHT = 1;

	/**
	 * Outer limits for panning; the vertical range is lopsided, reaching 1.8 upward but down to
	 * -3.2.
	 */
	public static final float VIEW_LOGICAL_MAX_LEFT = -2.5f;
	public static final float VIEW_LOGICAL_MAX_RIGHT = 2.5f;
	public static final float VIEW_LOGICAL_MAX_TOP = 1.8f;
	public static final float VIEW_LOGICAL_MAX_BOTTOM = -3.2f;
	/**
	 * Motion priorities in rising order 0 to 3; LAppLive2DManager uses NORMAL for flick and pinch
	 * reactions and FORCE for shake and scripted motions.
	 */
	public static final int PRIORITY_NONE = 0;
	public static final int PRIORITY_IDLE = 1;
	public static final int PRIORITY_NORMAL = 2;
	public static final int PRIORITY_FORCE = 3;

	/** モーショングループ */
	public static final String MOTION_GROUP_IDLE = "idle";
	public static final String MOTION_GROUP_SHAKE = "shake";
	public static final String MOTION_GROUP_TAP_BODY = "tap_body";
	public static final String MOTION_GROUP_FLICK_HEAD = "flick_head";
	public static final String MOTION_GROUP_PINCH_IN = "pinch_in";
	public static final String MOTION_GROUP_PINCH_OUT = "pinch_out";
	public static final String MOTION_GROUP_ALARM = "alarm";

	/** 当たり判定のエリア */
	public static final String HIT_AREA_HEAD = "head";
	/**
	 * LAppLive2DManager.tapEvent tests these areas in the order head, chest, body, foot, and the
	 * first match wins.
	 */
	public static final String HIT_AREA_CHEST = "chest";
	public static final String HIT_AREA_BODY = "body";
	public static final String HIT_AREA_FOOT = "foot";

}
