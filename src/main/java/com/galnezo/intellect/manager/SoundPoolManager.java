/*
 * Holds one shared SoundPool with a single loaded sound; init must run before playMusic, which
 * plays it once at full volume on both channels, without looping.
 */
package com.galnezo.intellect.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.galnezo.intellect.R;

public class SoundPoolManager {
    private static SoundPool mSoundPool;
    private static int mForegroundSound;

    public static void init(Context context) {
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        mForegroundSound = mSoundPool.load(context, R.raw.dingdong, 1);
    }

    public static void playMusic() {
        mSoundPool.play(mForegroundSound, 1, 1, 0, 0, 1);
    }
}
