package com.velnotra.liko.app.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.velnotra.liko.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import jp.live2d.utils.android.FileManager;

/**
 * サウンド処理をまとめたクラス.
 * <br>
 * <br>音声ファイルはmp3と非同期再生を想定された構造としており、
 * <br>Assets、またはOBBにアクセスする事を想定された構造となっている。
 * <br>Assets->OBBへ直接切り替える事で、
 * <br>Activity側はほぼ何も修正することなく、処理の切り替えが出来る。
 */
public class SoundPlayer {

	/** MediaPlayerインスタンス */
    private MediaPlayer m_MPSound = null;
    /** セッションID.再生中以外は-1となる。外部からアニメの設定時に参照される */
    private int m_SessionID = -1;
    /** サウンドのフェードアウト用クラス */
    private FadeOutMusic m_FadeOut = null;
    /** リソース管理種別OBB使用でのサウンドか？ */
    private boolean m_bSoundObb = false;
    /** OBB使用時の読み込み用一時ファイル */
    private File mediaFile;
    /** 音声の出力タイプ */
    private int m_streamType = AudioManager.STREAM_MUSIC;
    /** 非同期で再生準備中の場合true */
    private boolean m_bSoundPlayEnableAsync;
    /** サウンド停止指定されたか？ */
    private boolean m_bSoundPlayStop;


    /**
     * 音量を段階的に下げてから停止するフェードアウト用の非同期処理
     */
    public class FadeOutMusic extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
           // The fade always starts from 0.8, whatever volume soundPlay was given. Each of the 49
           // steps multiplies it by 0.9, ending near 0.8 × 0.9^49 ≈ 0.0046 after about 490 ms of
           // sleeps.
           float vol = 0.8f;
           for(int i = 1; i < 50; i ++){
              // soundPlay and soundRelease hold the same lock, so a cancelled fade leaves the next
              // sound alone and a released player is never touched.
              synchronized (SoundPlayer.this) {
                 if (isCancelled()) {
                    break;
                 }
                 if (m_MPSound != null) {
                	 vol *= 0.9f;
                	 m_MPSound.setVolume(vol, vol);
                 }
              }
              // 10ミリ秒待つ
              try {
                 // cancel(true) interrupts this sleep. The loop then ends at its next step, and
                 // AsyncTask calls onCancelled instead of onPostExecute.
                 Thread.sleep(10);
              } catch (InterruptedException e) {
                 e.printStackTrace();
              }
           }

