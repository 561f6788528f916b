/*
 * Maps speech-recognition utterance keys and morning-info keys to script name strings, returning
 * an empty string for a null or unmapped key. Most utterance keys map to their own name with a
 * "result_" prefix. Anime-related keys instead share one script name and record the specific item
 * by writing an id into the application-wide DataManager's talkTextInfo().mSetId. The returned
 * name and that id are therefore set together in one call, and a script chosen for those shared
 * names depends on the id written by the same call. The morning-info lookup is separate and has no
 * side effects.
 */
package com.velnotra.liko.app.script;

import android.util.Log;

import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.DataManager;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceMorningInfo;
import com.draratro.csx.sagent.client.ooy_manager.OoylikoKeySentenceUtterance;

/**
 * Holds only static lookups and no fields of its own; the only state it touches is the DataManager
 * reached through MyApplication.
 */
public class ResultRecognizerOoy
{
	/**
	 * Returns the script name for key. For example, HOT gives "result_HOT", ANIME_EXPLAIN_3 gives
	 * "result_ANIME_EXPLAIN_ID", and any constant without a case falls to default and gives "".
	 */
	public static String resultRecognizerOoy(OoylikoKeySentenceUtterance key)
	{	
		String scrName = "";
		
		// Switching on a null enum reference throws NullPointerException, so this check must come
		// before the switch; null yields "" with no logging.
		if(key == null)
		{
			return scrName;
		}
		// 置き換え文字列をセレクトする
		switch (key) {
		case A_HAPPY_NEW_YEAR:
			scrName = "result_A_HAPPY_NEW_YEAR";
			break;
		case BUY_CLOTHES:
			scrName = "result_BUY_CLOTHES";
			break;
		case CHANGE_CLOTHES:
			scrName = "result_CHANGE_CLOTHES";
			break;
		case CHANGE_SETTING:
			scrName = "result_CHANGE_SETTING";
			break;
		case COLD:
			scrName = "result_COLD";
			break;
		case CONFIRM_ALARM:
			scrName = "result_CONFIRM_ALARM";
			break;
		case DANCE:
			scrName = "result_DANCE";
			break;
		case FORGET_ANYTHING:
			scrName = "result_FORGET_ANYTHING";
			break;
		case FORTUNE_TELLING:
			scrName = "result_FORTUNE_TELLING";
			break;
		case GARBAGE:
			scrName = "result_GARBAGE";
			break;
			
		case GOOD_EVENING:
			scrName = "result_GOOD_EVENING";
			break;
		case GOOD_MORNING:
			scrName = "result_GOOD_MORNING";
			break;
		case GOOD_NIGHT:
			scrName = "result_GOOD_NIGHT";
			break;
		case HELLO:
			scrName = "result_HELLO";
			break;
		case HELP:
			scrName = "result_HELP";
			break;
		case HOT:
			scrName = "result_HOT";
			break;
		case HOW_OLD:
			scrName = "result_HOW_OLD";
			break;
			
		case I_AM_GOING:
			scrName = "result_I_AM_GOING";
			break;
		case I_AM_HOME:
			scrName = "result_I_AM_HOME";
			break;
		case KONNICHIHA:
			scrName = "result_KONNICHIHA";
			break;
		case MARRY_ME:
			scrName = "result_MARRY_ME";
			break;
		case MERRY_CHRISTMAS:
			scrName = "result_MERRY_CHRISTMAS";
			break;
		case NOT_SET_TOMORROW:
			scrName = "result_NOT_SET_TOMORROW";
			break;
		case LIGHT_SEXY:
			scrName = "result_LIGHT_SEXY";
			break;
			
		case SELF_INTRODUCE:
			scrName = "result_SELF_INTRODUCE";
			break;
		case SING:
			scrName = "result_SING";
			break;
		case SLEEPING:
			scrName = "result_SLEEPING";
			break;
		case SORRY:
			scrName = "result_SORRY";
			break;
		case STAY_WITH_YOU_TONIGHT:
			scrName = "result_STAY_WITH_YOU_TONIGHT";
			break;
		case TALK_TO_ME:
			scrName = "result_TALK_TO_ME";
			break;
		case AIZUTI:
			scrName = "result_AIZUTI";
			break;
		case BATH:
			scrName = "result_BATH";
			break;
		case BYEBYE:
			scrName = "result_BYEBYE";
			break;
		case CANCEL:
			scrName = "result_CANCEL";
			break;
		case COMFORT:
			scrName = "result_COMFORT";
			break;
		case DO_NOT_UNDERSTAND:
			scrName = "result_DO_NOT_UNDERSTAND";
			break;
		case DO_YOUR_BEST:
			scrName = "result_DO_YOUR_BEST";
			break;
		case FOOL_SENTENCE:
			scrName = "result_FOOL_SENTENCE";
			break;
			
		case YOROSHIKU:
			scrName = "result_YOROSHIKU";
			break;
		case POSITIVE_TALK:
			scrName = "result_POSITIVE_TALK";
			break;
		case NEUTRAL_TALK:
			scrName = "result_NEUTRAL_TALK";
			break;
		case NEGATIVE_TALK:
			scrName = "result_NEGATIVE_TALK";
			break;
		case HIMA:
			scrName = "result_HIMA";
			break;
		case SENSITIVE_QUESTION:
			scrName = "result_SENSITIVE_QUESTION";
			break;
		case HOW_ARE_YOU:
			scrName = "result_HOW_ARE_YOU";
			break;
		case HUNGRY:
			scrName = "result_HUNGRY";
			break;
		case LIKE:
			scrName = "result_LIKE";
			break;


		case LOCATION:
			scrName = "result_LOCATION";
			break;
		case LOVE:
			scrName = "result_LOVE";
			break;
		case META:
			scrName = "result_META";
			break;
		case NO_FUNCTION:
			scrName = "result_NO_FUNCTION";
			break;
		case PLAY:
			scrName = "result_PLAY";
			break;
		case SAY_AGAIN:
			scrName = "result_SAY_AGAIN";
			break;
		case I_AM_SICK:
			scrName = "result_I_AM_SICK";
			break;
		case SMILE:
			scrName = "result_SMILE";
			break;
		case TAKE_CARE:
			scrName = "result_TAKE_CARE";
			break;
		case THANK_YOU:
			scrName = "result_THANK_YOU";
			break;
		case I_AM_TIRED:
			scrName = "result_I_AM_TIRED";
			break;
		case TODAYS_EVENT:
			scrName = "result_TODAYS_EVENT";
			break;


		case USER_BIRTHDAY:
			scrName = "result_USER_BIRTHDAY";
			break;
		case UNDERSTAND:
			scrName = "result_UNDERSTAND";
			break;
		case CALL_USER_NAME:
			scrName = "result_CALL_USER_NAME";
			break;
		case UNINSTALL:
			scrName = "result_UNINSTALL";
			break;
		case WAIT:
			scrName = "result_WAIT";
			break;
		case WHAT_ARE_YOU_DOING:
			scrName = "result_WHAT_ARE_YOU_DOING";
			break;
		case WEATHER_TODAY:
			scrName = "result_WEATHER_TODAY";
			break;
		case WEATHER_TOMORROW:
			scrName = "result_WEATHER_TOMORROW";
			break;
		case SLEEPLESS:
			scrName = "result_SLEEPLESS";
			break;


			
		case LIKO:
			scrName = "result_LIKO";
			break;
		case LIKO_BIRTHDAY:
			scrName = "result_LIKO_BIRTHDAY";
			break;
		case PRAISE_LIKO:
			scrName = "result_PRAISE_LIKO";
			break;
		case COMPLIMENT_CLOTHS:
			scrName = "result_COMPLIMENT_CLOTHS";
			break;
			
		// The fixed id is written alongside the name. This method never clears mSetId, so after a
		// call for a non-anime key it still holds whatever value was last set.
		case ANIME_STORY:
			{
				scrName = "result_ANIME_STORY";

				DataManager mData = MyApplication.getDataManager();				
				mData.talkTextInfo().mSetId = "ANIME_STORY";
			}
			break;
		case ANIME_FEATURE:
			{
				scrName = "result_ANIME_FEATURE";

				DataManager mData = MyApplication.getDataManager();				
				mData.talkTextInfo().mSetId = "ANIME_FEATURE";
			}
			break;
		case ANIME_EXPLAIN:
			scrName = "result_ANIME_EXPLAIN";
			break;
		// All twelve keys share one script name, and the key's own toString() text becomes the
		// distinguishing id. For example, ANIME_EXPLAIN_7 writes that constant's string into
		// mSetId.
		case ANIME_EXPLAIN_1:
		case ANIME_EXPLAIN_2:
		case ANIME_EXPLAIN_3:
		case ANIME_EXPLAIN_4:
		case ANIME_EXPLAIN_5:
		case ANIME_EXPLAIN_6:
		case ANIME_EXPLAIN_7:
		case ANIME_EXPLAIN_8:
		case ANIME_EXPLAIN_9:
		case ANIME_EXPLAIN_10:
		case ANIME_EXPLAIN_11:
		case ANIME_EXPLAIN_12:
			{
				scrName = "result_ANIME_EXPLAIN_ID";

				DataManager mData = MyApplication.getDataManager();				
				mData.talkTextInfo().mSetId = resultRecognizerOoyExplain(key);
			}
			break;
		case ACTIVERAID:
			scrName = "result_ACTIVERAID";
			break;
		case KUROSAWATOMOYO:
			scrName = "result_KUROSAWATOMOYO";
			break;
		case COMICMARKET_1:
			scrName = "result_COMICMARKET_1";
			break;
		// Same pattern as the explain keys: every listed term returns "result_ANIME_TERM", and the
		// specific term reaches the script only through mSetId.
		case MEANING_TERM_ZABUTON:
		case MEANING_TERM_MUSUMESAN:
		case MEANING_TERM_SUIBOTSU:
		case MEANING_TERM_MYUTOSU:
		case MEANING_TERM_ROGOSU:
		case MEANING_TERM_KOUKIKYOUIKUGAKUEN:
		case MEANING_TERM_RUDORA:
		case MEANING_TERM_SHINMYOUAMU:
		case MEANING_TERM_KUROKITAKERU:
		case MEANING_TERM_SENASOUICHIROU:
		case MEANING_TERM_KAZARIASAMI:
		case MEANING_TERM_HOSHIMIYAHARUKA:
		case MEANING_TERM_FUNASAKAYASUHARU:
		case MEANING_TERM_KYOUKAISAN:
		case MEANING_TERM_SADONAMIHEI:
		case MEANING_TERM_YAMABUKIHINATA:
		case MEANING_TERM_EMILIAEDELMAN:
		case MEANING_TERM_KABURAGIMARIMO:
		case MEANING_TERM_ABIGAILMARTINEZ:
		case MEANING_TERM_KYOUKAISAMA:
			{
				scrName = "result_ANIME_TERM";

				DataManager mData = MyApplication.getDataManager();				
				mData.talkTextInfo().mSetId = resultRecognizerOoyMeaningTerm(key);
			}
			break;
			
		
			
		// Any constant not listed above leaves scrName empty and touches no shared state.
		default:
			break;	
	}
		
	// Runs for every non-null key, so an unmapped key logs the method name followed by nothing.
	Log.d("", "resultRecognizerOoy " + scrName);
	
	return scrName;
}

