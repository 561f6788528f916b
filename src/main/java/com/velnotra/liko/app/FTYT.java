package com.velnotra.liko.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.VideoView;

import java.util.List;
import java.util.Locale;

/**
 * YouTube動画起動用のクラス.
 */
public final class FTYT {
  /**
   * This embed URL contains the same video ID as vid. Change both together.
   */
  private final static String url = "https://www.youtube.com/embed/y16igICbU30";
  private final static String vid = "y16igICbU30";


  /**
   * ネットワーク接続状況の標準化列挙<br>
   */
  public static enum NWST {
    /** 接続なし */
    NetworkUnavailable,
    /** 接続(モバイル回線) */
    Mobile,
    /** 接続(WIFI回線) */
    WiFi
  }


  // インスタンス化させない
  private FTYT() {
  }


  /**
   * YouTube再生Intentの取得<br>
   * YouTubeアプリ起動用<br>
   * <br>
   * 定数<br>
   * <code>
   * 動画ID：final String VIDEO_ID = "VIDEO_ID" (.putExtra)<br>
   * フル画面起動：final String FORCE_FULLSCREEN = "force_fullscreen" (.putExtra)<br>
   * 再生終了時にアプリ終了：final String FINISH_ON_ENDED = "finish_on_ended" (.putExtra)<br>
   * </code>
   * 
   * @param activity
   *          画面のActivity<br>
   *          <code>(Context)</code>
   * @return インテントオブジェクト
   */
  public static Intent getYTIntent(Context activity) {
    Intent intent
        = new Intent(android.content.Intent.ACTION_VIEW);
    // The vnd.youtube scheme plus the ID routes this intent to an app registered for that scheme.
    // The extras below are read only by such an app.
    intent.setData(Uri.parse("vnd.youtube:" + vid));
    // 動画ID
    intent.putExtra("VIDEO_ID", vid);
    // フル画面起動
    intent.putExtra("force_fullscreen", true);
    // 再生終了時にアプリ終了
    intent.putExtra("finish_on_ended", true);
    return intent;
  }


  /**
   * URL表示インテントの作成<br>
   * 他のアプリ起動用<br>
   * 
   * @return インテントオブジェクト
   */
  public static Intent getURLIntent() {
    return new Intent(android.content.Intent.ACTION_VIEW,
        Uri.parse(url));
  }


  /**
   * 標準ブラウザでのURL表示インテントの取得<br>
   * 
   * @return インテントオブジェクト
   */
  public static Intent getURLIntentWithStdBrowser() {
    Intent it = getURLIntent();
    // Pins the intent to one browser activity. If that package is absent, starting it throws
    // ActivityNotFoundException.
    it.setClassName("com.android.browser",
        "com.android.browser.BrowserActivity");
    return it;
  }


  /**
   * URL表示インテントの取得 <br>
   * 
   * @param context
   *          画面のContext<br>
   *          <code>(Context)</code>
   * @return インテントオブジェクト<br>
   *         処理できるアプリが無ければ null
   */
  public static Intent getValidIntent(Context context) {
    PackageManager pm = context.getPackageManager();
    Intent intent = getURLIntent();
    // MATCH_DEFAULT_ONLY keeps only activities an implicit startActivity call could reach.
    List<ResolveInfo> info =
        pm.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
    Intent it = null;
    // An empty match list gives null.
    if (info.size() > 0) {
      it = intent;
    }
    return it;
  }


  /**
   * 再生可能な状態かどうか <br>
   * 
   * @param context
   *          画面のContext<br>
   *          <code>(Context)</code>
   * @return true: 再生可能 / false: 再生不可能
   */
  public static boolean isAvailableFTMV(Context context) {
    // Being offline short-circuits the check, so no package query runs.
    if (NWST.NetworkUnavailable
        == whatIsStatusOfNetwork(context)) {
      return false;
    }
    return null != getValidIntent(context);
  }


  /**
   * 接続回線状況の取得<br>
   * 
   * @param context
   *          画面のContext<br>
   *          <code>(Context)</code>
   * @return 接続回線の状況
   */
  public static NWST whatIsStatusOfNetwork(Context context) {

    ConnectivityManager cm =
        (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo nInfo = cm.getActiveNetworkInfo();
    // A null active network means no default network is up.
    if (nInfo == null || !nInfo.isConnected()) {
      return NWST.NetworkUnavailable;
    }

    if (nInfo.isConnected()) {
      // Locale.US keeps uppercasing independent of the device locale, for example Turkish dotted
      // i.
      String type = nInfo.getTypeName().toUpperCase(Locale.US);
      if (type.equals("WIFI")) {
        return NWST.WiFi;
      } else if (type.equals("MOBILE")) {
        return NWST.Mobile;
      }
    }
    // Types other than WIFI or MOBILE, such as Ethernet, are reported as unavailable.
    return NWST.NetworkUnavailable;
  }


  /**
   * 動画Viewの取得<br>
   * 
   * @return 常に null
   */
  public static VideoView getYTView() {
    return null;
  }
}
