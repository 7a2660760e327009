package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bin.editor.FTPServerService;
import bin.editor.Main;
import bin.editor.R;

import java.net.InetAddress;

public final class WifiFileServerDialog implements View.OnClickListener {
	public static WifiFileServerDialog instance;

	static {
		// Runs once when the class loads, so Main.instance must already exist the first time this
		// class is used.
		WifiServerState.init(Main.instance);
	}

	/**
	 * Created by the field initializer before the constructor runs, but registered with the system
	 * only in the constructor.
	 */
	BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);

	private LayoutDialog dialog;

	private TextView wifiNameView;
	private TextView messageView;
	private TextView ipView;
	private ImageView iconView;
	private TextView okButton;

	public Handler handler;

	public WifiFileServerDialog() {
		this.handler = new UpdateHandler(this);
		dialog = new LayoutDialog(R.layout.dg_wifi_file_server, false);
		this.wifiNameView = (TextView) dialog.findViewById(R.id.wifi_name);
		this.messageView = (TextView) dialog.findViewById(R.id.msg);
		this.ipView = (TextView) dialog.findViewById(R.id.ip);
		this.iconView = (ImageView) dialog.findViewById(R.id.imageView1);
		this.okButton = (TextView) dialog.findViewById(R.id.ok);
		
		this.okButton.setOnClickListener(this);
		this.dialog.findViewById(R.id.hide).setOnClickListener(this);
		HandlerRegistry.register(this.handler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		Main.instance.registerReceiver(this.wifiReceiver, filter);
		// Called once here so the dialog shows the current state before any broadcast or message
		// arrives.
		updateUI();
	}

	public static void createInstance() {
		// A second call while an instance exists does nothing, so the receiver and handler are not
		// registered twice.
		if (instance == null) {
			instance = new WifiFileServerDialog();
		}

	}

	public final void showDialog() {
		dialog.show();
	}

	/**
	 * Recomputes every widget from the current Wi-Fi and server state, so it can run any number of
	 * times from the receiver or the handler.
	 */
	public final void updateUI() {
		Log.w("WifiFileServer", "Updating UI");
		WifiManager wifiManager = (WifiManager) Main.instance
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info != null ? info.getSSID() : null;
		boolean wifiConnected = FTPServerService.isWifiConnected();
		// The SSID is shown only when FTPServerService reports Wi-Fi as connected; otherwise a
		// no-Wi-Fi label replaces it.
		if (wifiConnected) {
			this.wifiNameView.setText(ssid);
		} else {
			this.wifiNameView.setText(R.string.no_wifi);
		}
		this.iconView
				.setImageResource(wifiConnected ? R.drawable.wifi_state4
						: R.drawable.wifi_state0);
		boolean serverRunning = FTPServerService.isRunning();
		if (serverRunning) {
			this.messageView.setText(R.string.instruction);
			InetAddress address = FTPServerService.getLocalAddress();
			if (address != null) {
				String colonPort = ":" + FTPServerService.getPort();
				this.ipView.setText("ftp://" + address.getHostAddress()
						+ (FTPServerService.getPort() == 21 ? "" : colonPort));
			} else {
				this.ipView.setText(null);
				Log.w("WifiFileServer", "IP null");
			}
		} else {
			this.messageView.setText(R.string.instruction_pre);
		}
		this.okButton.setEnabled(wifiConnected);
		if (wifiConnected) {
			this.okButton
					.setText(serverRunning ? R.string.stop_server
							: R.string.start_server);
			this.okButton.setTextColor(Main.instance.getResources().getColor(
					R.color.dgtextc));
		} else {
			// Without Wi-Fi, a running server is stopped, and the button is disabled and shows the
			// no-Wi-Fi text in the small color.
			if (FTPServerService.isRunning()) {
				Context ctx = Main.instance.getApplicationContext();
				ctx.stopService(new Intent(ctx, FTPServerService.class));
			}
			this.okButton.setText(R.string.no_wifi);
			this.okButton.setTextColor(Main.instance.getResources().getColor(
					R.color.small));
		}
		this.ipView.setVisibility(serverRunning ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered, so
	 * this must run only once per construction.
	 */
	public final void close() {
		if (FTPServerService.isRunning()) {
			Context ctx = Main.instance.getApplicationContext();
			ctx.stopService(new Intent(ctx, FTPServerService.class));
		}
		HandlerRegistry.unregister(handler);
		Main.instance.unregisterReceiver(wifiReceiver);
		instance = null;
	}

	public final void onClick(View view) {
		if (view == this.okButton) {
			// Any stored server message is cleared before the service is started or stopped.
			WifiServerState.setMessage(null);
			Context applicationContext = Main.instance
					.getApplicationContext();
			Intent service = new Intent(applicationContext,
					FTPServerService.class);
			if (!FTPServerService.isRunning()) {
				// Without mounted external storage, a centered warning toast appears and the
				// service is not started.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					CustomToast toast = CustomToast.makeText(Main.instance,
							R.string.storage_warning, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState()))
					applicationContext.startService(service);
			} else {
				applicationContext.stopService(service);
			}
		} else {
			// Any other click (the hide button) dismisses the dialog. The instance is torn down
			// only when the server isn't running, so a running server keeps its handler and
			// receiver.
			dialog.dismiss();
			if (!FTPServerService.isRunning()) {
				close();
			}
		}
	}

}
