/*
 * When playback ends, resets the player dialog: the button goes back to "play", the seek bar to
 * zero, and started is cleared so the next tap calls play() again. The dialog is reached through
 * PrepareHandler's owner field.
 */
package unnamed;

import android.media.MediaPlayer;

import bin.editor.Main;
import bin.editor.R;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final PrepareHandler owner;

	PlaybackCompletionListener(PrepareHandler handler) {
		owner = handler;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		owner.owner.playButton.setText(Main.getStringRes(R.string.play));
		owner.owner.seekBar.setProgress(0);
		owner.owner.started = false;
	}
}
