/*
 * Plays a short notification alert that follows the phone's ringer mode: nothing when silent, a
 * vibration pattern when set to vibrate, and otherwise a sound on the notification stream. One
 * player and one vibrator are kept in static fields. playNotice and playNoticeUri replace the
 * player, and stopNotice cancels vibration and frees the player. For type 2 the sound is a
 * packaged resource that getNoticeRawResId picks from the alarm key.
 */
package com.hikvision.hikconnect.sdk.androidpn;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.alarm.AlarmType;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;

public class NoticeVoiceUtil {

    /**
     * Shared by every call and changed only under the class lock; null before the first sound and
     * after stopNotice.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Cached vibrator service; stopNotice clears it so the next vibrate-mode call fetches it
     * again.
     */
    private static Vibrator vibrator;

    public static synchronized void stopNotice() {
        if(vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            // Stopped and released here, then nulled below, so a later play call does not release
            // the same player a second time.
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    public static synchronized void playNotice(Context context, int keyId, int type) {
        AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioService.getRingerMode();
        if(ringerMode == AudioManager.RINGER_MODE_SILENT)
            return;

        if(ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            if(vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            } else {
                vibrator.cancel();
            }

            // type 2: alarm notice
            if(type == 2) {
                // Entries alternate off and on times in milliseconds, starting with a delay, and
                // -1 plays the pattern once: three 1000 ms pulses, 3600 ms in all.
                long[] pattern = { 200, 1000, 200, 1000, 200, 1000};   // 停止 开启 停止 开启 停止 开启
                vibrator.vibrate(pattern, -1);
            } else {
                // Other types get one 1000 ms pulse after a 200 ms delay, 1200 ms in all.
                long[] pattern = { 200, 1000 };   // 停止 开启
                vibrator.vibrate(pattern, -1);
            }

            return;
        }

        if(mediaPlayer != null)
            mediaPlayer.release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            if (type == 2) {
                // The descriptor is closed once the player holds its file, offset and length.
                final AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(getNoticeRawResId(keyId));
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
            } else if (type == 3) {
                mediaPlayer.setDataSource(context, Uri.parse(GlobalVariable.countryCode.get()));
            } else {
                mediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            // prepare is synchronous; any failure in this block is printed and the sound is
            // skipped.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void playNoticeOfType(Context context, int type) {
         // Key 0 means a type 2 call falls back to notice_strong unless some alarm type's id is 0.
         playNotice(context, 0, type);
    }

    /**
     * This method is synchronized, like playNotice and stopNotice, since it replaces the
     * same shared player.
     */
    public static synchronized void playNoticeUri(Context context, String uri) {
        // Unlike playNotice, this makes no ringer-mode check, so it plays in every mode.
        if(mediaPlayer != null)
            mediaPlayer.release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setDataSource(context, Uri.parse(uri));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getNoticeRawResId(int KeyId) {
        // Defaults to notice_strong; for example a smoke key yields smokealarm, a door,
        // magnetometer or body key yields burst, and an unmatched key keeps the default.
        int voiceId = R.raw.notice_strong;
        if (KeyId == AlarmType.URGENT_BUTTON_ALARM.getId()) {
            voiceId = R.raw.help;
        } else if (KeyId == AlarmType.DOOR_ALARM.getId()
                || KeyId == AlarmType.MOVE_MAGNETOMETER_ALARM.getId()
                || KeyId == AlarmType.BODY_ALARM.getId()) {
            voiceId = R.raw.burst;
        } else if (KeyId == AlarmType.SMOKE_ALARM.getId()) {
            voiceId = R.raw.smokealarm;
        }
        return voiceId;
    }
}
