/*
 * Runs an Apache FtpServer on port 2121 as an Android service. onStartCommand starts a worker
 * thread only while no server is held. run builds a listener and one anonymous user whose home is
 * external storage, starts the server and publishes it in the static field that isRunning and
 * onDestroy read. On failure it stores the exception message in WifiServerState and stops the
 * service. The static helpers read system services through WifiServerState.context, which must be
 * set before they are called.
 */
package bin.editor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.InetAddress;
import java.util.Collections;

import unnamed.HandlerRegistry;
import unnamed.WifiServerState;

/**
 * FTP server on all the device's addresses (the dialog shows the Wi-Fi one) with external storage
 * as home, open to anonymous users with write access. After each start or stop the registered handlers get message 0.
 */
public class FTPServerService extends Service implements Runnable {
	private static final int PORT = 2121;
	/**
	 * Null until a start succeeds, and null again after onDestroy; it is volatile because run
	 * writes it on the worker thread.
	 */
	private static volatile FtpServer server;

	public static boolean isWifiConnected() {
		NetworkInfo info = ((ConnectivityManager) WifiServerState.context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public static boolean isRunning() {
		// Copied to a local once, so a concurrent onDestroy cannot null it between the check and
		// the call.
		FtpServer s = server;
		return s != null && !s.isStopped();
	}

	/**
	 * The Wi-Fi address, or null when there is none.
	 */
	public static InetAddress getLocalAddress() {
		int ip = ((WifiManager) WifiServerState.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
		if (ip == 0) return null;
		try {
			// getIpAddress packs the address lowest byte first, so the first octet comes from the
			// low 8 bits; 0 was already treated as no address.
			return InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >>> 24)});
		} catch (Exception e) {
			return null;
		}
	}

	public static int getPort() {
		return PORT;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start command that arrives while a server is held does nothing more.
		if (server == null) new Thread(this).start();
		return START_NOT_STICKY;
	}

	/**
	 * Starts the server off the UI thread.
	 */
	@Override
	public void run() {
		try {
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setPort(PORT);
			factory.addListener("default", listener.createListener());
			BaseUser user = new BaseUser();
			user.setName("anonymous");
			user.setHomeDirectory(Environment.getExternalStorageDirectory().getPath());
			user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
			factory.getUserManager().save(user);
			FtpServer s = factory.createServer();
			s.start();
			server = s;
		} catch (Exception e) {
			WifiServerState.setMessage(e.getMessage());
			stopSelf();
		}
		// Handlers get 0 after success and after failure alike, so they must query isRunning to
		// tell the two apart.
		HandlerRegistry.sendToAll(0);
	}

	@Override
	public void onDestroy() {
		FtpServer s = server;
		// Cleared before stop, so isRunning reports false at once.
		server = null;
		if (s != null) s.stop();
		HandlerRegistry.sendToAll(0);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
