/*
 * Plays short sounds from raw resources through RingtoneManager on the system stream, reusing one
 * Ringtone per button view. The static playingButtonSound holds the last button sound, so a new
 * tap stops it before starting another.
 */
package com.jalveria.android.agentapp.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

public class SoundController {

	private static Ringtone playingButtonSound = null;

	/**
	 * Builds an android.resource URI from the package name and the numeric resource id.
	 */
	public static Uri getUri(Context ctx, int soundId) {
		return Uri.parse("android.resource://" + ctx.getPackageName() + "/"
				+ soundId);
	}

	/**
	 * Returns null if the ringtone cannot be created or played, so callers must handle a missing
	 * sound.
	 */
	public static Ringtone startSound(Context context, int id) {
		Ringtone r = null;
		try {
			r = RingtoneManager.getRingtone(context, getUri(context, id));
			r.setStreamType(AudioManager.STREAM_SYSTEM);
			r.play();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		return r;
	}

	public static void playButtonSound(View v, int resid) {
		try {
			if (playingButtonSound != null && playingButtonSound.isPlaying())
				playingButtonSound.stop();
			playingButtonSound = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// The Ringtone is cached in the view's tag. If startSound returned null, the tag is null
		// and the next tap tries again.
		if (v.getTag() != null && v.getTag() instanceof Ringtone) {
			playingButtonSound = (Ringtone) v.getTag();
			playingButtonSound.play();
		} else {
			playingButtonSound = startSound(v.getContext(), resid);
			v.setTag(playingButtonSound);
		}

	}
}