           return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the fade. Volume is forced to 0 before stop so nothing
            // is heard from the last step.
            if (m_MPSound != null) {
            	m_MPSound.setVolume(0, 0);
            	m_MPSound.stop();
            }
            // Clearing the field tells soundStop and soundPlay that no fade is running.
            if (m_FadeOut != null) {
                m_FadeOut = null;
            }
        }

        @Override
        public void onCancelled() {
            // Only the field is cleared here, and only while it still holds this task, since a
            // later fade may have taken it; the player is neither silenced nor stopped.
            if (m_FadeOut == this) {
                m_FadeOut = null;
            }
        }
    }

    public SoundPlayer() {
    	super();
    	// The player is created up front, so isSoundInit is true right after construction.
    	soundInit();
    }

    /**
     * サウンド関連のインスタンス作成
     * 一部フラグの初期化
     */
    private void soundInit() {
    	m_MPSound = new MediaPlayer();
    	m_bSoundPlayEnableAsync = false;
    	m_bSoundPlayStop = false;
        m_SessionID = -1;
        m_bSoundObb = false;
        mediaFile = null;
    }

    /**
     * サウンドの初期化済みか？
     * @return true-初期化済み false-未初期化
     */
    public boolean isSoundInit() {
    	return (m_MPSound != null);
    }

    /**
     * サウンド読み込みの際に、OBBからのリソース読み込みを行うか？①
     * リソース管理種別が、OBB以外の場合は、あらかじめfalseにしておくこと
     * ①通常必要なのはmp3のみの想定
     * @param obb true-OBB読み込み false-Assets読み込み
     */
    public void setObbUse(boolean obb) {
    	m_bSoundObb = obb;
    }

    /**
     * サウンド使用の音声の出力タイプを設定する
     * 引数のタイプはマニフェストのtarget_sdkとminSdkVersionの関係から設定出来ない場合がある
     * @param type AudioManager.STREAM_xxxxx
     */
    public void setStreamType(int type) {
    	m_streamType = type;
    }

    /**
     * サウンドファイルのアクセス元に応じて、引数でファイル名を与えることで再生する。
     * @param context Context
     * @param filename 読み込むファイル名
     * @param fVolume サウンドレベル(0.0f～1.0f)
     */
    public void soundPlay(Context context, String filename, float fVolume)
    {
        soundPlay(context, filename, fVolume, null);
    }

    /**
     * サウンドファイルのアクセス元に応じて、引数でファイル名を与えることで再生する。
     * void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
     * @param context Context
     * @param filename 読み込むファイル名
     * @param  fVolume サウンドレベル(0.0f～1.0f)
     * @param listener 完了リスナー
     */
    public synchronized void soundPlay(Context context, String filename, float fVolume, MediaPlayer.OnCompletionListener listener)
    {
        // Raised first, so a soundStop arriving before onPrepared is deferred instead of lost.
        m_bSoundPlayEnableAsync = true;
        MyApplication.getCommon();
        AssetFileDescriptor assetFileDescritorArticle;

        // soundRelease leaves the player null, so it is recreated here.
        if (!isSoundInit()) { //サウンド初期化されてないので、インスタンスを生成してあげる
        	m_MPSound = new MediaPlayer();
        }
        // The previous temporary file is removed before a new one may be written under the same
        // name.
        if (mediaFile != null) { //直近に一時的に使用したファイルがあるなら、削除しておく
        	mediaFile.delete();
        	mediaFile = null;
        }

        // A running fade must be cancelled, or it would keep lowering the new sound and stop it in
        // onPostExecute.
        if (m_FadeOut != null) {
        	m_FadeOut.cancel(true);
        	m_FadeOut = null;
        }
        //Assets、OBBからのリソースの読み込みのためのファイル生成と読み込みを、
        //m_MPSound.setDataSource()で記述する……
        try {
        	if (!m_bSoundObb) {
        		assetFileDescritorArticle = FileManager.openFd(filename);
	            // reset() puts a reused player back in the idle state, the only state where
	            // setDataSource is allowed.
	            m_MPSound.reset();
	            m_MPSound.setDataSource(assetFileDescritorArticle.getFileDescriptor(), assetFileDescritorArticle.getStartOffset(), assetFileDescritorArticle.getLength());
	            // The player holds its own reference, so the descriptor can be closed once
	            // setDataSource returns.
	            assetFileDescritorArticle.close();
        	} else {
        		//OBBからのファイルアクセスの場合は、一時ファイルを生成する
        		byte[] wkArticleData = Analyze.readScrambleDataLocal(context, Common.m_ObbFileMountPath + "/" + filename, context.getApplicationContext().getPackageName().hashCode());
        		// Only the last path segment names the cache file, e.g. "voice/a01.mp3" gives
        		// "a01.mp3". Two files with the same base name in different folders share one
        		// cache file.
        		String template = filename;
                int posi  = filename.lastIndexOf('/');
                if (posi  >= 0) {
                   template = filename.substring(posi + 1);
                }
                // The file lives in the cache dir. It is deleted on release, on the next
                // soundPlay, or on an immediate stop.
                mediaFile = new File(context.getCacheDir(), template);
                FileOutputStream fos = new FileOutputStream(mediaFile);
                fos.write(wkArticleData);
                fos.close();
                FileInputStream fis = new FileInputStream(mediaFile);
	            m_MPSound.reset();
	            m_MPSound.setDataSource(mediaFile.getPath());
	            fis.close();
        	}

            // Stream type must be set before preparing.
            m_MPSound.setAudioStreamType(m_streamType);
            m_MPSound.setVolume(fVolume, fVolume);
            m_MPSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback starts only here. The session id becomes valid and the async flag
					// drops. A stop requested while preparing is applied now that isPlaying is
					// true, and dropped so that it cannot stop the next sound.
					mp.start();
		            m_SessionID = mp.getAudioSessionId();
		            m_bSoundPlayEnableAsync = false;
		            if (m_bSoundPlayStop) {
		            	m_bSoundPlayStop = false;
		            	soundStop(false);
		            }
				}
            });

            // A caller-supplied listener replaces the default, so the player is then not released
            // on completion and the session id stays set.
            if (listener != null) {
            	m_MPSound.setOnCompletionListener(listener);
            } else {
	            m_MPSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
				        // Reset before release so getSessionID reports -1 once playback ends.
				        m_SessionID = -1;
						//再生が完了したら、リソースを解放してあげる
				        soundRelease();
					}
	       		});
            }
            m_MPSound.setLooping(false);
            // Returns at once; only failures in the setup above reach the catch.
            m_MPSound.prepareAsync();
        } catch (Exception e) {
            // Any load failure tears the player down; the next soundPlay recreates it.
            m_SessionID = -1;
            m_bSoundPlayEnableAsync = false;
            //エラーが発生した場合も、解放してあげる
            soundRelease();
        }
    }

    /**
     * サウンドのアクセス先に関係なく、読み込んだサウンドのインスタンスとリソースを破棄
     */
    public synchronized void soundRelease() {
        if (isSoundInit()) {
        	// After release the player is unusable, so the field is nulled and isSoundInit turns
        	// false.
        	m_MPSound.release();  //内部で停止もされる
        	m_MPSound = null;
        }
        if (mediaFile != null) {
        	mediaFile.delete();
            mediaFile = null;
        }
        // Drops a pending deferred stop so it cannot hit the next sound.
        m_bSoundPlayStop = false;
    }

    /**
     * 再生中のサウンドを停止
     * @param fade true-フェードアウト false-即停止
     */
    public void soundStop(boolean fade) {
    	if (!isSoundInit()) {
    		return;
    	}
    	if (m_MPSound.isPlaying()) {
            if (m_FadeOut != null) {
                m_FadeOut.cancel(true);
                m_FadeOut = null;
            }
            if (fade) {
                // The fade task stops the player itself when it finishes.
                m_FadeOut = (FadeOutMusic) new FadeOutMusic().execute();
            } else {
                m_MPSound.stop();
                if (mediaFile != null) {
                	mediaFile.delete();
                	mediaFile = null;
                }
            }
    	} else {
    		// While preparing, the stop is remembered and onPrepared applies it. Otherwise nothing
    		// is pending.
    		if (m_bSoundPlayEnableAsync) { //リソース生成中の停止は、最後にstopする
    			m_bSoundPlayStop = true;
    		} else {
    			m_bSoundPlayStop = false;
    		}
    	}
    }

    /**
     * サウンド再生しているか判定
     */
    public boolean isSoundPlay() {
        boolean bResult = false;

        if (!isSoundInit()) {
        	bResult = false;
        }
        else if (m_MPSound.isPlaying()) {
        	bResult = true;
        }

        return bResult;
    }

    /**
     * サウンド再生が完了されるのを待たないサウンド再生の再生中チェック
     * スレッドを使用した非同期処理で扱われるので、処理の完了を待つステータスを提供する。
     * なお、本メソッドを使用する場合は、独自にonCompletionListenerを書き換えないこと。
     * @return true-生成中 false-終了or未生成
     */
    public boolean isSoundPlayEnableAsync() {
    	// True from the start of soundPlay until onPrepared runs or loading fails.
    	return m_bSoundPlayEnableAsync;
    }

    /**
     * セッションID取得サウンド再生中以外は-1となるので本値を見てサウンドを処理する
     * @return -1-再生中以外 その他-再生用セッションID(外部処理用)
     */
    public int getSessionID() {
        return m_SessionID;
    }


}
