/*
 * Forwards each Wi-Fi state or connectivity broadcast it receives to the owning dialog's updateUI,
 * logging each call. WifiFileServerDialog registers it in its constructor and unregisters it in
 * close().
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class WifiStateReceiver extends BroadcastReceiver {

	final WifiFileServerDialog owner;

	WifiStateReceiver(WifiFileServerDialog owner) {
		this.owner = owner;
	}

	public final void onReceive(Context context, Intent intent) {
		Log.w("WifiFileServer", "onReceive");
		owner.updateUI();
	}

}
