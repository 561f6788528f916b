/*
 * Expands @ placeholders in scenario text and loads the app's asset files. scenarioMessageAnalyze
 * fills placeholders from DataManager settings and one Calendar snapshot. The remaining methods
 * read assets as plain text, as descrambled JSON, as script lists, or as CSV rows. The scrambled
 * readers all go through readScrambleData, keyed by the hash code of the application package name,
 * and then decode the bytes as UTF-8.
 */
package com.velnotra.liko.app.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.script.ScriptList;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoLocation;
import com.draratro.csx.sagent.client.ooy_manager.weather.resource.KyodoResources;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import jp.ac.wakhok.tomoharu.csv.CSVTokenizer;
import jp.luk.Scramble;

public class Analyze {
	/**
	 * Supplies a replacement value only on demand, so replaceIfContains can skip computing it when
	 * the placeholder is absent.
	 */
	private interface Delegate {
		String replaceWith();
	}

	/**
	 * contains() is a literal check, but replaceAll then treats metaToReplace as a regular
	 * expression and gives $ and \ special meaning in the replacement; func is called only when
	 * the text contains the placeholder.
	 */
	private static String replaceIfContains(String target, String metaToReplace,
			Delegate func) {
		if (target.contains(metaToReplace)) {
			target = target.replaceAll(metaToReplace, func.replaceWith());
		}
		return target;
	}

