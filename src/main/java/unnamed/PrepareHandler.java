/*
 * Receives PrepareThread's result on the thread that created this handler: what 1 means
 * preparation failed, and any other value means success. On failure it shows a toast and closes
 * the dialog if it is still showing; on success it finishes wiring the dialog and starts playback.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class PrepareHandler extends Handler {

	final MusicPlayerDialog owner;

	PrepareHandler(MusicPlayerDialog owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (owner.dialog.isShowing()) {
				Main.showToastShort(R.string.errorMusicFile);
				owner.dialog.dismiss();
			}
		} else {
			// Closed before prepare finished: the player is already released.
			if (owner.dismissed) return;
			owner.player
					.setOnCompletionListener(new PlaybackCompletionListener(
							this));
			// getDuration is in milliseconds, and dividing by 1000 makes the seek bar and showTime
			// work in whole seconds; for example, 185400 ms gives a maximum of 185.
			owner.seekBar.setMax(owner.duration = owner.player.getDuration()
					/ 1000);
			owner.playButton.setOnClickListener(owner);
			new Thread(owner.progressTask).start();
			owner.play();
		}
	}
}
