/*
 * Drives the Main activity under Robolectric the way a user would, with key events, taps, long
 * presses and synthetic swipes, on a folder tree that each test builds under a temporary root. It
 * then checks panels, labels, dialogs, toasts and saved preferences. folders() builds root holding
 * folder b and folder a, which holds sub and four files of 10, 20, 30 and 40 bytes. start() points
 * Main at root, launches it, waits for both panels to finish loading and closes the change log if
 * it appeared. The gesture helpers find a row by its name through names(), so call them only after
 * the panel has settled. Each helper runs the main looper through StartProgramTest.waitFor so the
 * screen reacts before the next assertion.
 */
package bin.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import unnamed.FileBrowser;
import unnamed.FileEntry;
import unnamed.FileUtil;
import unnamed.LoadingDialog;
import unnamed.RootShell;

/** The main screen's jobs, done through Main as a user does them, on folders the test makes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A new folder for every test, so each test starts from the same tree and nothing carries over
     * between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * root is the canonical temp root, so the strings built from it match the panel paths the
     * assertions compare against; a is root/a, the folder most tests open.
     */
    File root, a;
    Main main;
    /**
     * The change log that start() closed, or null when that start showed none; the second start in
     * startListsBothPanelsAndStartsAgain relies on it being null.
     */
    Dialog changeLog;
    /**
     * The application's default preferences, where the tests read back saved paths, sort order,
     * home and bookmarks.
     */
    SharedPreferences prefs;

    @Before
    public void folders() throws Exception {
        root = tmp.getRoot().getCanonicalFile();
        a = new File(root, "a");
        // mkdirs creates a and a/sub in one call.
        new File(a, "sub").mkdirs();
        new File(root, "b").mkdirs();
        // The files are written in the order a.png, c.jpg, b.txt, d.png with 10, 20, 30 and 40
        // bytes. The size sort therefore expects exactly that order, and the copy test expects
        // b.txt to be 30 bytes.
        int size = 10;
        for (String name : new String[]{"a.png", "c.jpg", "b.txt", "d.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(a, name))) { out.write(new byte[size]); }
            size += 10;
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    void start() throws Exception {
        // Set before the activity is built; the assertions show that panel one then lists root.
        Main.rootPath = root.getPath();
        // Cleared so the wait below can only pass once the new activity has set it again. On a
        // second start() it would otherwise still hold the previous activity's value and pass at
        // once.
        Main.keyMenu = null;
        main = Robolectric.buildActivity(Main.class).setup().get();
        StartProgramTest.waitFor(() -> Main.keyMenu != null && !Main.panelOne.loading && !Main.panelTwo.loading);
        pause(800); // a first start shows the change log 0.5 s after the lists
        changeLog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing and has a msg view counts as the change log.
        // Otherwise the latest dialog may be the loading dialog, and changeLog is set to null.
        if (changeLog.isShowing() && changeLog.findViewById(R.id.msg) != null) changeLog.findViewById(R.id.ok).performClick();
        else changeLog = null;
    }

    /**
     * Names in adapter order, including the ".." row, so an index here is also a list position.
     */
    static List<String> names(FileBrowser p) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < p.adapter.getCount(); i++) names.add(((FileEntry) p.adapter.getItem(i)).name);
        return names;
    }

    /**
     * A row on screen is taken from the list's children by its offset from the first visible
     * position. For example, with position 2 first visible, row 5 is child 3. A row off screen
     * gives null there, so a fresh view is made from the adapter instead.
     */
    View row(FileBrowser p, int i) {
        View v = p.listView.getChildAt(i - p.listView.getFirstVisiblePosition());
        return v != null ? v : p.adapter.getView(i, null, p.listView);
    }

    void tap(FileBrowser p, String name) throws Exception {
        int i = names(p).indexOf(name);
        // The name must be listed, because indexOf gives -1 otherwise. The position and the id are
        // both passed as the index.
        p.listView.performItemClick(row(p, i), i, i);
        // Tapping a folder starts a load, so the tap waits until the panel's progress view is
        // gone.
        settle(p);
    }

    void longPress(FileBrowser p, String name) throws Exception {
        int i = names(p).indexOf(name);
        // The listener is called directly instead of timing a real press. waitFor with a condition
        // already true skips its loop and idles the looper once.
        p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, row(p, i), i, i);
        StartProgramTest.waitFor(() -> true);
    }

    void settle(FileBrowser p) throws Exception {
        StartProgramTest.waitFor(() -> p.progressView.getVisibility() == View.GONE);
    }

    /** A finger moved dx pixels sideways over the row (dx 0: a touch). */
    void swipe(FileBrowser p, String name, int dx) throws Exception {
        // The finger starts 5 px inside the left edge for a rightward swipe, or 5 px inside the
        // right edge for a leftward one, at half the row's height. The list's screen position is
        // added so the coordinates are in screen terms.
        View v = row(p, names(p).indexOf(name));
        int[] loc = new int[2];
        p.listView.getLocationOnScreen(loc);
        float x = loc[0] + v.getLeft() + (dx < 0 ? v.getWidth() - 5 : 5), y = loc[1] + v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A touch is down then up; a swipe adds two moves in between.
        int[] actions = dx == 0 ? new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP} : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            p.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], x + dx * Math.min(i, 2) / 2f, y, 0));
        StartProgramTest.waitFor(() -> true);
    }

    void touch(FileBrowser p) throws Exception {
        // Touching the first row is how the tests make a panel the active one.
        swipe(p, names(p).get(0), 0);
    }

    void key(int code) {
        // Only a key-down event is sent; no key-up follows.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    void click(int id) throws Exception {
        main.findViewById(id).performClick();
        StartProgramTest.waitFor(() -> true);
    }

    /** Opens the main menu with the menu key and clicks one of its entries. */
    Dialog menu(int id) throws Exception {
        key(KeyEvent.KEYCODE_MENU);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(id).performClick();
        StartProgramTest.waitFor(() -> true);
        // Returns whatever dialog the entry opened, or the menu itself if the entry opened none.
        return ShadowDialog.getLatestDialog();
    }

    static void pause(long ms) throws Exception {
        // Waits on wall-clock time while the looper keeps running. Because waitFor gives up after
        // about 10 s, longer pauses end early.
        long end = System.currentTimeMillis() + ms;
        StartProgramTest.waitFor(() -> System.currentTimeMillis() > end);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static List<String> selected(FileBrowser p) {
        List<String> names = new ArrayList<>();
        // Selected names come in adapter order, which is why the expected lists follow the list
        // order and not the order of selection.
        for (int i = 0; i < p.adapter.getCount(); i++)
            if (((FileEntry) p.adapter.getItem(i)).selected) names.add(((FileEntry) p.adapter.getItem(i)).name);
        return names;
    }

    /** Runs r, which must end the process: the exit is stopped and reported instead. */
    interface Act { void run() throws Exception; }

    static void exits(Act r) throws Exception {
        // Every permission is allowed except exit, which throws instead of ending the JVM. The
        // manager is always removed in finally so later tests can run normally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            r.run();
            // fail throws an AssertionError, which the SecurityException catch does not take, so a
            // run that never exits fails the test.
            fail("the program did not exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // Besides calling exit, the code must also have killed its own process, which Robolectric
        // only records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void startListsBothPanelsAndStartsAgain() throws Exception {
        start();
        assertTrue(RootShell.rootGranted);
        String changes = new String(main.getAssets().open("change.log").readAllBytes(), "utf-8");
        // The change log shows the change.log asset read as UTF-8, unchanged.
        assertEquals(changes, text(changeLog, R.id.msg));
        assertFalse(changeLog.isShowing()); // closed by its ok button
        // The first dialog ever shown is the loading dialog, already hidden once the lists are
        // loaded.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof LoadingDialog);
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        // The four files live inside a, so the root listing is only the parent row and the two
        // folders.
        assertEquals(Arrays.asList("..", "a", "b"), names(Main.panelOne));
        // Panel two does not open at root; the later switch to it shows its path as "/".
        assertTrue(names(Main.panelTwo).contains("tmp"));
        assertEquals(root + "/", Main.pathLabel.getText().toString());
        // The summary counts 2 folders and 0 files; the ".." row is not counted.
        assertEquals(Main.getStringRes(R.string.dir) + ":2," + Main.getStringRes(R.string.file) + ":0", Main.leftSummaryLabel.getText().toString());
        assertEquals(View.VISIBLE, Main.leftMarker.getVisibility());
        assertEquals(View.INVISIBLE, Main.rightMarker.getVisibility());

        main.finish();
        // A second start shows no change log. It again opens root and leaves the left panel
        // active.
        start();
        assertNull(changeLog);
        assertEquals(Arrays.asList("..", "a", "b"), names(Main.panelOne));
        assertEquals(root + "/", Main.pathLabel.getText().toString());
        assertEquals(View.VISIBLE, Main.leftMarker.getVisibility());
        assertEquals(View.INVISIBLE, Main.rightMarker.getVisibility());
    }

    @Test
    public void openGoUpSwitchSyncAndExit() throws Exception {
        start();
        FileBrowser left = Main.panelOne, right = Main.panelTwo;
        tap(left, "a");
        assertEquals(a + "/", left.path);
        assertEquals(a + "/", Main.pathLabel.getText().toString());
        // Back inside a subfolder goes up one level instead of leaving.
        key(KeyEvent.KEYCODE_BACK);
        settle(left);
        assertEquals(root + "/", left.path);
        tap(left, "b");
        tap(left, "..");
        assertEquals(root + "/", left.path);

        // Touching the right panel makes it active, and the path label follows the active panel.
        touch(right);
        assertSame(right, Main.getActivePanel());
        assertEquals("/", Main.pathLabel.getText().toString());
        assertEquals(View.VISIBLE, Main.rightMarker.getVisibility());
        touch(left);
        assertSame(left, Main.getActivePanel());
        // Sync makes the other panel open the active panel's folder, so both lists match.
        click(R.id.tool1_synchronous);
        assertEquals(root + "/", right.path);
        assertEquals(names(left), names(right));

        while (!right.path.equals("/")) tap(right, "..");
        touch(right);
        // The first back at the top only shows a confirm toast; the second one exits.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(main.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        exits(() -> key(KeyEvent.KEYCODE_BACK));
        // On exit each panel's folder is saved under last1 and last2.
        assertEquals(root + "/", prefs.getString("last1", null));
        assertEquals("/", prefs.getString("last2", null));
    }

    @Test
    public void selectSwipeAllNoneAndSameType() throws Exception {
        start();
        FileBrowser left = Main.panelOne;
        tap(left, "a");
        // Selection mode swaps the main toolbar for toolbar2.
        click(R.id.tool1_sel);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar2).getVisibility());
        // A sideways swipe of three icon widths selects the row.
        swipe(left, "a.png", 3 * Main.iconSize);
        assertEquals(Arrays.asList("a.png"), selected(left));
        // Selecting by type adds every file with the same type as the one already selected: d.png
        // joins a.png, while b.txt and c.jpg stay out.
        click(R.id.tool3_select_type);
        assertEquals(Arrays.asList("a.png", "d.png"), selected(left));
        // In selection mode a tap toggles the row instead of opening it.
        tap(left, "a.png");
        assertEquals(Arrays.asList("d.png"), selected(left));
        tap(left, "d.png");
        assertFalse(left.adapter.selectMode); // the count reached 0
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        click(R.id.tool1_sel);
        // Select all takes every row but "..". The result is in adapter order, with the folder sub
        // before the files.
        click(R.id.tool3_select_all);
        assertEquals(Arrays.asList("sub", "a.png", "b.txt", "c.jpg", "d.png"), selected(left));
        // Inverting a full selection leaves nothing, and with nothing selected the selection mode
        // ends.
        click(R.id.tool3_select_instead);
        assertEquals(Arrays.asList(), selected(left));
        assertFalse(left.adapter.selectMode);

        // A swipe outside selection mode selects the row and enters selection mode by itself.
        swipe(left, "b.txt", 3 * Main.iconSize);
        assertEquals(Arrays.asList("b.txt"), selected(left));
        assertTrue(left.adapter.selectMode);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar2).getVisibility());
        // Leftward swipes select too, and the earlier selection of b.txt stays.
        swipe(left, "sub", -3 * Main.iconSize);
        swipe(left, "a.png", -3 * Main.iconSize);
        assertEquals(Arrays.asList("sub", "a.png", "b.txt"), selected(left));
        // Clearing drops every selection and brings the main toolbar back.
        click(R.id.tool3_selc);
        assertEquals(Arrays.asList(), selected(left));
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());

        // a range begun on a row with nothing else selected, then ended, leaves no row selected
        swipe(left, "b.txt", -3 * Main.iconSize);
        // The selection made by the range swipe is still visible until the clear below.
        assertEquals(Arrays.asList("b.txt"), selected(left));
        click(R.id.tool3_selc);
        assertEquals(Arrays.asList(), selected(left));
    }

    /**
     * Opens the sort dialog, picks the order's radio button, then checkBox1 for reversed or
     * checkBox2 otherwise, and confirms. The expected names include ".." and the folders, which
     * stay above the files in every order.
     */
    void sort(int order, boolean reversed, String... expected) throws Exception {
        Dialog d = menu(R.id.menu_sort);
        d.findViewById(order).performClick();
        d.findViewById(reversed ? R.id.checkBox1 : R.id.checkBox2).performClick();
        d.findViewById(R.id.ok).performClick();
        settle(Main.panelOne);
        assertEquals(Arrays.asList(expected), names(Main.panelOne));
    }

    @Test
    public void mainMenuEntries() throws Exception {
        start();
        FileBrowser left = Main.panelOne;
        // Made after the panel listed root, so it only shows up after the refresh.
        new File(root, "c").mkdir();
        menu(R.id.menu_refresh);
        settle(left);
        assertEquals(Arrays.asList("..", "a", "b", "c"), names(left));

        tap(left, "a");
        // By size: a.png 10, c.jpg 20, b.txt 30, d.png 40 bytes.
        sort(R.id.radioButton3, false, "..", "sub", "a.png", "c.jpg", "b.txt", "d.png");
        sort(R.id.radioButton4, false, "..", "sub", "c.jpg", "a.png", "d.png", "b.txt");
        sort(R.id.radioButton2, false, "..", "sub", "c.jpg", "a.png", "d.png", "b.txt"); // image/jpeg, image/png, text/plain
        // By name, then the same order reversed; ".." and sub keep their place at the top.
        sort(R.id.radioButton1, false, "..", "sub", "a.png", "b.txt", "c.jpg", "d.png");
        sort(R.id.radioButton1, true, "..", "sub", "d.png", "c.jpg", "b.txt", "a.png");
        // The last choice is saved as sort order 0 with descending true.
        assertEquals(0, prefs.getInt("sort1", -1));
        assertTrue(prefs.getBoolean("descending1", false));

        // Sets the current folder a, with its trailing slash, as home for panel one.
        menu(R.id.menu_sethome);
        assertEquals(a + "/", prefs.getString("home1", null));
        // The bookmark is stored without a trailing slash. Adding the same folder again shows a
        // different toast, and the stored value is not checked after that second add.
        menu(R.id.menu_add);
        assertEquals(a.getPath(), prefs.getString("bookmark", null));
        assertEquals(main.getString(R.string.addbookmark_s), ShadowToast.getTextOfLatestToast());
        menu(R.id.menu_add);
        assertEquals(main.getString(R.string.addbookmark_e), ShadowToast.getTextOfLatestToast());

        Dialog about = menu(R.id.menu_about);
        assertEquals("beta 14.05.18", text(about, R.id.msg));
        about.findViewById(R.id.ok).performClick();
        unnamed.SearchDialog.resultsOpen = false; // no results of an earlier search to show again
        // Each entry must open a new showing dialog, not leave the menu on top. It is dismissed so
        // that the next menu key opens the menu again.
        for (int id : new int[]{R.id.menu_new, R.id.menu_search, R.id.menu_tool}) {
            Dialog menu = ShadowDialog.getLatestDialog();
            Dialog opened = menu(id);
            assertNotSame(menu, opened);
            assertTrue(opened.isShowing());
            opened.dismiss();
        }
        menu(R.id.menu_settings);
        // Settings starts MtPreferences as a separate screen.
        assertEquals(MtPreferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Exit from the menu releases root and saves a as panel one's last folder.
        exits(() -> menu(R.id.menu_exit));
        assertFalse(RootShell.rootGranted);
        assertEquals(a + "/", prefs.getString("last1", null));
    }

    @Test
    public void mainMenuRemountsRwAndRo() throws Exception {
        File m = new File(root, "m");
        m.mkdir();
        // Mounts a tmpfs on root/m with the system mount command. This needs the right to mount,
        // and the test fails at once without it.
        assertEquals(0, new ProcessBuilder("mount", "-t", "tmpfs", "tmpfs", m.getPath()).start().waitFor());
        try {
            start();
            FileBrowser left = Main.panelOne;
            tap(left, "m");
            assertEquals(m.getPath(), FileUtil.getMountPoint(left.displayPath)); // only the test's own mount is remounted
            assertTrue(left.writable);
            assertEquals(View.VISIBLE, Main.rwLabel.getVisibility());
            // The first remount turns the writable mount read-only and switches the label and
            // toast.
            menu(R.id.menu_remount);
            assertFalse(left.writable);
            assertEquals(View.VISIBLE, Main.roLabel.getVisibility());
            assertEquals(main.getString(R.string.remount_ro_s), ShadowToast.getTextOfLatestToast());
            // Creating a file must now fail, which proves the mount itself changed and not only
            // the label.
            try { new File(m, "x").createNewFile(); fail("written on a read-only mount"); } catch (java.io.IOException expected) {}
            menu(R.id.menu_remount);
            assertTrue(left.writable);
            assertEquals(main.getString(R.string.remount_rw_s), ShadowToast.getTextOfLatestToast());
        } finally {
            // Unmounted in finally so the mount never outlives the test, even when an assertion
            // fails.
            new ProcessBuilder("umount", m.getPath()).start().waitFor();
        }
    }

    @Test
    public void bookmarksListGoAndDelete() throws Exception {
        File c = new File(a, "c.jpg");
        // Two saved paths, folder a and file c.jpg, joined by the separator that the bookmark list
        // splits on, so the list shows both.
        prefs.edit().putString("bookmark", a.getPath() + "a//a" + c.getPath()).commit();
        start();
        FileBrowser left = Main.panelOne;
        click(R.id.tool1_black);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listView1);
        assertEquals(4, list.getAdapter().getCount()); // "/", the storage folder, then the two saved
        // Entry 2 is folder a: the panel opens it and the popup closes.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        settle(left);
        assertFalse(popup.isShowing());
        assertEquals(a + "/", left.path);

        tap(left, "..");
        click(R.id.tool1_black);
        // Entry 3 is a file: the panel opens its folder a. After a delay it colours the file's
        // name with the locate colour.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        settle(left);
        assertEquals(a + "/", left.path);
        pause(500);
        TextView name = left.listView.getChildAt(names(left).indexOf("c.jpg") - left.listView.getFirstVisiblePosition()).findViewById(R.id.file_name);
        assertEquals(main.getResources().getColor(R.color.locate), name.getCurrentTextColor());

        // A long press asks to delete the entry, showing its path. After ok, three entries remain
        // and the preference holds only the c.jpg path.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(2, null, list), 2, 2);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(a.getPath(), text(ask, R.id.msg));
        ask.findViewById(R.id.ok).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(c.getPath(), prefs.getString("bookmark", null));

        // With the file gone, its bookmark only shows the failure toast, and the panel stays in a.
        c.delete();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(main.getString(R.string.open_f), ShadowToast.getTextOfLatestToast());
        assertEquals(a + "/", left.path);
    }

    @Test
    public void settingsAreAppliedOnReturn() throws Exception {
        // Shown at first because hidden files are listed by default.
        new File(root, ".hidden").mkdir();
        start();
        assertTrue(names(Main.panelOne).contains(".hidden"));
        menu(R.id.menu_settings);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        // The settings screen is built from the intent Main sent, and the values are set straight
        // on its preferences.
        MtPreferences screen = Robolectric.buildActivity(MtPreferences.class, started.intent).setup().get();
        ((ListPreference) screen.findPreference("listsize")).setValue("3");
        ((ListPreference) screen.findPreference("maxline")).setValue("1");
        ((CheckBoxPreference) screen.findPreference("showhide")).setChecked(false);
        ((CheckBoxPreference) screen.findPreference("showzipimage")).setChecked(false);
        screen.finish();
        // The result is cancelled, yet the assertions show that Main rereads every setting and
        // reloads the panel anyway.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        settle(Main.panelOne);
        assertEquals(3, Main.listSize);
        assertEquals(1, Main.maxLine);
        assertFalse(Main.showHiddenFiles);
        assertFalse(Main.showThumbnails);
        // With hidden files off, .hidden drops out of the root list.
        assertEquals(Arrays.asList("..", "a", "b"), names(Main.panelOne));
    }

    @Test
    public void longPressMenuOnOneSeveralAndParent() throws Exception {
        start();
        FileBrowser left = Main.panelOne;
        tap(left, "a");
        longPress(left, "b.txt");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // A long press on one row titles the menu with that row's name.
        assertEquals("b.txt", text(menu, R.id.pop_title));
        menu.dismiss();

        click(R.id.tool1_sel);
        swipe(left, "a.png", 3 * Main.iconSize);
        swipe(left, "b.txt", 3 * Main.iconSize);
        // With two rows selected, a long press on a third row gives a menu about the selection:
        // its title is the count 2 and not a name. The dialog object is reused, which is why the
        // earlier reference is checked.
        longPress(left, "c.jpg");
        assertTrue(menu.isShowing());
        assertEquals("2" + main.getString(R.string.filesize), text(menu, R.id.pop_title));
        menu.dismiss();
        click(R.id.tool3_selc);

        longPress(left, "b.txt");
        // A long click on copy closes the menu. A long press on ".." in folder b then copies b.txt
        // there.
        menu.findViewById(R.id.menu_copy).performLongClick();
        assertFalse(menu.isShowing());
        tap(left, "..");
        tap(left, "b");
        longPress(left, "..");
        File copied = new File(root, "b/b.txt");
        StartProgramTest.waitFor(() -> copied.exists());
        // 30 bytes is the size b.txt was written with, so the copy is complete.
        assertEquals(30, copied.length());
    }

    @Test
    public void aListMadeLaterKeepsItsOwnConfiguration() throws Exception {
        start();
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A list built from a landscape context must keep that context's configuration rather than
        // the activity's.
        ListView list = new FastScrollerListView(main.createConfigurationContext(land));
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, list.getContext().getResources().getConfiguration().orientation);
    }
}
