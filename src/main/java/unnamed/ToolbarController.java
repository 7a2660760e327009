/*
 * Drives the main screen's two toolbars. The first holds bookmarks, panel sync, selection mode,
 * menu and go-up buttons; the second holds selection actions. Views are looked up from
 * Main.instance in the constructor and stored in static fields, so the static methods work only
 * after an instance has been built. Clicks act on Main's active or inactive panel.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

public final class ToolbarController implements View.OnClickListener {

	public static boolean selectMode = false;
	public static View toolbar;
	public static View toolbar2;
	private static ImageView logoView;
	/**
	 * Row 0 holds the first toolbar's buttons and row 1 the second's, each in the order of the id
	 * arrays below, which onClick tests by index.
	 */
	private View[][] buttons = new View[2][5];

	public ToolbarController() {
		final int[] toolbar1Ids = { R.id.tool1_black, R.id.tool1_synchronous,
				R.id.tool1_sel, R.id.tool1_operations, R.id.tool1_startup };
		final int[] toolbar2Ids = { R.id.tool3_select_all,
				R.id.tool3_select_instead, R.id.tool3_selc,
				R.id.tool3_operations, R.id.tool3_select_type };
		toolbar = Main.instance.findViewById(R.id.toolbar);
		toolbar2 = Main.instance.findViewById(R.id.toolbar2);
		logoView = (ImageView) Main.instance.findViewById(R.id.imageView_tb);

		for (int i = 0; i < 5; i++) {
			buttons[0][i] = Main.instance.findViewById(toolbar1Ids[i]);
			buttons[0][i].setOnClickListener(this);
		}

		for (int i = 0; i < 5; i++) {
			buttons[1][i] = Main.instance.findViewById(toolbar2Ids[i]);
			buttons[1][i].setOnClickListener(this);
		}
	}

	/**
	 * Same toolbar swap as switchToolbar(0), without setting selectMode.
	 */
	public static void showSecondToolbar() {
		toolbar.setVisibility(View.INVISIBLE);
		toolbar2.setVisibility(View.VISIBLE);
	}

	public final void onClick(View view) {
		if (view == buttons[0][0]) {
			Main.bookmarkPopup.show();
		} else if (view == buttons[0][1]) {
			Main.getInactivePanel().copyFromOther();
		} else if (view == buttons[0][2]) {
			// Enters selection mode and swaps in the second toolbar.
			selectMode = true;
			toolbar.setVisibility(View.INVISIBLE);
			toolbar2.setVisibility(View.VISIBLE);
		} else if (view == buttons[0][3]) {
			Main.keyMenu.show();
		} else if (view == buttons[0][4]) {
			// Inside an archive: step one level up; otherwise go to the parent directory
			if (Main.getActivePanel().adapter.mode != 0) {
				Main.getActivePanel().goUp();
			} else {
				// getParent returns null at a filesystem root: "/sdcard" gives "/", and "/" gives
				// null, which leads to the exit prompt.
				String parent = new File(Main.getActivePanel().path).getParent();
				if (parent != null)
					Main.getActivePanel().navigateRestoring(parent);
				else {
					Main.instance.confirmExit();
				}
			}
		} else if (view == buttons[1][0]) {
			Main.getActivePanel().selectAll();
		} else if (view == buttons[1][1]) {
			Main.getActivePanel().invertSelection();
		} else if (view == buttons[1][2]) {
			Main.getActivePanel().endSelection();
		} else if (view == buttons[1][3]) {
			Main.keyMenu.show();
		} else if (view == buttons[1][4]) {
			Main.getActivePanel().selectSameType();
		}
	}

	/**
	 * Type 0 shows the second toolbar; any other value shows the first.
	 */
	public static void switchToolbar(int type) {
		if (type == 0) {
			toolbar.setVisibility(View.INVISIBLE);
			toolbar2.setVisibility(View.VISIBLE);
		} else {
			toolbar.setVisibility(View.VISIBLE);
			toolbar2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * true selects the left-pointing sync icon, false the right-pointing one.
	 */
	public static void setSyncIcon(boolean synchronous) {
		logoView.setImageResource(synchronous ? R.drawable.toolbar_synchronous_left
				: R.drawable.toolbar_synchronous_right);
	}
}
