/*
 * Holds the service start date and previous boot date as DateInfo objects, returned by reference
 * so callers change them in place, plus day counts.
 */
package com.velnotra.liko.app.common;

public class BootInfo {

	public int lapsedDayCount; // 運用開始してから何日経過したか

	private DateInfo _fastBoot; // 運用開始日時
	private DateInfo _lastBoot; // 前回起動日時

	public int bootDayCount;

	public BootInfo() {
		_fastBoot = new DateInfo();
		_lastBoot = new DateInfo();

		bootDayCount = 0;
	}

	public void setDefault() {
		_fastBoot.setDefault();
		_lastBoot.setDefault();
	}

	/**
	 * サービスの運用開始日を返す
	 */
	public DateInfo fastBoot() {
		return _fastBoot;
	}

	/**
	 * 前回の日付を返す
	 */
	public DateInfo lastBoot() {
		return _lastBoot;
	}
}
