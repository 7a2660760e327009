/*
 * Runs the blocking reset, setDataSource and prepare of the dialog's MediaPlayer off the UI
 * thread. It then posts what 0 to the callback on success, or 1 on any exception.
 */
package unnamed;

import android.os.Handler;

final class PrepareThread extends Thread {

	final MusicPlayerDialog owner;

	private final Handler callback;

	private final String path;

	PrepareThread(MusicPlayerDialog owner, String path, Handler callback) {
		this.owner = owner;
		this.path = path;
		this.callback = callback;
	}

	public final void run() {
		try {
			owner.player.reset();
			owner.player.setDataSource(path);
			owner.player.prepare();
			callback.sendEmptyMessage(0);
		} catch (Exception e) {
			callback.sendEmptyMessage(1);
		}
	}

}