	/**
	 * Replaces the @ placeholders in a scenario message with user settings
	 * and current data.
	 * 
	 * @param context
	 * @param target
	 * @return
	 */
	public static String scenarioMessageAnalyze(final Context context,
			String target) {
		final DataManager dataManager = MyApplication.getDataManager();
		String analyzeText = target;
		// One Calendar instance serves every date and time placeholder, so all of them in a single
		// call describe the same instant.
		final java.util.Calendar cal = java.util.Calendar.getInstance();

		// First pass, skipped when no @ is present: user name, current date and time, and alarm,
		// snooze and going-out settings, each given a Japanese unit suffix. The name passes
		// through quoteReplacement so $ or \ in it stays literal. At 15:07, @now_hour becomes the
		// time_pm string followed by "3時", and @now_minute becomes "7分".
		if (analyzeText.indexOf("@") >= 0) {

			// user's name.. x(user)san
			analyzeText = analyzeText.replaceAll("@name",
					java.util.regex.Matcher.quoteReplacement(dataManager.userNameSetType()));

			// a year of now
			analyzeText = analyzeText
					.replaceAll("@now_year",
							String.valueOf(cal.get(java.util.Calendar.YEAR))
									+ "年");
			// month of now
			analyzeText = analyzeText
					.replaceAll("@now_month",
							String.valueOf(cal.get(java.util.Calendar.MONTH) + 1)
									+ "月");
			// day of now
			analyzeText = analyzeText
					.replaceAll("@now_day",
							String.valueOf(cal
									.get(java.util.Calendar.DAY_OF_MONTH))
									+ "日");
			// hour of now (12H)
			analyzeText = analyzeText
					.replaceAll("@now_hour",
							getAMPM(context,
									cal.get(java.util.Calendar.HOUR_OF_DAY))
									+ String.valueOf(changeHourDayToAMPM(cal
											.get(java.util.Calendar.HOUR_OF_DAY)))
									+ "時");
			// minute of now
			analyzeText = analyzeText
					.replaceAll("@now_minute",
							String.valueOf(cal.get(java.util.Calendar.MINUTE))
									+ "分");

			// The alarm time
			final int alarmtime = dataManager.settingParameterInfo().getParam(
					"param_alarm_time_hour");
			// Hour on the alarm time
			analyzeText = analyzeText
					.replaceAll("@alarm_hour", getAMPM(context, alarmtime)
							+ String.valueOf(changeHourDayToAMPM(alarmtime))
							+ "時");
			// Minute on the alarm time
			analyzeText = analyzeText.replaceAll("@alarm_minute",
					String.valueOf(dataManager.settingParameterInfo().getParam(
							"param_alarm_time_minute"))
							+ "分");
			// Text of snooze
			analyzeText = analyzeText.replaceAll("@snooze",
					String.valueOf(dataManager.settingParameterInfo().getParam(
							"param_alarm_time_snooze"))
							+ "分");
			// Minutes of the going-out notice
			analyzeText = analyzeText.replaceAll("@notice",
					String.valueOf(dataManager.settingParameterInfo().getParam(
							"param_going_time_notice"))
							+ "分");
		}

		// The test runs again because the first pass may have consumed every @, which lets the
		// heavier lookups below be skipped.
		if (analyzeText.indexOf("@") >= 0) {
			// Next alarm by day of the week
			analyzeText = analyzeText.replaceAll("@next_alarm",
					dataManager.getWeekAlarmDataText(context));
			// Place
			String userPlaceName = KyodoResources.get(Locale.JAPAN, "DISP",
					KyodoLocation.getKyodoLocation(dataManager._userPlaceName)
							.name());
			// The stored place name is mapped to a KyodoLocation, and its display text is looked
			// up under the "DISP" key for Locale.JAPAN.
			analyzeText = analyzeText.replaceAll("@place", userPlaceName);
			// Text of forgotten things
			analyzeText = analyzeText.replaceAll("@wasuremono",
					java.util.regex.Matcher.quoteReplacement(dataManager._wasuremonoList));
			// Garbage day type of today's day of the week
			final int garbageType = dataManager.garbageDayInfo()
					.getGarbageDayData(
							cal.get(java.util.Calendar.DAY_OF_WEEK));
			// DAY_OF_WEEK (1 for Sunday to 7 for Saturday) selects today's garbage type,
			// eGOMI_TYPE turns it into a name, and "ごみの日" is appended.
			final String garbageName = GarbageDayInfo.eGOMI_TYPE
					.getTypeId(garbageType);
			analyzeText = analyzeText.replaceAll("@garbage", garbageName + "ごみの日");
			// Day of the week
			analyzeText = analyzeText
					.replaceAll(
							"@now_week",
							getWeek(cal.get(java.util.Calendar.DAY_OF_WEEK)));

			// Days elapsed
			analyzeText = analyzeText
					.replaceAll(
							"@lapsed_days",
							String.valueOf(dataManager.bootInfo().lapsedDayCount)
									+ "日目");

			// Night Talk
			final NightStoryInfo nightStory = dataManager.nightStoryInfo();
			// Night Talk / Head Title
			analyzeText = analyzeText.replaceAll("@night_talk_title",
					nightStory.title());
			// Night Talk / Story
			analyzeText = analyzeText.replaceAll("@night_talk_story",
					nightStory.text());
			// Night Talk / Subtitle Title
			analyzeText = analyzeText.replaceAll("@night_talk_sub_title",
					nightStory.subtitleTitle());
			// Night Talk / Subtitle Story
			analyzeText = analyzeText.replaceAll("@night_talk_sub_story",
					nightStory.subtitleText());

			// Zodiac of fortune telling
			final UranaiDataInfo.eZODIAC_TYPE zodiac = dataManager.uranaiDataInfo()
					.checkZodiac(dataManager.birthdayInfo().getMonth() + 1,
							dataManager.birthdayInfo().getDay());
			// Fortune of the zodiac
			final UranaiDataInfo.UranaiItem uranaiData = dataManager.uranaiDataInfo()
					.getZodiacUranaiData(zodiac);
			// The age check compares birthdayInfo().getMonth() directly with Calendar.MONTH, so
			// both use one scale; the +1 passed to checkZodiac shifts that month up by one.
			analyzeText = analyzeText.replaceAll("@zodiac", zodiac.getZodiac());
			analyzeText = analyzeText.replaceAll("@uranai_point",
					String.valueOf(uranaiData.getPoint()));
			analyzeText = analyzeText.replaceAll("@uranai_rating",
					String.valueOf(uranaiData.getRating()));
			analyzeText = analyzeText.replaceAll("@uranai_luckycolor",
					uranaiData.getColor());
			analyzeText = analyzeText.replaceAll("@uranai_luckyitem",
					uranaiData.getItem());

			// It is a text of the date of birth
			final String birthText = dataManager.birthdayInfo().toStringMMDD();
			analyzeText = analyzeText.replaceAll("@birthday", birthText);
			// Text of age at current
			final DateInfo birthday = dataManager.birthdayInfo();
			final int month = cal.get(java.util.Calendar.MONTH);
			// Age is the year difference minus one if this year's birthday is still ahead.
			// Example: born year 2000, month 5, day 20; today year 2024, month 5, day 10 gives 24,
			// the months match and 10 < 20, so the result is 23.
			int age = cal.get(java.util.Calendar.YEAR) - birthday.getYear();
			if (month < birthday.getMonth() || (month == birthday.getMonth()
					&& cal.get(java.util.Calendar.DAY_OF_MONTH) < birthday.getDay())) {
				age--;
			}
			analyzeText = analyzeText.replaceAll(
					"@age",
					String.valueOf(age));
			// Conversation content / text & caption
			analyzeText = analyzeText.replaceAll("@talk_text_id",
					dataManager.talkTextInfo().caption());
			// This must run after @talk_text_id, because "@talk_text" is a prefix of that token;
			// the reverse order would leave "_id" stranded in the text.
			analyzeText = analyzeText.replaceAll("@talk_text",
					dataManager.talkTextInfo().text());

		}
		// service notice
		if (analyzeText.indexOf("@service_notice") >= 0) {
			// The service notice sits outside the @ gate and is matched by its exact token. The
			// notice text is chosen by the param_notice_play_num setting.
			analyzeText = analyzeText.replaceAll(
					"@service_notice",
					dataManager.getServiceNoticeText(dataManager
							.settingParameterInfo().getParam(
									"param_notice_play_num")));
		}
		return analyzeText;
	}

