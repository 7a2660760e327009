// Stand-in for the ad/points SDK (not available as a package): it shows no ad, answers every config
// with the caller's default and reports 0 points, so the app always runs as unpaid.
package cn.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class AppConnect {
	private static AppConnect instance;
	static int points = 0; // set only by tests

	public static AppConnect getInstance(String appId, String channel, Context context) {
		return getInstance(context);
	}

	public static AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}

	public void setCrashReport(boolean report) {}

	public void setAdBackColor(int color) {}

	public void setAdForeColor(int color) {}

	public void showMiniAd(Context context, LinearLayout layout, int seconds) {}

	public void showOffers(Context context) {}

	public void close() {}

	public void getConfig(String key, String defaultValue, AppListener listener) {
		listener.onGetConfig(defaultValue);
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("", points);
	}
}
