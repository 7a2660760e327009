/*
 * Application subclass that records once, when the class loads, whether the device runs at least
 * Froyo, Honeycomb or Ice Cream Sandwich. On creation it sets up the AppConnect library with that
 * library's own crash reporting switched off, and then installs CrashReporter on the application
 * context.
 */
package bin.editor;

import unnamed.CrashReporter;

public class App extends android.app.Application {
	public static boolean sdkFroyo = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
	public static boolean sdkHoneycomb = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	public static boolean sdkIceCream = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	@Override
	public void onCreate() {
		super.onCreate();
		cn.waps.AppConnect.getInstance("WAPS_APP_ID", "default", this);
		cn.waps.AppConnect.getInstance(this).setCrashReport(false);
		CrashReporter.getInstance().install(getApplicationContext());
	}
}