	/**
	 * hour (0~23) to (0~11) AMPM data Modification
	 * 
	 * @param hour
	 * @return
	 */
	public static int changeHourDayToAMPM(final int hour) {
		// Examples: 15 gives 3, 23 gives 11, and both 0 and 12 give 0; getAMPM supplies the AM or
		// PM prefix.
		return hour % 12;
	}

	/**
	 * Check whether morning (AM) or noon (PM)
	 * 
	 * @param context
	 * @param hour
	 * @return
	 */
	public static String getAMPM(final Context context, final int hour) {
		final StringBuilder data = new StringBuilder();

		// Hours 0 to 11 get R.string.time_am and 12 and above get time_pm, read from the given
		// context's resources.
		if (hour < 12) {
			final String am = context.getString(R.string.time_am);
			data.append(am);
		} else {
			final String pm = context.getString(R.string.time_pm);
			data.append(pm);
		}
		return new String(data);
	}

	/**
	 * Returns the day of the week
	 * 
	 * @param week
	 * @return
	 */
	public static String getWeek(final int week) {
		final String[] week_name = { "日曜日", "月曜日", "火曜日", "水曜日", "木曜日",
				"金曜日", "土曜日" };
		// Calendar.DAY_OF_WEEK counts 1 for Sunday up to 7 for Saturday, so subtracting 1 indexes
		// from 日曜日; a value outside 1 to 7 throws ArrayIndexOutOfBoundsException.
		return week_name[week - 1];
	}

