/*
 * Main-thread half of startup: the startup thread sends messages 0 to 3, and this handler does the
 * UI work for each. Message 0 binds the static view fields on Main and attaches both file panels.
 * Message 1 builds the menus and closes the loading dialog. Message 2 shows a message, and message
 * 3 shows the change log while the stored mark is below its threshold. Other code reads these
 * fields through Main, so message 0 must run before those views are used.
 */
package bin.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import unnamed.BookmarkPopup;
import unnamed.ChangeLogDialog;
import unnamed.FileMenu;
import unnamed.FileUtil;
import unnamed.LoadingDialog;
import unnamed.MainMenu;
import unnamed.WaitDialog;

final class MainInitHandler extends Handler {
    final Main controller;
    private final LoadingDialog loadingDialog;

    MainInitHandler(Main main, LoadingDialog progress) {
        super();
        controller = main;
        loadingDialog = progress;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Message 0 arrives right after the root shell opens, before the panels finish
            // loading.
            loadingDialog.setMessage(controller.getString(R.string.load2));
            controller.exitDialog = new WaitDialog(controller);
            Main.pathLabel = (TextView) controller.findViewById(R.id.title);
            Main.leftMarker = (TextView) controller.findViewById(R.id.sel1);
            Main.rightMarker = (TextView) controller.findViewById(R.id.sel2);
            Main.leftSpaceLabel = (TextView) controller.findViewById(R.id.additional_size);
            Main.leftSummaryLabel = (TextView) controller.findViewById(R.id.additional_information);
            Main.rightSpaceLabel = (TextView) controller.findViewById(R.id.additional_size2);
            Main.rightSummaryLabel = (TextView) controller.findViewById(R.id.additional_information2);
            Main.rwLabel = controller.findViewById(R.id.additional_rw);
            Main.roLabel = controller.findViewById(R.id.additional_ro);
            Main.leftInfoBar = controller.findViewById(R.id.additional);
            Main.rightInfoBar = controller.findViewById(R.id.additional2);
            FileUtil.refresh();
            Main.panelOne.attach((ListView) controller.findViewById(R.id.list1), controller.findViewById(R.id.z1));
            Main.panelTwo.attach((ListView) controller.findViewById(R.id.list2), controller.findViewById(R.id.z2));
            // a second start in the same process finds the old value, which would skip the marking
            Main.leftActive = false;
            Main.setActivePanel(true);
        } else if (msg.what == 1) {
            // Message 1 arrives only after both panels have stopped loading.
            Main.menuHelper = new FileMenu();
            Main.keyMenu = new MainMenu();
            Main.bookmarkPopup = new BookmarkPopup();
            // dismiss can throw IllegalArgumentException once the dialog's window is gone, and
            // that case is ignored.
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                /* empty */
            }
        } else if (msg.what == 2) {
            Main.showMessage(R.string.app_name, "" + new String(new char[]{}));
        } else if (msg.what == 3) {
            String feature = new String(new char[]{});
            // The change log shows only while the stored mark is below the threshold. The mark is
            // saved only after the dialog is built, so if building throws IOException nothing is
            // saved and the next start tries again.
            if (controller.getSharedPreferences(feature, Context.MODE_PRIVATE).getInt(feature, 0) < 201405180) {
                try {
                    new ChangeLogDialog();
                    controller.getSharedPreferences(feature, Context.MODE_PRIVATE).edit().putInt(feature, 201405180).commit();
                } catch (IOException e2) {
                    /* empty */
                }
            }
        }
    }
}
