/*
 * Keeps a CSV list of dialogue lines fetched over HTTP with basic authentication, and picks out
 * the caption and text whose first column equals a requested ID. checkLoadTalkTextData decides
 * once per calendar day whether to download. setTalkTextData records the wanted type and ID, then
 * either starts the download or reads the saved copy. The background task saves the whole CSV to a
 * private file, stamps the day in SharedPreferences, and then looks up the ID recorded at that
 * moment, so a request made while loading is still answered. mStatus is the shared state that
 * callers poll through status, isLoadEnd and isError.
 */
package com.velnotra.liko.app.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.velnotra.liko.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import jp.ac.wakhok.tomoharu.csv.CSVTokenizer;
import jp.live2d.util.UtFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * セリフの管理を行う
 * ネットから取得したCSV形式のセリフリストを保存し、IDに一致する1項目を取り出す。
 *    ID,Caption,text body
 */
public class TalkTextInfo {

	/**
	 * Written both from the calling thread and from the background task, and polled by callers to
	 * learn when caption and text are ready.
	 */
	public enum eTALK_TEXT_LOAD_STATUS {
	  STATUS_NON,		//未実行（完了） or エラー なし
	  STATUS_LOADING,	//読み込み中
	  STATUS_SET_OK,	//読み込み完了
	  STATUS_ERROR,		//読み込み失敗
	}

	public enum eTALK_TEXT_LOAD_TYPE {
	  TYPE_NON,			//未読み込み中
	  TYPE_ANIME_STORY,	//アニメストーリのテキストデータ
	  TYPE_ANIME_FEATURE,		//アニメ特徴のテキストデータ
	  TYPE_ANIME_EXPLAIN,		//アニメ説明のテキストデータ
	  TYPE_MEANING_TERM,		//用語のテキストデータ
	}

	/**
	 * Private file name under which the downloaded CSV is stored and from which
	 * loadTalkTextListData reads it back.
	 */
	final private String TALK_TEXT_SAVE_FILE		 = "liko_talk_text";
	/**
	 * String keys accepted by the String overload of setTalkTextData; the last of them maps to
	 * TYPE_MEANING_TERM.
	 */
	final private String SYSTEM_TEXT_TYPE_STORY   = "anime_story";
	final private String SYSTEM_TEXT_TYPE_FEATURE = "anime_feature";
	final private String SYSTEM_TEXT_TYPE_EXPLAIN  = "anime_explain";
	final private String SYSTEM_TEXT_TYPE_TEAM   = "anime_team";

	/**
	 * ロード終了データを取り出すためのID
	 */
	public String			mSetId;
	/** 読み込み先ステータス */
	private eTALK_TEXT_LOAD_STATUS mStatus;
	/** 読み込み先外部データ種別 */
	private eTALK_TEXT_LOAD_TYPE mType;

	/** 取得キーID ここから該当のテキストデータを取り出す */
	private String			mId;
	/** 表示されるセリフのキャプション */
	private String			mCaption;
	/** 表示されるセリフ */
	private String			mText;
	/** 表示されるセリフ内容の補足 */
	private String			mSubText;

	/** セリフ読み込み完了フラグ */
	private boolean			mLoadCheck;

	/**
	 * コンストラクタで情報をクリア
	 */
	public TalkTextInfo() {
		super();

		mId = null;
		mCaption = null;
		mText = null;
		mSubText = null;
		mLoadCheck = false;
		mId = null;
		mCaption = null;
		mText = null;
		mSubText = null;
		mLoadCheck = false;

		mStatus = eTALK_TEXT_LOAD_STATUS.STATUS_NON;
		mType = eTALK_TEXT_LOAD_TYPE.TYPE_NON;
	}

	public eTALK_TEXT_LOAD_STATUS status() {
		return mStatus;
	}

	public boolean isLoadEnd() {
		return mStatus == eTALK_TEXT_LOAD_STATUS.STATUS_SET_OK;
	}

	public boolean isError() {
		return mStatus == eTALK_TEXT_LOAD_STATUS.STATUS_ERROR;
	}

	/** １データ分のキャプショを取得 */
	public String caption() {
		return (mCaption == null) ? "" : mCaption;
	}
	/** １データ分のセリフを取得 */
	public String text() {
		return (mText == null) ? "" : mText;
	}
	/** １データ分のセリフの補足を取得 */
	public String subtitleText() {
		return (mSubText == null) ? "" : mSubText;
	}

	/**
	 * Clears only the strings and leaves mStatus as it is, so isLoadEnd can stay true while
	 * caption and text return empty strings.
	 */
	public void delete() {
		mId = null;
		mCaption = null;
		mText = null;
		mSubText = null;
	}

