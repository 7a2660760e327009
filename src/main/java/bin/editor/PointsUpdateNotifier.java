/*
 * Points callback for the ad service. Any positive point total turns ads off, and a failed lookup
 * changes nothing.
 */
package bin.editor;

import cn.waps.UpdatePointsNotifier;

final class PointsUpdateNotifier implements UpdatePointsNotifier {
    final MainPointsListener controller;

    PointsUpdateNotifier(MainPointsListener mainPointsListener) {
        controller = mainPointsListener;
    }

    @Override
    public final void getUpdatePoints(String currencyName, int pointTotal) {
        // Zero or negative totals leave adEnabled as the config set it.
        if (pointTotal > 0) {
            Main.adEnabled = false;
        }
    }

    @Override
    public final void getUpdatePointsFailed(String error) {
        /* empty */
    }
}
