/*
 * On each message, moves the music dialog's seek bar and time label to the player's current
 * position.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class PlaybackProgressHandler extends Handler {

	final MusicPlayerDialog owner;

	PlaybackProgressHandler(MusicPlayerDialog owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		try {
			int position = owner.player.getCurrentPosition();
			// The position is divided by 1000, so 61500 becomes 61 for both the bar and the time.
			owner.seekBar.setProgress(position / 1000);
			owner.showTime(position / 1000);
		} catch (Exception e) {
		}
	}

}
