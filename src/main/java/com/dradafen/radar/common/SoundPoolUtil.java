/*
 * Plays short sounds through one SoundPool and pairs them with a 200 ms vibration. The shared
 * instance is built on the first getInstance call from that call's Context. Building it preloads
 * one raw sound and looks up the vibrator, and any exception during this is only printed. play and
 * vibrate skip whichever of the two is null.
 */
package com.dradafen.radar.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.dradafen.radar.App;
import com.dradafen.radar.R;

public class SoundPoolUtil {

    private static final long VIBRATE_DURATION = 200;
    private static SoundPoolUtil soundPoolUtil;
    private SoundPool soundPool;
    private Vibrator vibrator;

    /**
     * Creates the instance lazily and without locking, so Context arguments passed on later calls
     * are ignored.
     */
    public static SoundPoolUtil getInstance(Context context) {

        if (soundPoolUtil == null) {
            soundPoolUtil = new SoundPoolUtil(context);
        }

        return soundPoolUtil;
    }

    private SoundPoolUtil(Context context) {
        try {


            if (Build.VERSION.SDK_INT >= 21) {
                SoundPool.Builder builder = new SoundPool.Builder();
                soundPool = builder.build();
            } else {
                //第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音品质
                soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
            }

            soundPool.load(context, R.raw.style1, 1);

            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * number is a sample id returned by SoundPool.load, not a raw resource id. The sample plays
     * once at half volume on both channels and at normal rate, and then the device vibrates.
     */
    public void play(int number) {

        if (soundPool != null) {
            soundPool.play(number, 0.5f, 0.5f, 0, 0, 1);
        }

        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }


    public void vibrate() {


        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 音频播放
     */
    public void playSound(int sound) {
        // Loads the resource on every call and plays it only after a load completes with status 0,
        // using the id that load returned; soundPool must be non-null here.
        final int number = soundPool.load(App.getApp(), sound, 1);
        //设置音频加载监听
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    soundPool.play(number, 0.5f, 0.5f, 0, 0, 1);
                }

            }
        });



    }


}
