/*
 * Shows a spinner dialog that cannot be cancelled for about ten seconds, then dismisses itself and
 * calls the listener. About every 33 ms, the title's trailing dot row and the message's random
 * number and counter change. createAndShow adds the fragment, and onResume starts two timers once:
 * a one-shot timer that calls requestDismiss after DURATION_IN_MILLISEC, and a fast timer that
 * posts text updates to the UI thread. requestDismiss stops the text timer and polls every 100 ms
 * until the dialog is not paused, then dismisses it and posts onFinish to the main looper.
 * mIsInBackground, set by onPause and onResume, gates both updates and dismissal.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velnotra.liko.R;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LikoLockSecondDialog extends DialogFragment {
    /**
     * The message is MSG_1, then a number, MSG_2, a counter and MSG_3; the newline in MSG_2 puts
     * the counter on a second line.
     */
    private static final String MSG_1 = "/Anbroib/data/movies/";
    private static final String MSG_2 = ".mp4\n( ";
    private static final String MSG_3 = " / 213 )";
    private static final String TITLE = "端末の映像を\nサルベージ中";
    private static final int    ADD_DOT = 12;

    /**
     * 10000 ms means requestDismiss fires 10 s after the first onResume.
     */
    private static final long DURATION_IN_MILLISEC = 10000;

    /**
     * 1000 / 33 gives about 30.3 updates per second.
     */
    private static final long TEXT_UPDATE_RATE = 33; //more than 30 fps
    /**
     * The title shows MIN_DOT + mDotCount / DOT_UPDATE_FRAME dots; mDotCount 45 gives 3 + 4 = 7
     * dots.
     */
    private static final int DOT_UPDATE_FRAME = 10;
    private static final int MIN_DOT = 3;

    /**
     * Called on the main thread once, after the dialog has been dismissed.
     */
    public interface OnFinishListener {
          public void onFinish();
    }

    private StringBuilder mSb = new StringBuilder();
    private Random mRandom = new Random();
    /**
     * Cycles through 0 to 128, so the dot count ranges from 3 to 15.
     */
    private int mDotCount = 0;
    private int mMovieCount = 1;
       private Timer mTimer;
       private Timer mRandomTextTimer;
       /**
        * Both flags are volatile because lifecycle methods write them on the UI thread while Timer
        * threads read them.
        */
       private volatile boolean mIsInBackground;
       private volatile boolean mRequestedToDismiss;

       /**
        * Weak, so the dialog never keeps the listener alive; if the listener is collected,
        * onFinish is skipped.
        */
       private WeakReference<OnFinishListener> mListener;

       public static void createAndShow(Activity activity, OnFinishListener listener) {
             LikoLockSecondDialog dialog = new LikoLockSecondDialog();
             dialog.setCancelable(false);
             dialog.mListener = new WeakReference<LikoLockSecondDialog.OnFinishListener>(listener);
             FragmentManager fm = activity.getFragmentManager();
             FragmentTransaction ft = fm.beginTransaction();
             // Added with no container, so only the dialog window is shown; commit applies the
             // transaction asynchronously.
             ft.add(dialog, "");
             ft.commit();
       }

       @Override
       public Dialog onCreateDialog(Bundle savedInstanceState) {
             ProgressDialog pd = new ProgressDialog(getActivity(), R.style.LikoLockSecondDialog);
             pd.getWindow().setBackgroundDrawable(null);
             pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             pd.setIcon(null);
             pd.setTitle(TITLE + "...");
             // Starts with count 1 and three dots to match what the first update produces.
             pd.setMessage(MSG_1 + 334 + MSG_2 + 1 + MSG_3);
             return pd;
       }

       @Override
       public void onViewCreated(View view, Bundle savedInstanceState) {
             super.onViewCreated(view, savedInstanceState);

             view.findViewById(android.R.id.content);

       }

       /**
        * The null check keeps a later resume from restarting the countdown, because mTimer stays
        * non-null from here on.
        */
       private void startTimer() {
             if (mTimer == null) {
                   mTimer = new Timer(true);
                   mTimer.schedule(new TimerTask() {

                          @Override
                          public void run() {
                                requestDismiss();
                          }
                   }, DURATION_IN_MILLISEC);

                   mRandomTextTimer = new Timer(true);
                   mRandomTextTimer.scheduleAtFixedRate(new TimerTask() {

                          @Override
                          public void run() {
                                Activity activity = getActivity();
                                if (activity != null) {
                                      // Text changes must run on the UI thread; ticks after the
                                      // fragment is detached do nothing.
                                      activity.runOnUiThread(mSetRandomTexts);
                                }
                          }
                   }, TEXT_UPDATE_RATE, TEXT_UPDATE_RATE);
                   mRequestedToDismiss = false;
             }
       }

       private Runnable mSetRandomTexts = new Runnable() {

             @Override
             public void run() {
                   // Updates are skipped while paused, though the timer keeps ticking.
                   if (mIsInBackground) {
                          return;
                   }
                   ProgressDialog pd = (ProgressDialog) getDialog();
                   if (pd == null)
					return;
                   mSb.setLength(0);
                   // タイトル末尾のドット数を周期的に増やす
                   mDotCount = (mDotCount + 1) % 129;
                   // The division by DOT_UPDATE_FRAME means the dot count grows by one every 10
                   // updates, about every 330 ms.
                   int dotCount = MIN_DOT + mDotCount / (DOT_UPDATE_FRAME);
                   mSb.append(TITLE);
                   for (int i = 0; i < dotCount; i++) {
                          mSb.append(".");
                   }
                   pd.setTitle(mSb.toString());

                   mSb.setLength(0);
                   int mMovieNum = Math.abs(mRandom.nextInt());
                   // x % 1 is 0 for any int, so the counter rises by one on every update.
                   if (mMovieNum%1 == 0 ) {
                   mMovieCount++;
                   }
                   mSb.append(MSG_1).append(mMovieNum).append(MSG_2).append(mMovieCount).append(MSG_3);
                   pd.setMessage(mSb.toString());
             }
       };

       /**
        * Runs on the countdown timer's thread; the flag makes it act only once. It replaces mTimer
        * with a poller that runs at once and then every 100 ms, so a dismissal that falls while
        * paused waits until the next resume.
        */
       private void requestDismiss() {
             if (!mRequestedToDismiss) {
                   mRequestedToDismiss = true;
                   mRandomTextTimer.cancel();

                   mTimer = new Timer(true);
                   mTimer.scheduleAtFixedRate(new TimerTask() {

                          @Override
                          public void run() {
                                if (!mIsInBackground) {
                                      dismiss();
                                      final OnFinishListener listener = mListener != null ? mListener.get() : null;
                                      if (listener != null) {
                                            // The listener is posted to the main looper because
                                            // this runs on the poller's thread.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                        listener.onFinish();
                                                  }
                                            });
                                      }
                                      // Cancelling from inside its own task stops further polls
                                      // after this one.
                                      mTimer.cancel();
                                }
                          }
                   }, 0, 100);
             }
       }

       @Override
       public void onResume() {
             super.onResume();
             // On the first resume this starts both timers; later resumes only clear the pause
             // flag.
             startTimer();
             mIsInBackground = false;
       }

       @Override
       public void onPause() {
             super.onPause();
             mIsInBackground = true;
       }

       @Override
       public void onDestroy() {
             super.onDestroy();
             // Either timer may still be null if the dialog never resumed.
             if (mTimer != null) {
                   mTimer.cancel();
             }
             if (mRandomTextTimer != null) {
                   mRandomTextTimer.cancel();
             }
       }

}
