package bin.editor;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MainUpdateHandler extends Handler {
    final Main controller;

    MainUpdateHandler(Main main) {
        controller = main;
    }

    @Override
    public final void handleMessage(Message msg) {
        View view;
        View view2;
        if (Main.panelViewOne != null) {
            view = Main.panelViewOne;
            if (Main.getActivePanel().writable) {
                view.setVisibility(0);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            controller.findViewById(R.id.additional_rw).setVisibility(Main.getActivePanel().writable ? 0 : View.INVISIBLE);
        }
        if (Main.panelViewTwo != null) {
            view2 = Main.panelViewTwo;
            if (Main.getActivePanel().writable) {
                view2.setVisibility(View.INVISIBLE);
            } else {
                view2.setVisibility(0);
            }
        } else {
            controller.findViewById(R.id.additional_ro).setVisibility(!Main.getActivePanel().writable ? 0 : View.INVISIBLE);
        }
        System.gc();
        super.handleMessage(msg);
    }
}
