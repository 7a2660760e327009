package bin.editor;

import android.os.Handler;

import unnamed.FileUtil;

final class MainLoadThread extends Thread {
    final Main controller;
    private final Handler handler;

    MainLoadThread(Main main, Handler mainUpdateHanlder) {
        super();
        controller = main;
        handler = mainUpdateHanlder;
    }

    @Override
    public final void run() {
        FileUtil.refresh();
        Main.panelOne.reload();
        Main.panelTwo.reload();
        Main.panelOne.refreshList();
        Main.panelTwo.refreshList();
        handler.sendEmptyMessage(0);
    }
}
