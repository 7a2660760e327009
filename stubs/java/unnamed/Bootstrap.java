// Stand-in for the analytics hook (an outside SDK, not available as a package): it records nothing.
package unnamed;

import android.app.Activity;

/**
 * Hook called at start and on every screen's resume and pause; it records nothing.
 */
public final class Bootstrap {
  public static void init() {}

  public static void onResume(Activity activity) {}

  public static void onPause(Activity activity) {}
}
