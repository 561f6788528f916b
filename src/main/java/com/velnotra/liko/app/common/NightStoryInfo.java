/*
 * Supplies one short story per day, and setNightStoryData chooses between a background download
 * and the copy stored in SharedPreferences. The download fetches a CSV list using HTTP credentials
 * read from packaged data. It picks a row with a day-seeded random generator that avoids the
 * previously stored id, strips phoneme markup, and writes the row plus the current month/day into
 * preferences. Whatever the outcome, the task ends by reloading the fields from preferences, so
 * title() and text() are meant to be read once status() has left STATUS_LOADING.
 */
package com.velnotra.liko.app.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.velnotra.liko.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

import jp.ac.wakhok.tomoharu.csv.CSVTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NightStoryInfo {

    /**
     * Status starts at STATUS_NON on construction and becomes STATUS_LOADING when the download
     * task starts. It then ends as STATUS_SET_OK or STATUS_ERROR; a direct local load sets SET_OK,
     * or ERROR when it is given no context.
     */
    public enum eNIGHT_STORY_LOAD_STATUS {
        STATUS_NON,
        STATUS_LOADING,
        STATUS_SET_OK,
        STATUS_ERROR,
    }

    private eNIGHT_STORY_LOAD_STATUS mStatus;
    private int _id;
    private String _title;
    private String _text;
    private String _subTitle;
    private String _subText;
    /**
     * Id of the story stored before the current download; the selection loop skips rows with this
     * id, so consecutive picks differ whenever more than one row exists.
     */
    private int    _preId = -1;

    public ArrayList<String> _debugStoryList;

    public NightStoryInfo() {
        mStatus = eNIGHT_STORY_LOAD_STATUS.STATUS_NON;
        _id = -1;
        _title     = null;
        _text      = null;
        _subTitle  = null;
        _subText   = null;
        _debugStoryList  = null;
    }

    public eNIGHT_STORY_LOAD_STATUS status() {
        return mStatus;
    }

    public int id() {
        return _id;
    }
    public String title() {
        return _title;
    }
    public String text() {
        return _text;
    }
    public String subtitleTitle() {
        return _subTitle;
    }
    public String subtitleText() {
        return _subText;
    }

    /**
     * Clears the story fields and the debug list, but leaves mStatus and _preId as they were.
     */
    public void delete() {
        _id = -1;
        _title     = null;
        _text      = null;
        _subTitle  = null;
        _subText   = null;
        if (_debugStoryList != null) {
            _debugStoryList.clear();
            _debugStoryList  = null;
        }
    }

    public void setNightStoryData(Context context) {
        // 現在日付を取得
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        int day   = cal.get(Calendar.DAY_OF_MONTH);
        // Packs month and day into one int, e.g. month 3 day 5 gives 305, the same form the
        // download stores.
        int now =  month * 100 + day;
        // 前回取得時の月日を取得
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.preference_name), Context.MODE_PRIVATE);
        // The default 0 never equals a real month/day value, so the first call made with a network
        // connection always downloads.
        int data = pref.getInt(context.getString(R.string.preference_nighttalk_data), 0);

        // 前回取得から月/日が変わっているかつ、通信環境があるか判断
        if (now != data && Common.isNetworkConnected(context)) {
            loadHttpNightStoryData(context);
        }
        else {
            loadNightStoryData(context);
        }
    }

    public void loadNightStoryData(Context context) {
        // Without a context there is nothing to read, so the built-in story is used and the status
        // reports an error; the subtitle fields keep their previous values.
        if (context == null) {
            _id   = -1;
            _title       = "一寸法師";
            _text         = "昔々あるところに、おじいさんとおばあさんが暮らしていました。おじいさんが川で洗濯をしていると、川上から、小さなお椀に乗った、小さな男の子が流れてきました。";
            mStatus = eNIGHT_STORY_LOAD_STATUS.STATUS_ERROR;
            return;
        }
        // 保存済みのデータを読み込む
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.preference_name), Context.MODE_PRIVATE);
        _id   = pref.getInt(context.getString(R.string.preference_nighttalk_id), -1);
        _title       = pref.getString(context.getString(R.string.preference_nighttalk_title), "一寸法師");
        _text         = pref.getString(context.getString(R.string.preference_nighttalk_text), "昔々あるところに、おじいさんとおばあさんが暮らしていました。おじいさんが川で洗濯をしていると、川上から、小さなお椀に乗った、小さな男の子が流れてきました。");
        _subTitle  = pref.getString(context.getString(R.string.preference_nighttalk_sub_title), "");
        _subText   = pref.getString(context.getString(R.string.preference_nighttalk_sub_text), "");
        // Removing the opening tag text and the closing quote-slash leaves the reading inline,
        // e.g. <phoneme ph="x" /> becomes x; subtitle fields are not stripped.
        _title = _title.replaceAll("<phoneme ph=\"", "");
        _title = _title.replaceAll("\" />", "");
        _text = _text.replaceAll("<phoneme ph=\"", "");
        _text = _text.replaceAll("\" />", "");
        mStatus = eNIGHT_STORY_LOAD_STATUS.STATUS_SET_OK;
    }

    public void loadHttpNightStoryData(Context context) {
        final String STORY_LIST_URL = "https://stories.example/data/stories/sleeplessstories.csv";
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.preference_name), Context.MODE_PRIVATE);
        // Read before the task starts so the background selection can avoid the id currently
        // stored.
        _preId   = pref.getInt(context.getString(R.string.preference_nighttalk_id), -1);
        // Runs asynchronously; this method returns at once, and the fields change only in
        // onPostExecute.
        NightStoryLoadAsync task = new NightStoryLoadAsync(context);
        task.execute(STORY_LIST_URL);
    }

    // 非同期処理クラス
    private class NightStoryLoadAsync extends AsyncTask<String, Integer, String> {

        private Context mContext;

        public NightStoryLoadAsync(Context context)
        {
            mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground.
            mStatus = eNIGHT_STORY_LOAD_STATUS.STATUS_LOADING;
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Null means the credentials could not be read or the request failed; both end as
                // "error" and leave the saved story unchanged.
                String loadText = BasicAccessData(mContext, params[0]);
                if(loadText == null) {
                    return "error";
                }
                // Rows are split on CRLF only; the first row is a header, so text without CRLF
                // breaks leaves no rows and ends in the error path.
                ArrayList<String> storyList = new ArrayList<String>(Arrays.asList(loadText.split("\r\n")));
                // 先頭行は見出し
                storyList.remove(0);
                // 現在日付を取得
                Calendar cal = Calendar.getInstance();

                // 年と通算日からシードを作る
                long seed = cal.get(Calendar.YEAR) * cal.get( Calendar.DAY_OF_YEAR );
                // 乱数初期化
                Random rand = new Random(seed);
                // The seed is the year multiplied by the day of the year (day 40 gives year times
                // 40), so every run on the same day draws the same index sequence. An empty row
                // list makes nextInt throw, which is caught as an error.
                int index = rand.nextInt(storyList.size());
                // Redraws while the chosen row's first field equals the previous id; with a single
                // row the loop is skipped, so that story may repeat.
                while ( storyList.size() > 1 && _preId == Integer.parseInt(new CSVTokenizer(storyList.get(index)).nextToken().toString())) {
                    index = rand.nextInt(storyList.size());
                }
                CSVTokenizer csvTokenizer = new CSVTokenizer(storyList.get(index));
                // Columns are id, title and text, followed by an optional subtitle and subtext
                // that default to empty strings when the row is shorter.
                int saveId = Integer.parseInt(csvTokenizer.nextToken().toString());
                String saveTitle = csvTokenizer.nextToken().toString();
                String saveText  = csvTokenizer.nextToken().toString();
                String saveSubTitle = "";
                String saveSubText  = "";
                if(csvTokenizer.hasMoreTokens())  saveSubTitle = csvTokenizer.nextToken().toString();
                if(csvTokenizer.hasMoreTokens())  saveSubText  = csvTokenizer.nextToken().toString();
                // 月/日のみ取得する
                int month = cal.get(Calendar.MONTH) + 1;
                int day   = cal.get(Calendar.DAY_OF_MONTH);
                int now =  month * 100 + day;

                saveTitle = saveTitle.replaceAll("<phoneme ph=\"", "");
                saveTitle = saveTitle.replaceAll("\" />", "");
                saveText = saveText.replaceAll("<phoneme ph=\"", "");
                saveText = saveText.replaceAll("\" />", "");
                SharedPreferences.Editor editor = mContext.getSharedPreferences(mContext.getString(R.string.preference_name), Context.MODE_PRIVATE).edit();
                editor.putInt(mContext.getString(R.string.preference_nighttalk_id), saveId);
                editor.putString(mContext.getString(R.string.preference_nighttalk_title), saveTitle);
                editor.putString(mContext.getString(R.string.preference_nighttalk_text), saveText);
                editor.putString(mContext.getString(R.string.preference_nighttalk_sub_title), saveSubTitle);
                editor.putString(mContext.getString(R.string.preference_nighttalk_sub_text), saveSubText);
                editor.putInt(mContext.getString(R.string.preference_nighttalk_data), now);
                // commit writes synchronously, which is acceptable because this runs on the
                // background thread. The month/day stamp goes in the same batch, so it is set only
                // together with a new story.
                editor.commit();

                storyList.clear();

            } catch (Exception e) {
                // Any network or parse exception lands here, including a non-numeric id or a row
                // with fewer than three fields.
                mStatus = eNIGHT_STORY_LOAD_STATUS.STATUS_ERROR;
                e.printStackTrace();
                return "error";
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
        }

        @Override
        protected void onPostExecute(String result)
        {
            // AsyncTaskの処理完了時に実行される
            if (result.equals( "error" ) )
                mStatus = eNIGHT_STORY_LOAD_STATUS.STATUS_ERROR;
            else
                mStatus = eNIGHT_STORY_LOAD_STATUS.STATUS_SET_OK;

            // Reloads from preferences in both cases: after success that is the new story, and
            // after an error it is the previously saved one or the built-in default.
            NightStoryInfo.this.loadNightStoryData(mContext);
        }
    }

    // 外部接続系
    private static String BasicAccessData(Context context, String url) throws Exception{

        StringBuilder sb = new StringBuilder(url);
        HttpGet req = new HttpGet( sb.toString() );

        String account = null;
        String pass    = null;

        byte[] b;
        try {
            // The packaged data is read through Analyze.readScrambleData with the package name's
            // hash code as its last argument and parsed as JSON rows. The values under the two
            // keys become the user name and password.
            b = Analyze.readScrambleData(context, "item/basic", context.getApplicationContext().getPackageName().hashCode() );
            ResourceJson resJson = new ResourceJson(new String(b, "UTF-8"));
            // If several rows hold the same key, the last one wins; if either value is missing, no
            // request is made and null is returned.
            for(ContentValues v: resJson.data) {
                if (v.containsKey("|a|")) {
                    account = v.getAsString("|a|");
                }
                if (v.containsKey("|p|")) {
                    pass = v.getAsString("|p|");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        String data = null;
        if (account != null && pass != null) {
            DefaultHttpClient http = new DefaultHttpClient();

            // ログイン情報収得
            UsernamePasswordCredentials _login = new UsernamePasswordCredentials( account ,pass);
            // Credentials are bound to the request's host and port; URI.getPort gives -1 when the
            // URL names no port, which AuthScope treats as any port.
            AuthScope _sc = new AuthScope(req.getURI().getHost(),req.getURI().getPort());
            http.getCredentialsProvider().setCredentials(_sc, _login);

            try {
                HttpResponse response = http.execute(req);

                // The status code is only printed; the body is returned whatever the code is.
                int code = response.getStatusLine().getStatusCode();
                System.out.println("code = " + code);

                HttpEntity entity = response.getEntity();

                data = EntityUtils.toString(entity, "UTF-8");

                entity.consumeContent();
            } catch (Exception e) {
                // Request failures are logged and swallowed, leaving data null, while exceptions
                // from reading the packaged data propagate to the caller.
                e.printStackTrace();
            } finally {
                // Connectionを閉じます。
                http.getConnectionManager().shutdown();
            }
        }

        return data;
    }

    /**
     * Reads the whole body of an unauthenticated GET into memory. On failure it closes whatever
     * was opened, ignores close errors, and rethrows the first exception.
     */
    private static byte[] http2data(String url) throws Exception{

        byte[] w = new byte[1024];
        int size;
        HttpURLConnection c = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            URL u = new URL(url);

            c = (HttpURLConnection)u.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            in = c.getInputStream();

            out = new ByteArrayOutputStream();
            // read returns -1 at end of stream, ending the loop; the 1024-byte buffer is reused
            // for every chunk.
            while((size = in.read(w)) > 0) {
                out.write(w, 0, size);
            }

            out.close();

            in.close();
            c.disconnect();

            return out.toByteArray();

        } catch (Exception e) {
            // 前の例外を上書きしないように、一度例外を保存する
            Exception e2 = e;
            try {
                if (c != null) c.disconnect();
            } catch (Exception exp) {}
            try {
                if (in != null) in.close();
            } catch (Exception exp) {}
            try {
                if (out != null) out.close();
            } catch (Exception exp) {}

            throw e2;
        }
    }
}
