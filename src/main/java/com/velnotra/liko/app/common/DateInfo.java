package com.velnotra.liko.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日時情報. A date and time like Calendar, with 0-based months.
 */
public class DateInfo {
	private static final String FORMAT = "yyyy/MM/dd HH:mm:ss";
	private final Calendar cal = Calendar.getInstance();

	/** Now. */
	public DateInfo() {
	}

	public DateInfo(long millis) {
		cal.setTimeInMillis(millis);
	}

	/** @param month 0 (January) to 11 */
	public DateInfo(int year, int month, int day, int hour, int minute, int second) {
		cal.clear();
		cal.set(year, month, day, hour, minute, second);
	}

	/** 既定値: now. */
	public void setDefault() {
		cal.setTimeInMillis(System.currentTimeMillis());
	}

	public void copyInfo(DateInfo info) {
		cal.setTimeInMillis(info.getTimeInMillis());
	}

	public long getTimeInMillis() {
		return cal.getTimeInMillis();
	}

	public void setTimeInMillis(long millis) {
		cal.setTimeInMillis(millis);
	}

	public int getYear() {
		return cal.get(Calendar.YEAR);
	}

	/** 0 (January) to 11. */
	public int getMonth() {
		return cal.get(Calendar.MONTH);
	}

	public int getDay() {
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public void setYear(int year) {
		cal.set(Calendar.YEAR, year);
	}

	/** @param month 0 (January) to 11 */
	public void setMonth(int month) {
		cal.set(Calendar.MONTH, month);
	}

	public void setDay(int day) {
		cal.set(Calendar.DAY_OF_MONTH, day);
	}

	public void setHour(int hour) {
		cal.set(Calendar.HOUR_OF_DAY, hour);
	}

	public void setMinute(int minute) {
		cal.set(Calendar.MINUTE, minute);
	}

	/** Whether both are on the same calendar day. */
	public boolean compareYMD(DateInfo info) {
		return getYear() == info.getYear() && getMonth() == info.getMonth() && getDay() == info.getDay();
	}

	/** The date as "yyyy/MM/dd HH:mm:ss", read back by setTimeInString. */
	@Override
	public String toString() {
		return new SimpleDateFormat(FORMAT, Locale.US).format(cal.getTime());
	}

	/** Reads a date written by toString; other text leaves the date as it is. */
	public void setTimeInString(String text) {
		try {
			cal.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(text));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/** 月日の表記, for example "3月10日". */
	public String toStringMMDD() {
		return (getMonth() + 1) + "月" + getDay() + "日";
	}
}
