/*
 * Static fields shared by the server code; init keeps only the application context, which lives as
 * long as the process.
 */
package unnamed;

import android.content.Context;

/**
 * The Wi-Fi file server's globals: the context it checks the network with, and its last error.
 */
public final class WifiServerState {
	public static Context context;
	public static String message;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void setMessage(String msg) {
		message = msg;
	}
}
