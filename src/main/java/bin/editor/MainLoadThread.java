/*
 * Background reload of both file panels: it refreshes, updates each panel's display and summary,
 * then sends message 0.
 */
package bin.editor;

import android.os.Handler;

import unnamed.FileUtil;

final class MainLoadThread extends Thread {
    final Main controller;
    private final Handler handler;

    MainLoadThread(Main main, Handler handler) {
        super();
        controller = main;
        this.handler = handler;
    }

    @Override
    public final void run() {
        FileUtil.refresh();
        Main.panelOne.updateDisplay();
        Main.panelTwo.updateDisplay();
        Main.panelOne.computeSummary();
        Main.panelTwo.computeSummary();
        // Sent last, so the handler runs only after both panels are updated.
        handler.sendEmptyMessage(0);
    }
}