	/**
	 * 同じ日付の間は、データの更新を行わない。
	 * @param context
	 */
	public void checkLoadTalkTextData(Context context) {

		//データの更新が有効かを判定するため、現在の月日を取得する
		Calendar calendar = Calendar.getInstance();

		int  month  = calendar.get(Calendar.MONTH) + 1;
		int  date  = calendar.get(Calendar.DATE);

		// Day stamp as month times 100 plus day of month, e.g. March 7 gives 3*100+7 = 307; the
		// year is not part of it.
		int  today  = month * 100 + date;

		String prefName = context.getString(R.string.preference_name);
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// Defaults to 0 when nothing was ever saved, which never equals a real stamp (the lowest
		// is 101), so the first run downloads when online.
		int  dataDay	 = pref.getInt(context.getString(R.string.preference_talktext_anime_data), 0);

		if (today != dataDay)  {
			//ネットに接続されていれば、最新データをネットから取得する
			if (Common.isNetworkConnected(context)) {
				mId = null;
				mType = eTALK_TEXT_LOAD_TYPE.TYPE_NON;
				// mType is reset to TYPE_NON so the task only downloads and saves, and does not
				// look up an old ID when it finishes.
				loadHttpTalkTextData(context);
			}
			//ネットにつながっていなければ、未読み込みの状態にする
			else {
				mId = null;
				mType = eTALK_TEXT_LOAD_TYPE.TYPE_NON;
				mStatus = eTALK_TEXT_LOAD_STATUS.STATUS_NON;
			}
		} else {
			// On the same day the saved file is taken as current and marked ready without any
			// download.
			mLoadCheck = true;
			mStatus = eTALK_TEXT_LOAD_STATUS.STATUS_SET_OK;
		}
	}

	/**
	 * 他機能から本クラスを使用する際に値を設定するタイプがStringなので、
	 * このクラスの内部で使用しているenum値に置き換える。
	 * @param context
	 * @param type
	 * @param id
	 */
	public void setTalkTextData(Context context, String type, String id) {

		// Type strings not listed here are ignored, leaving type, ID and status unchanged.
		if (SYSTEM_TEXT_TYPE_STORY.equals(type)) {
			setTalkTextData(context, eTALK_TEXT_LOAD_TYPE.TYPE_ANIME_STORY, id);
		} else if (SYSTEM_TEXT_TYPE_FEATURE.equals(type)) {
			setTalkTextData(context, eTALK_TEXT_LOAD_TYPE.TYPE_ANIME_FEATURE, id);
		} else if (SYSTEM_TEXT_TYPE_EXPLAIN.equals(type)) {
			setTalkTextData(context, eTALK_TEXT_LOAD_TYPE.TYPE_ANIME_EXPLAIN, id);
		} else if (SYSTEM_TEXT_TYPE_TEAM.equals(type)) {
			setTalkTextData(context, eTALK_TEXT_LOAD_TYPE.TYPE_MEANING_TERM, id);
		}
	}
	/**
	 * セリフの設定を行う。
	 * リストが未読み込みなら、ネットからの読み込みを行う。
	 * @param context
	 */
	public void setTalkTextData(Context context, eTALK_TEXT_LOAD_TYPE  type, String id) {

		mType = type;
		mId = id;
		// Until the list is ready, the type and ID are only recorded, and the download task reads
		// them when it finishes; while a download is running, no second task is started.
		if (mStatus != eTALK_TEXT_LOAD_STATUS.STATUS_SET_OK) {  //ネットからの読み込みも未だの時
			if (mStatus != eTALK_TEXT_LOAD_STATUS.STATUS_LOADING) {
				loadHttpTalkTextData(context);
			}
		}
		//Contextが無ければ、情報をクリアしてエラーとする。
		else if (context == null) {
			mId = "";
			mCaption = "";
			mText = "";
			mStatus = eTALK_TEXT_LOAD_STATUS.STATUS_ERROR;
		} else {
			// Looks up the ID synchronously in the saved file; a missing ID leaves caption and
			// text null, which the getters turn into empty strings.
			loadTalkTextListData(context, type, id);
			mStatus = eTALK_TEXT_LOAD_STATUS.STATUS_SET_OK;
		}
	}