	/**
	 * Maps each of five morning-info constants to its own script name by reference comparison; a
	 * null key or any other value returns "". Unlike the utterance mapper, it neither logs nor
	 * writes to DataManager.
	 */
	public static String resultMorningInfo(OoyKeySentenceMorningInfo key)
	{

		// Starts empty, so a key matching none of the branches below returns the same result as
		// null.
		String resultName = "";

		if(key == null)
		{
			return resultName;
		}

		if(key == OoyKeySentenceMorningInfo.FORGET_ANYTHING)
		{
			resultName = "morning_info_wasuremono";
		}
		else if(key == OoyKeySentenceMorningInfo.FORTUNE_TELLING)
		{
			resultName = "morning_info_uranai";
		}
		else if(key == OoyKeySentenceMorningInfo.GARBAGE)
		{
			resultName = "morning_info_garbage";
		}
		else if(key == OoyKeySentenceMorningInfo.SCHEDULE)
		{
			resultName = "morning_info_schedule";
		}
		else if(key == OoyKeySentenceMorningInfo.WEATHER)
		{
			resultName = "morning_info_wather";
		}

		return resultName;
	}

	/**
	 * Builds the mSetId for explain keys from the key's toString() text, or "" for null. Its only
	 * caller reaches it after null has already been ruled out.
	 */
	private static String resultRecognizerOoyExplain(OoylikoKeySentenceUtterance key)
	{
		//デフォルト值"";

		String setID = "";
		if(key != null)
		{
			setID = key.toString();
		}

		return setID;
	}
	/**
	 * Gives the same result for a given key as the explain helper: the key's toString() text, or
	 * "" for null.
	 */
	private static String resultRecognizerOoyMeaningTerm(OoylikoKeySentenceUtterance key)
	{
		//デフォルト值"";
		String setID = "";
		if(key != null)
		{
			setID = key.toString();
		}

		return setID;
	}
	
}