	/**
	 * Reads a text file from the assets folder.
	 * 
	 * @param context
	 * @return
	 */
	public static String loadJson(final Context context, final String jsonName) {
		String json = null;

		try {
			final AssetManager assetManager = context.getResources()
					.getAssets();
			final InputStream inputStream = assetManager.open(jsonName);

			// The buffer is sized by available() and filled with a single read, then decoded as
			// UTF-8; on an IOException the stack trace is printed and null is returned.
			final byte[] text = new byte[inputStream.available()];
			inputStream.read(text);
			inputStream.close();
			json = new String(text, "UTF-8");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Creates EventActionInfo entries from the scrambled MotionTable.json
	 * asset.
	 * 
	 * @return
	 */
	public static ArrayList<EventActionInfo> createMotionTableInfo(
			final Context context) {
		final ArrayList<EventActionInfo> eventDataList = new ArrayList<EventActionInfo>();

		String json = null;

		try {
			// The key is the package name's hashCode, the same key that createScriptList and
			// readCsvScramble pass to readScrambleData.
			final byte[] buf = readScrambleData(context,
					"script/MotionTable.json", context
							.getApplicationContext().getPackageName()
							.hashCode());
			json = new String(buf, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (json == null)
			return null;

		// ResourceJson parses the text into ContentValues rows, and each row becomes one
		// EventActionInfo in file order.
		final ResourceJson eventActionSet = new ResourceJson(json);

		for (final ContentValues cv : eventActionSet.data) {
			eventDataList.add(new EventActionInfo(cv));
		}

		return eventDataList;
	}

	/**
	 * Creating a class of ScriptList from the ScriptList file.
	 * 
	 * @return
	 */
	public static ArrayList<ScriptList> createScriptList(
			final Context context, final String filename) {
		// linelist is shared across bodies and cleared at each # header; every finished body is
		// copied out of it.
		final ArrayList<String> linelist = new ArrayList<String>();
		ArrayList<ScriptList> scriptList = new ArrayList<ScriptList>();
		ScriptList tempScript = null;

		try {
			final byte[] buf = readScrambleData(context, "script/" + filename,
					context.getApplicationContext().getPackageName()
							.hashCode());
			final String data = new String(buf, "UTF-8");
			// Records are split on CRLF only, so a file using bare LF endings arrives as a single
			// line.
			final String[] texts = data.split("\r\n");

			for (int i = 0; i < texts.length; ++i) {
				String line = texts[i];
				// A line containing # starts a new script; every space, tab and # is stripped and
				// the rest becomes its id, so "# wake up" gives "wakeup".
				if (line.indexOf("#") != -1) {
					line = line.replaceAll("[ \t]", "");
					tempScript = new ScriptList(line.replaceAll("#", ""));
					linelist.clear();
				} else if (line.indexOf("{") != -1) {
					for (int j = i; j < texts.length; ++j, ++i) {
						line = texts[j];
						if (line.indexOf("{") != -1) {
							continue;
						}
						if (line.indexOf("}") != -1) {
							break;
						}
						if (line.indexOf("//") != -1) {
							line = line.split("//")[0];
						}
						line = line.replaceAll("[ \t]", "");
						if (line.length() != 0)
							linelist.add(line);
					}
					// The copy keeps this script's lines intact when linelist is cleared at the
					// next header; tempScript is reset so each header yields at most one script.
					tempScript._script = new ArrayList<String>(linelist);
					scriptList.add(tempScript);
					tempScript = null;
				}
			}
		} catch (final Exception e) {
			// Any exception ends parsing, and the scripts completed so far are returned; the log
			// names the script that was still being built, if any.
			Log.e(Analyze.class.getName(), "script parse error. script: "
					+ ((tempScript == null) ? "(null)" : tempScript._id));

			return scriptList;
		}

		return scriptList;
	}
	/**
	 * Creating a class of ScriptList from the ScriptList file.
	 * 
	 * @return
	 */
	public static ArrayList<ScriptList> createScriptList_(
			final Context context, final String filename) {
		// Same header and body grammar as createScriptList, but the asset is read unscrambled,
		// line by line, in the platform default charset. The { line is consumed by the outer
		// readLine, so the inner loop starts at the first body line.
		InputStream inputStream = null;
		BufferedReader br = null;
		final ArrayList<String> linelist = new ArrayList<String>();
		ArrayList<ScriptList> scriptList = new ArrayList<ScriptList>();
		ScriptList tempScript = null;

		try {
			final AssetManager assetManager = context.getAssets();
			inputStream = assetManager.open("script/" + filename);
			br = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			while ((line = br.readLine()) != null) {
				if (line.indexOf("#") != -1) {
					line = line.replaceAll("[ \t]", "");
					tempScript = new ScriptList(line.replaceAll("#", ""));
					linelist.clear();
				} else if (line.indexOf("{") != -1) {
					while ((line = br.readLine()) != null) {
						if (line.indexOf("}") != -1) {
							break;
						}
						if (line.indexOf("//") != -1) {
							line = line.split("//")[0];
						}
						line = line.replaceAll("[ \t]", "");
						if (line.length() != 0)
							linelist.add(line);
					}
					tempScript._script = new ArrayList<String>(linelist);
					scriptList.add(tempScript);
					tempScript = null;
				}
			}
		} catch (final Exception e) {
			// Scripts completed before the failure are returned; the finally block still closes
			// both readers.
			return scriptList;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (final Exception e) {
				return scriptList;
			}
		}
		return scriptList;
	}

	/**
	 * Reads a CSV file from the assets folder into rows of tokens.
	 * 
	 * @return
	 */
	public static ArrayList<String[]> readCsv(final Context context,
			final String path) {
		// Each asset line becomes one String array sized by CSVTokenizer's countTokens. Read and
		// close errors are rethrown as RuntimeException.
		final AssetManager assetManager = context.getResources().getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(path);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		final ArrayList<String[]> dataArray = new ArrayList<String[]>();

		final BufferedReader br = new BufferedReader(new InputStreamReader(
				inputStream));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				final CSVTokenizer st = new CSVTokenizer(line);
				final int cnt = st.countTokens();
				final String tokens[] = new String[cnt];
				int i = 0;
				// The cnt bound keeps the index inside the array even if the tokenizer yields more
				// tokens than it counted.
				while (st.hasMoreTokens() && cnt > i) {
					tokens[i] = st.nextToken().toString();
					i++;
				}
				dataArray.add(tokens);
			}
		} catch (final IOException e) {
			throw new RuntimeException("Error in reading CSV file: " + e);
		} finally {
			try {
				inputStream.close();
			} catch (final IOException e) {
				throw new RuntimeException("Error while closing input stream: "
						+ e);
			}
		}
		return dataArray;
	}

	/**
	 * Reads a scrambled CSV file from the assets folder into rows of tokens.
	 * 
	 * @return
	 */
	public static ArrayList<String[]> readCsvScramble(final Context context,
			final String path) {
		String json = null;

		try {
			final byte[] buf = readScrambleData(context, path, context
					.getApplicationContext().getPackageName().hashCode());
			json = new String(buf, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (json == null)
			return null;

		// Descrambled text is split on CRLF, and each line is tokenized into one row exactly as
		// readCsv does.
		final String[] texts = json.split("\r\n");
		final ArrayList<String[]> dataArray = new ArrayList<String[]>();
		for (int i = 0; i < texts.length; ++i) {
			final CSVTokenizer st = new CSVTokenizer(texts[i]);
			final int cnt = st.countTokens();
			final String tokens[] = new String[cnt];
			int j = 0;
			while (st.hasMoreTokens() && cnt > j) {
				tokens[j] = st.nextToken().toString();
				j++;
			}
			dataArray.add(tokens);
		}

		return dataArray;
	}

	/**
	 * Reads and descrambles a file from the assets folder.
	 * 
	 * @param context
	 * @param fileName
	 * @param id
	 * @return
	 */
	public static byte[] readScrambleData(final Context context,
			final String fileName, final int id) {
		// Reads the whole asset into a buffer sized by available() and passes it to
		// Scramble.decryption with the id as a decimal string. Any exception is printed and null
		// is returned; the stream is closed in finally.
		InputStream inputStream = null;
		byte[] data = null;
		try {
			final AssetManager assetManager = context.getAssets();
			inputStream = assetManager.open(fileName);
			final BufferedInputStream bis = new BufferedInputStream(
					inputStream);

			final byte[] ba = new byte[bis.available()];
			bis.read(ba);
			data = Scramble.decryption(String.valueOf(id), ba);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
		}

		return data;
	}

	/**
	 * Reads and descrambles a file from the local file system.
	 * 
	 * @param context
	 * @param fileName
	 * @param id
	 * @return
	 */
	public static byte[] readScrambleDataLocal(final Context context,
			final String fileName, final int id) {
		// Same steps as readScrambleData, but fileName is a file-system path opened with
		// FileInputStream instead of an asset name.
		FileInputStream fis = null;
		byte[] data = null;
		try {
			fis = new FileInputStream(fileName);

			final BufferedInputStream bis = new BufferedInputStream(fis);

			final byte[] ba = new byte[bis.available()];
			bis.read(ba);
			data = Scramble.decryption(String.valueOf(id), ba);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
		}

		return data;
	}
}
