/*
 * Polls every 200 ms until the dialog is dismissed, posting an empty message to the progress
 * handler while the player is playing and the user isn't dragging the seek bar. Exceptions are
 * printed and the loop continues.
 */
package unnamed;

import android.os.Message;

final class ProgressTicker implements Runnable {
	final MusicPlayerDialog owner;

	ProgressTicker(MusicPlayerDialog owner) {
		this.owner = owner;
	}

	public final void run() {
		while (!owner.dismissed) {
			try {
				if (!owner.seeking) {
					if (owner.player.isPlaying()) {
						owner.progressHandler.sendMessage(new Message());
					}
				}
				Thread.sleep(200L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
