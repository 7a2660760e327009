/*
 * Reads the remote ad flag. Only when ads are on does it ask for the user's points, which may then
 * turn ads off.
 */
package bin.editor;

import cn.waps.AppConnect;
import cn.waps.AppListener;

final class MainPointsListener extends AppListener {
    final Main controller;

    MainPointsListener(Main main) {
        super();
        controller = main;
    }

    @Override
    public final void onGetConfig(String config) {
        Main.adEnabled = Boolean.valueOf(config);
        if (Main.adEnabled) {
            AppConnect.getInstance(controller).getPoints(new PointsUpdateNotifier(this));
        }
    }
}
