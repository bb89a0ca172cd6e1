/*
 * Stand-in for Vitamio's VideoView, whose native decoders can't load on the JVM: it hands on to
 * Android's own VideoView and keeps the quality it is given.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	private int videoQuality;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoQuality(int quality) {
		videoQuality = quality;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		// Hands listeners a new, empty MediaPlayer, where Vitamio passes the playing one.
		super.setOnPreparedListener(mp -> listener.onPrepared(new MediaPlayer()));
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		super.setOnErrorListener((mp, what, extra) -> listener.onError(new MediaPlayer(), what, extra));
	}
}
