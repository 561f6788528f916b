/*
 * Checks a serial code with a remote service and reports the result to a listener.
 * serialCodeHttpPost starts an AsyncTask. Its background step reads an item list and finds the
 * service code pair for the given item code. It then posts those codes with the serial, an account
 * hash and device info. If the first reply's resultCode is S02000, it makes a second post carrying
 * the returned session_id. The task and the outer object share mbHttpConnect, true while a request
 * runs, and mResultMessage, which onPostExecute passes to the listener on the UI thread.
 */
package com.velnotra.liko.app.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.velnotra.liko.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerialCode {
    private final String HTTP_POST_PIN_URL_DEBUG = "https://stg-gw.mora.jp/checkPin.php";
    private final String HTTP_POST_PIN_URL = "https://gw.mora.jp/checkPin.php";;
    private final String HTTP_POST_DL_URL_DEBUG = "https://stg-gw.mora.jp/noticeDL.php";
    private final String HTTP_POST_DL_URL = "https://gw.mora.jp/noticeDL.php";;

    private final String SESSION_ID_PIN_SUCCESS = "S02000";
    private final String SESSION_ID_DL_SUCCESS = "S03000";

    /**
     * True from serialCodeHttpPost until the task's onPostExecute ends; clear() resets it without
     * stopping a task that is still running.
     */
    private boolean mbHttpConnect = false;

    /**
     * Message text from the last reply; reset to null in onPreExecute and set to a fixed error
     * string whenever the task ends with a null code.
     */
    private String mResultMessage = null;

    public SerialCode() {

    }

    public void clear() {
        mbHttpConnect = false;
    }

    public boolean isHttpConnect() {
        return mbHttpConnect;
    }

    public String getResultMessage() {
        return mResultMessage;
    }

    // サービスコードが返ってきたか調べる
    public boolean checkResultSuccess(String result) {
        // Only the two success codes give true, S02000 for the pin check and S03000 for the
        // download notice; null or any other string gives false.
        boolean isResult = false;

        if(result != null) {
            if(result.equals(SESSION_ID_PIN_SUCCESS) == true) {
                isResult = true;
            } else if(result.equals(SESSION_ID_DL_SUCCESS) == true) {
                isResult = true;
            }
        }

        return isResult;
    }

    //シリアルコードを認証して、認証プラットフォームへ送信
    public interface serialCodePostListener{
        /**
         * Called once per task on the UI thread. resultCode is null with a fixed error message
         * when reading the item list, parsing a reply or the network step failed; otherwise it is
         * the resultCode of the last reply.
         */
        public void onSerialCodePostFinished(String resultCode, String message);
    }

    public void serialCodeHttpPost(Context context, String serial, String itemCode, serialCodePostListener listener){
        // Set before execute so isHttpConnect already reports true when this method returns.
        this.mbHttpConnect = true;
        HttpPostAsync task = new HttpPostAsync(context, serial, itemCode, listener);
        task.execute("http://data.example/data/semantic/liko-anime_data.csv");
    }

    private String getJsonKeyString(JSONObject json, String key) {
        // Returns an empty string rather than null when the key is absent or getString fails, so
        // callers can call equals on the result without a null check.
        if(json.has(key) == true) {
            String value = "";
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        }
        return "";
    }

    private String checkPinHttpPost(String urlString, String postString) {
        // Sends postString as the raw request body and returns the reply with its lines joined
        // without separators. On IOException the trace is printed and whatever was read so far is
        // returned, usually an empty string, which the callers' JSONObject parse then rejects.
        String responseData = "";

        try {
            HttpsURLConnection con = (HttpsURLConnection)new URL(urlString).openConnection();

            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // A redirect reply is read as it is instead of being followed to another location.
            con.setInstanceFollowRedirects(false);

            con.setRequestProperty("Accept-Language", "jp");

            OutputStream os = con.getOutputStream();
            PrintStream ps = new PrintStream(os);
            ps.print(postString);
            ps.close();

            InputStream is = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while(true){
                String str = reader.readLine();
                if(str == null){break;}
                responseData = responseData + str;
            }
            reader.close();
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return responseData;
    }

    //アイテムコードとサービスコードを保存先から持ってくる。
    private class HttpPostAsync extends AsyncTask<String, Integer, String> {
        /**
         * Held only until onPostExecute, which nulls all four so the finished task keeps no
         * reference to the context or the listener.
         */
        private Context mContext = null;
        private String mSerial = null;
        private String mItemCode = null;
        private serialCodePostListener mPostListener = null;

        public HttpPostAsync(Context context, String serial, String itemCode, serialCodePostListener listener){
            this.mContext = context;
            this.mSerial = serial;
            this.mItemCode = itemCode;
            this.mPostListener = listener;
        }

        @Override
        protected void onPreExecute() {
            // Clearing the message here keeps a previous run's text from reaching this run's
            // listener.
            mbHttpConnect = true;
            mResultMessage = null;
        }

        @Override
        protected String doInBackground(String... params) {
            String responseData = null;
            String url = null;

            String servicecode = null;
            String servicecode_h = null;

            String app_package_h = null;

            byte en[] = null;
            try {
                // The third argument is the hash code of the application package name; the
                // returned bytes are decoded as UTF-8 JSON holding an items array.
                en = Analyze.readScrambleData(mContext, "item/code_list.json", mContext.getApplicationContext().getPackageName().hashCode());

                String result = new String(en, "UTF-8");
                JSONObject rootObj = new JSONObject(result);

                if(rootObj.has("|app_package_h|") == true) {
                    app_package_h = rootObj.getString("|app_package_h|");
                }

                JSONArray jsonItemArray = rootObj.getJSONArray("items");
                int count = jsonItemArray.length();

                //アイテムコードをすごい感じに検索してる・・・
                for(int i = 0; i < count; i++) {
                    JSONObject obj = jsonItemArray.getJSONObject(i);

                    // The first item whose |シリアル判別| value equals mItemCode supplies both service
                    // codes; if none matches they stay null and the request is still sent.
                    if(obj.getString("|シリアル判別|").equals(this.mItemCode) == true) {
                        servicecode = obj.getString("|servicecode|");
                        servicecode_h = obj.getString("|servicecode_h|");
                        break;
                    }
                }
            } catch (UnsupportedEncodingException e1) {
                // A decoding or JSON failure ends the task with null, which onPostExecute reports
                // as an error.
                return null;
            } catch (JSONException e) {
                return null;
            }

            url = HTTP_POST_PIN_URL;
            // The pattern comes from the pinpost string resource; the account hash uses the item
            // code as its suffix, so one account gives a different hash for each item.
            String postString = String.format(mContext.getString(R.string.pinpost), servicecode, servicecode_h, app_package_h, mSerial, getAccountHash(mContext, mItemCode), Build.VERSION.RELEASE, Build.MODEL);
            responseData = checkPinHttpPost(url, postString);

            JSONObject responseJson = null;
            try {
                // An empty or non-JSON reply, such as the empty string returned after a network
                // error, makes the task return null.
                responseJson = new JSONObject(responseData);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            String code = null;
            String sessionId = null;
            String resultMessage = null;

            // These three values are never null, so the code.equals call below cannot throw.
            code = getJsonKeyString(responseJson, "resultCode");
            sessionId = getJsonKeyString(responseJson, "session_id");
            resultMessage = getJsonKeyString(responseJson, "resultMessage");

            // Only the pin success code leads to the second post; any other code ends the task
            // here, and its resultMessage becomes the message passed to the listener.
            if(code.equals("S02000") == true) {
                url = HTTP_POST_DL_URL;
                postString = String.format(mContext.getString(R.string.dlpost), sessionId);
                // The second reply's resultCode replaces code, so the listener sees the outcome of
                // this post rather than S02000; if this reply fails to parse, code becomes null.
                responseData = checkPinHttpPost(url, postString);

                try {
                    responseJson = new JSONObject(responseData);
                    code = getJsonKeyString(responseJson, "resultCode");
                    mResultMessage = getJsonKeyString(responseJson, "resultMessage");
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = null;
                }
            } else {
                mResultMessage = resultMessage;
            }

            return code;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String str) {
            // A null result always gets the fixed error text, both in mResultMessage and in the
            // callback.
            if(str == null) {
                mResultMessage = "エラーが発生しました";
                if(mPostListener != null) {
                    mPostListener.onSerialCodePostFinished(null, "エラーが発生しました");
                }
            } else if((str.equals("S02000") == true) || (str.equals("S03000") == true)) {
                if(mPostListener != null) {
                    mPostListener.onSerialCodePostFinished(str, mResultMessage);
                }
            } else {
                if(mPostListener != null) {
                    mPostListener.onSerialCodePostFinished(str, mResultMessage);
                }
            }

            // mbHttpConnect is cleared last, so isHttpConnect stays true until the listener has
            // returned.
            mContext = null;
            mSerial = null;
            mItemCode = null;
            mPostListener = null;
            mbHttpConnect = false;
        }
    }

    //アカウント情報を持ってきてる。
    //ユーザー判別のつもりの変数。
    public String getAccountHash(Context context, String sing) {
        // Hashes the first Google account name joined with sing using SHA-1 and returns 40
        // lowercase hex characters; with no such account only sing is hashed. getBytes uses the
        // platform default charset.
        String hash = null;
        StringBuffer strBuf = new StringBuffer();
        // アカウント情報と引数からSHA-1ハッシュ値を生成する
        String signString = getAccount(context) + sing;

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // SHA-1は実装必須のため起きえない
            md = null;
        }
        // update メソッドを複数回呼び出すことも可能。
        md.update(signString.getBytes());
        // ハッシュ値出力
        byte[] bytes = md.digest();
        for (int i = 0; i < bytes.length; i++) {
            String tmpStr = null;
            // Masking with 0xFF maps the signed byte into 0 to 255, so byte -1 becomes 255 and
            // gives ff. A value below 16, such as 10, gives a and is padded to 0a, so each byte
            // adds exactly two characters.
            tmpStr = Integer.toHexString(bytes[i] & 0xFF);
            if (tmpStr.length() == 1) {
                strBuf.append('0').append(tmpStr);
            } else {
                strBuf.append(tmpStr);
            }
        }
        hash = strBuf.toString();

        return hash;
    }
    private String getAccount(Context context) {
        Account[] accounts;

        AccountManager accountManager = AccountManager.get(context);
        accounts = accountManager.getAccounts();

        // Stays empty when no account has type com.google; otherwise it takes the first such
        // account in the order AccountManager lists them.
        String account = "";
        for (Account tmpAccount : accounts) {
            if (tmpAccount.type.equals("com.google")) {
                account = tmpAccount.name;
                break;
            }
        }
        return account;
    }

    /**
     * Uses the same com.google type test as getAccount, so it is true exactly when getAccount
     * finds an account.
     */
    public static boolean isAccount(Context context) {
        Account[] accounts;

        AccountManager accountManager = AccountManager.get(context);
        accounts = accountManager.getAccounts();

        boolean isAccount = false;
        for (Account tmpAccount : accounts) {
            if (tmpAccount.type.equals("com.google")) {
                isAccount = true;
                break;
            }
        }
        return isAccount;
    }

    /**
     * Returns the connection before any request is sent, so the caller still sets the method,
     * headers and body.
     */
    private static HttpsURLConnection makeOreOreHttpsURLConnection(URL httpsUrl) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        HttpsURLConnection con = (HttpsURLConnection) httpsUrl.openConnection();

        // 既定の証明書検証とホスト名検証を使う
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key and trust managers make init use the installed defaults, and the SecureRandom
        // supplies randomness for the TLS handshakes.
        context.init(null, null, new SecureRandom());
        con.setSSLSocketFactory(context.getSocketFactory());

        return con;
    }
}
