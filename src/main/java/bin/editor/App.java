package bin.editor;

import unnamed.CrashReporter;

public class App extends android.app.Application {
	public static boolean sdkFroyo = android.os.Build.VERSION.SDK_INT >= 8;
	public static boolean sdkHoneycomb = android.os.Build.VERSION.SDK_INT >= 11;
	public static boolean sdkIceCream = android.os.Build.VERSION.SDK_INT >= 14;
	@Override
	public void onCreate() {
		super.onCreate();
		cn.waps.AppConnect.getInstance("WAPS_APP_ID", "default", this);
		// Turns off AppConnect's own crash reporting before CrashReporter is installed on the next
		// line.
		cn.waps.AppConnect.getInstance(this).setCrashReport(false);
		CrashReporter.getInstance().install(getApplicationContext());
	}
}
