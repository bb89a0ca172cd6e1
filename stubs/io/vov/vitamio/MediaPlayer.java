/* Stand-in for Vitamio's MediaPlayer: only the listener types that the app implements. */
package io.vov.vitamio;

public class MediaPlayer {
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}
}
