/*
 * Plays a short bundled beep and vibrates briefly as feedback, each only if its setting from
 * ConfigManager is on. One MediaPlayer is kept in mediaPlayer. The constructor and updatePrefs
 * prepare it in the background, and playBeepSoundAndVibrate prepares it synchronously if it is
 * still missing. close releases it, and so does updatePrefs when sound is off.
 */
package com.zalmetia.code;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;

import java.io.Closeable;

/**
 * 系统声音管理器
 */
public class BeepManager implements Closeable {

    /**
     * 音量
     */
    private static final float BEEP_VOLUME = 0.1f;

    /**
     * 震动时长
     */
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private MediaPlayer mediaPlayer;

    public BeepManager(Activity activity) {
        this.activity = activity;

        if (ConfigManager.getOpenSound()) {
            initPlayer(true);
        }
    }

    /**
     * Does nothing while a player exists. Any failure while loading or preparing releases the new
     * player and leaves mediaPlayer null, so a later call tries again.
     */
    private void initPlayer(boolean async) {
        if (mediaPlayer == null) {
            MediaPlayer mp = new MediaPlayer();
            try {
                try (AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep)) {
                    mp.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                }
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setLooping(false);
                mp.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                if (async) {
                    mp.prepareAsync();
                } else {
                    mp.prepare();
                }
                // Makes the hardware volume keys control the music stream the beep plays on while
                // this activity is shown.
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                mediaPlayer = mp;
            } catch (Throwable e) {
                mp.release();
            }
        }
    }

    /**
     * 按当前设置准备或释放播放器
     */
    public void updatePrefs() {
        if (ConfigManager.getOpenSound()) {
            initPlayer(true);
        } else {
            close();
        }
    }

    /**
     * 播放声音
     */
    public void playBeepSoundAndVibrate() {
        if (ConfigManager.getOpenSound()) {
            // Synchronous here so the player can start at once.
            initPlayer(false);

            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }

        if (ConfigManager.getOpenVibration()) {
            Vibrator vibrator = (Vibrator) MainApplication.getService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    @Override
    public void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so that a later initPlayer builds a fresh player.
            mediaPlayer = null;
        }
    }
}