	/**
	 * HTTPから、セリフリストの読み込み
	 */
	public void loadHttpTalkTextData(Context context) {
		// AsyncTask.execute runs onPreExecute on this thread before returning, so the status is
		// STATUS_LOADING once this method ends.
		mStatus = eTALK_TEXT_LOAD_STATUS.STATUS_NON;
		TalkTextLoadAsync  task  = new TalkTextLoadAsync(context);
		task.execute(new String[]{"https://data.example/data/semantic/anime_data.csv"});
	}

	/**
	* ネットからCSVファイルを読み込む。（基本認証）
	* 取得できなかったときはnullを返す
	*
	* @param context
	* @param path 読み込むURLパス
	* @return CSVファイルの文字列
	* @throws Exception 例外
	*/
	private static String BasicAccessData(Context context, String path)throws Exception {
		StringBuilder sb = new StringBuilder();
		String accountName    = null;
		String accountPass   = null;
		byte[] wkData = null;

		sb.append(path);

		HttpGet req = new HttpGet(sb.toString());

		String userData = "";

		//暗号化された認証情報を読み込む
		try {
			// The user name and password come from a packaged resource read through Analyze with
			// the package name's hash, then parsed with ResourceJson.
			wkData = Analyze.readScrambleData(context, "item/basic", context.getApplicationContext().getPackageName().hashCode());
			userData = new String(wkData ,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		ArrayList<ContentValues> jsonDataList = new ResourceJson(userData).data;
		// When several entries carry the keys, the values from the last such entry are used.
		for (ContentValues values: jsonDataList) {
			if (values.containsKey("|a|"))
				accountName = values.getAsString("|a|");
			if (values.containsKey("|p|"))
				accountPass = values.getAsString("|p|");
		}

		//ユーザー名・ユーザーパスのタグがないといけない。
		String  body      = null;

		if ((accountName != null) && (accountPass != null)) {
			DefaultHttpClient http = new DefaultHttpClient();

			//ユーザー情報をセット
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(accountName, accountPass);
			// The credentials apply only to the request's own host and port.
			AuthScope scope = new AuthScope(req.getURI().getHost(), req.getURI().getPort());
			http.getCredentialsProvider().setCredentials(scope, credentials);

			try {
				HttpResponse res = http.execute(req);
				int statusCode = res.getStatusLine().getStatusCode();
				//取得できない
				//例外はなげずにnullを返す
				if (statusCode == 404) {
					return null;
				}
				HttpEntity entity = res.getEntity();
				body = EntityUtils.toString(entity, "UTF-8");
				entity.consumeContent();
			} catch (Exception e) {
				// Other failures during the request are printed and leave body null, which the
				// task treats as an error.
				e.printStackTrace();
			} finally {
				// Runs on every path, including the 404 return, to release the client's
				// connections.
				http.getConnectionManager().shutdown();
			}
		}
		return body;
	}


	/**
	 * 保存済みのセリフリストから、IDに一致するキャプションとセリフを取り出す。
	 * 見つからない場合はnullのままとなる。
	 * @param context	Contextメソッド呼び出し元
	 * @param type		読み込み先外部データ種別
	 * @param id		取得キーID
	 */
	private void loadTalkTextListData(Context context, eTALK_TEXT_LOAD_TYPE  type, String id) {
		if (saveFileExists(context, TALK_TEXT_SAVE_FILE)) {
			byte[] buf = readFile(context, TALK_TEXT_SAVE_FILE);
			ArrayList<String> loadList;
      // A null buffer from readFile makes new String throw, which is caught here and leaves the
      // fields untouched.
      try {
        //バイト配列を文字列に変換する
        String loadText = new String(buf,"UTF-8");
        // Lines are split on CRLF only, so a file using bare LF line ends stays one line.
        loadList = new ArrayList<>(Arrays.asList(loadText.split("\r\n")));
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }

      //一番上は説明文なので削除
      loadList.remove(0);

			// The header line has been dropped; the fields are cleared so that a missing ID yields
			// empty getters instead of the previous entry's text.
			mCaption = null;
			mText = null;
			CSVTokenizer csvTokenizer;
			for (int i = 0; i < loadList.size(); i ++) {
				csvTokenizer = new CSVTokenizer(loadList.get(i));
				// The first column is the ID; on the first match the next two columns become
				// caption and text, and later duplicates of that ID are ignored.
				String csvId = csvTokenizer.nextToken().toString();
				if (id.equals(csvId)) {
					mCaption = csvTokenizer.nextToken().toString();
					mText = csvTokenizer.nextToken().toString();
					break;
				}
			}//for
			loadList.clear();
		}//if
	}//loadTalkTextListData()

	/**
	 * 文字列をファイルに保存
	 * @param context	Contextメソッド呼び出し元
	 * @param list		読み込み先のCSVフォーマット形式のString文字列
	 */
	private boolean saveTalkTextListData(Context context, String list) {
		// Returns false on encoding or write failure, and the task then skips the day stamp, so
		// the next daily check downloads again.
		try {
			//String型のデータを一旦バイト配列に変換
			if (!writeFile(context, TALK_TEXT_SAVE_FILE, list.getBytes("UTF-8"))) {
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	* 指定ファイルが存在するかを返す
	* @param context 呼び出し元から受け取ったコンテキスト
	* @param filename ファイル名
	* @return 存在すればtrue、無ければfalse
	*/
	private boolean saveFileExists(Context context, String filename) {
		// getFileStreamPath points into the same private directory that openFileOutput and
		// openFileInput use.
		File saveFile = context.getFileStreamPath(filename);
		//ファイルが存在しなければ、falseを返す
		if (!saveFile.exists()) {
			return false;
		}
		return true;
	}

	/**
	* データをファイルに書き込む
	* @param context 呼び出し元から渡されたコンテキスト
	* @param filename ファイル名
	* @param buf 書き込むバイト列
	* @return 書き込めればtrue、失敗すればfalse
	*/
	private boolean writeFile(Context context, String filename, byte[] buf) {
		FileOutputStream out = null;

		try {
			// MODE_PRIVATE replaces any earlier file, so each download overwrites the previous
			// list.
			out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			out.write(buf);
			out.flush();
		} catch (Exception e) {
			return false;
		} finally {
			// FileOutputStreamのクローズ
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * ファイルからバイト列を読み込む
	 * @param filename ファイル名
	 * @return 読み込んだバイト列
	 */
	private byte[] readFile(Context context, String filename) {
		byte[] buf = null;
		// Returns null when the file is missing.
		try {
			//指定ファイルから読み取り
			FileInputStream in = context.openFileInput(filename);
			buf = UtFile.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return buf;
	}

	/**
	 * セリフリストの取得と保存を非同期で行う.
	 */
	private class TalkTextLoadAsync	extends AsyncTask<String, Integer, String> {

		/** リソース読み込み用のContext */
		private Context		mContext;

		/** コンストラクタ */
		public TalkTextLoadAsync(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the thread that called execute, before doInBackground starts.
			mStatus = eTALK_TEXT_LOAD_STATUS.STATUS_LOADING;
		}//onPreExecute()

		@Override
		protected String doInBackground(String... params) {
			boolean	bSaveOk = false;
			int		month, date, today;

			try {
				//ネットからCSV情報を取得する
				//CSVを丸ごと保存した後に、改めて、キーデータを検索してデータを取り出す
				String loadText = BasicAccessData(mContext, params[0]);
				if (loadText == null) {
					return "error";
				}
		        ArrayList<String> loadList;
		        loadList = new ArrayList<>(Arrays.asList(loadText.split("\r\n")));

		        //一番上は説明文なので削除
		        loadList.remove(0);
				// The raw text is saved with its header, and the header is skipped again when
				// reading.
				bSaveOk = saveTalkTextListData(mContext, loadText);

				if (bSaveOk) {
			        //書き込みを行った際の月日を取得し、その値を保存する
					Calendar	calendar  = Calendar.getInstance();
					month  = calendar.get(Calendar.MONTH) + 1;
					date   = calendar.get(Calendar.DATE);
					// The same month*100+day stamp that checkLoadTalkTextData compares against.
					today  = month * 100 + date;

					SharedPreferences pref  = mContext.getSharedPreferences(  mContext.getString(R.string.preference_name), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt(mContext.getString(R.string.preference_talktext_anime_data), today);
					editor.commit();
				}
				loadList.clear();

			} catch (Exception e) {
				// Set from the background thread; onPostExecute sets the same value again on the
				// UI thread.
				mStatus = eTALK_TEXT_LOAD_STATUS.STATUS_ERROR;
				e.printStackTrace();
				return "error";
			}

			// mType and mId are read at this point, so an ID passed to setTalkTextData during
			// loading is looked up here; TYPE_NON means download and save only.
			if (mType != eTALK_TEXT_LOAD_TYPE.TYPE_NON) {
				loadTalkTextListData(mContext, mType, mId);
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Any result other than error, including one where the save failed, marks the list
			// ready.
			if (result.equals("error")) {
				mStatus = eTALK_TEXT_LOAD_STATUS.STATUS_ERROR;
			} else {
				mLoadCheck = true;
				mStatus = eTALK_TEXT_LOAD_STATUS.STATUS_SET_OK;
			}
		}//onPostExecute()
	}
}
