/*
 * Connects the ten tool bar buttons of Main.m to actions on Main.bookmark, lm2 and the current
 * file list from Main.getFL(). The constructor looks every button up by id, so it must run after
 * Main.m has its layout; a missing view would throw at setOnClickListener.
 */
package bin.main;

import android.view.View;

import bin.file.CreateFile;
import bin.mt.Main;
import bin.mt.R;

import java.io.File;

/**
 * Handles two rows of five buttons. Row 0 is the main bar and row 1 is the selection bar, shown
 * through selectBar.
 */
public class ToolBar implements View.OnClickListener {

    private static int[] mainBarIds = {R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4, R.id.bar5};
    private static int[] selectBarIds = {R.id.bar2t1, R.id.bar2t2, R.id.bar2t3, R.id.bar2t4, R.id.bar2t5};
    private View[][] id = new View[2][5];
    public static View selectBar;
    public static boolean readyforsel = false;

    public ToolBar() {
        selectBar = Main.m.findViewById(R.id.bar1t1);
        for (int i = 0; i < 5; i++) {
            id[0][i] = Main.m.findViewById(mainBarIds[i]);
            id[0][i].setOnClickListener(this);
        }
        for (int i = 0; i < 5; i++) {
            id[1][i] = Main.m.findViewById(selectBarIds[i]);
            id[1][i].setOnClickListener(this);
        }
    }

    public void onClick(View v) {

        if (v == id[0][0]) {
            Main.bookmark.show();
        } else if (v == id[0][1]) {
            new CreateFile();
        } else if (v == id[0][2]) {
            // Enters selection mode: readyforsel is raised, the selection bar and batchv1 become
            // visible and batchv2 is hidden.
            readyforsel = true;
            selectBar.setVisibility(View.VISIBLE);
            Main.batchv1.setVisibility(View.VISIBLE);
            Main.batchv2.setVisibility(View.INVISIBLE);
        } else if (v == id[0][3]) {
            Main.lm2.show();
        } else if (v == id[0][4]) {
            // A nonzero adapter mark is handled by zBack first; otherwise the list moves to the
            // parent directory, and at the root, where getParent returns null, the app exits.
            if (Main.getFL().adapter.mark != 0) {
                Main.getFL().zBack();
            } else {
                String path = new File(Main.getFL().path).getParent();
                if (path != null)
                    Main.getFL().back(path);
                else Main.m.exit();
            }
        } else if (v == id[1][0]) {
            Main.getFL().sel_all();
        } else if (v == id[1][1]) {
            Main.getFL().sel_instead();
        } else if (v == id[1][2]) {
            Main.getFL().sel_cancel();
        } else if (v == id[1][3]) {
            Main.lm2.show();
        } else if (v == id[1][4]) {
            Main.getFL().sel_batch();
        }
    }
}
