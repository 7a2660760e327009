/*
 * A list of handlers locked on the class. register skips duplicates, so each handler gets one
 * message per sendToAll. Because every method takes the lock, a broadcast and a change never
 * overlap.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;

/**
 * The UI handlers that follow the Wi-Fi file server's state.
 */
public final class HandlerRegistry {
	private static final ArrayList<Handler> handlers = new ArrayList<Handler>();

	public static synchronized void register(Handler handler) {
		if (!handlers.contains(handler)) handlers.add(handler);
	}

	public static synchronized void unregister(Handler handler) {
		handlers.remove(handler);
	}

	/**
	 * Sends what to every registered handler.
	 */
	public static synchronized void sendToAll(int what) {
		for (Handler handler : handlers) handler.sendEmptyMessage(what);
	}
}
