/*
 * Runs the file tools from the running program's menus under Robolectric: properties, permissions,
 * owner and group, search, opening files, shell scripts and bookmarks. Each test writes into a
 * fresh folder w, points the active panel there, long-presses rows to get the file menu and clicks
 * dialog views by id. click returns the latest dialog after the click, so a call can chain from a
 * menu into the dialog it opens. Results are checked on disk through java.nio POSIX attributes,
 * through toasts and started intents, and through the search and bookmark popups. Root is taken as
 * granted through RootShell.rootGranted, which one test switches off and restores in finally.
 */
package unnamed;

import static bin.editor.StartProgramTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bin.editor.ExcuSh;
import bin.editor.Main;
import bin.editor.PhotoViewer;
import bin.editor.R;
import bin.mt.Editor;

/** Properties, permissions, owner, search, open, scripts and bookmarks, done from the running program's menus. */
@RunWith(RobolectricTestRunner.class)
public class FileToolsJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The controller is kept so the bookmark test can stop the activity and start a new one.
     */
    private ActivityController<Main> controller;
    private Main main;
    private FileBrowser panel;
    private File dir;

    @Before
    public void start() throws Exception {
        dir = tmp.newFolder("w");
        startMain();
    }

    private void startMain() throws Exception {
        // Main.bookmarkPopup is static and may hold the previous instance, so waiting for a new
        // one, and for both panels to finish loading, means the new activity is fully set up.
        Object old = Main.bookmarkPopup;
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        waitFor(() -> Main.bookmarkPopup != old && !Main.panelOne.loading && !Main.panelTwo.loading);
        panel = Main.getActivePanel();
    }

    private File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    private void show(File d) throws Exception {
        // navigateTo loads in the background, so the wait needs both the new path with its
        // trailing slash and the progress view GONE.
        panel.navigateTo(d.getPath());
        waitFor(() -> panel.path.equals(d.getPath() + "/") && panel.progressView.getVisibility() == View.GONE);
    }

    private int row(String name) {
        for (int i = 0; i < panel.items.size(); i++)
            if (((FileEntry) panel.items.get(i)).name.equals(name))
                return i;
        throw new AssertionError(name + " not listed");
    }

    /** Long-presses a row: the file menu (or, with a selection, the menu of the selection). */
    private Dialog menu(String name) {
        // Calls the long-click listener with a null view and id 0; the position found by row is
        // the only real value passed.
        panel.listView.getOnItemLongClickListener().onItemLongClick(panel.listView, null, row(name), 0);
        return ShadowDialog.getLatestDialog();
    }

    private void tap(String name) throws Exception {
        panel.listView.performItemClick(null, row(name), 0);
        waitFor(() -> true);
    }

    private void selectAll() {
        // Turns on the selection tool first, so that select-all is available.
        main.findViewById(R.id.tool1_sel).performClick();
        main.findViewById(R.id.tool3_select_all).performClick();
    }

    private static Dialog click(Dialog d, int id) throws Exception {
        // performClick returns true only when a click listener ran, so the assert fails on a view
        // that does nothing.
        assertTrue(d.findViewById(id).performClick());
        waitFor(() -> true);
        // Gives the dialog the click opened, or an earlier dialog when the click opened none.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private String toast(int id) {
        return main.getString(id);
    }

    private static PopupWindow popup() {
        // The search results and the bookmarks both appear as popup windows, reached through this.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Gives the mode as nine letters such as "rw-r-----", the same form the dialogs show.
     */
    private static String mode(File f) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
    }

    private static void setMode(File f, String mode) throws Exception {
        Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString(mode));
    }

    @Test
    public void propertiesOfOneFileOneFolderAndSeveral() throws Exception {
        // "hello" is 5 bytes.
        File a = write("a.txt", "hello");
        setMode(a, "rw-r-----");
        // d holds 3 + 4 = 7 bytes in two files, one of them inside the subfolder e.
        write("d/x", "abc");
        write("d/e/y", "defg");
        show(dir);
        Dialog one = click(menu("a.txt"), R.id.menu_properties);
        // A single file's size reads "5B(5)", with the byte count in brackets.
        assertEquals("5B(5)", text(one, R.id.textView3));
        assertEquals("rw-r-----", text(one, R.id.textView4));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(a.lastModified()), text(one, R.id.textView5));
        assertEquals("root", text(one, R.id.textView6));
        assertEquals("root", text(one, R.id.textView7));

        Dialog folder = click(menu("d"), R.id.menu_properties);
        // A folder's size is counted in the background, so the values are read only after the
        // progress bar leaves VISIBLE.
        waitFor(() -> folder.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        assertEquals("7B(7)", text(folder, R.id.textView3));
        // textView8 counts the two files inside d and textView9 counts its one subfolder e.
        assertEquals("2", text(folder, R.id.textView8));
        assertEquals("1", text(folder, R.id.textView9));

        selectAll();
        Dialog several = click(menu("a.txt"), R.id.menu_properties);
        waitFor(() -> several.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        // All selected means a.txt's 5 bytes plus d's 7 for 12, with three files (a.txt, x, y) and
        // two folders (d, e).
        assertEquals("12B(12)", text(several, R.id.textView2));
        assertEquals("3", text(several, R.id.textView3));
        assertEquals("2", text(several, R.id.textView4));
    }

    @Test
    public void permissionsOfOneFileAndOfSeveral() throws Exception {
        // The permission dialog needs root, which this test expects to be granted.
        assertTrue(RootShell.rootGranted);
        File a = write("a.txt", "x");
        setMode(a, "rw-r--r--");
        show(dir);
        Dialog p = click(menu("a.txt"), R.id.menu_permissions);
        // The dialog shows the mode both as letters and as the octal number.
        assertEquals("rw-r--r--(644)", text(p, R.id.pertext));
        click(p, R.id.checkBox3);
        click(p, R.id.checkBox5);
        click(p, R.id.ok);
        // From rw-r--r--, checkBox3 added owner execute and checkBox5 added group write.
        assertEquals("rwxrw-r--", mode(a));
        assertEquals(toast(R.string.per_s), ShadowToast.getTextOfLatestToast());

        File many = tmp.newFolder("many");
        File b = new File(many, "b"), c = new File(many, "c");
        b.createNewFile();
        c.createNewFile();
        show(many);
        selectAll();
        Dialog batch = click(menu("b"), R.id.menu_permissions);
        // A batch dialog starts from rwxrwxrwx instead of either file's mode.
        assertEquals("rwxrwxrwx(777)", text(batch, R.id.pertext));
        click(batch, R.id.checkBox8);
        click(batch, R.id.checkBox9);
        ShadowToast.reset(); // else the toast of the first chmod ends the wait below at once
        click(batch, R.id.ok);
        waitFor(() -> toast(R.string.per_s).equals(ShadowToast.getTextOfLatestToast()));
        // Clearing checkBox8 and checkBox9 removed other write and execute, giving rwxrwxr-- on
        // both files.
        assertEquals("rwxrwxr--", mode(b));
        assertEquals("rwxrwxr--", mode(c));
    }

    @Test
    public void permissionsRefusedWithoutRootOrForAFileGone() throws Exception {
        File a = write("a.txt", "x");
        setMode(a, "rw-r--r--");
        show(dir);
        Dialog p = click(menu("a.txt"), R.id.menu_permissions);
        click(p, R.id.checkBox3);
        // The finally block restores root, so the tests that follow keep their precondition even
        // if this click throws.
        RootShell.rootGranted = false;
        try {
            click(p, R.id.ok);
        } finally {
            RootShell.rootGranted = true;
        }
        // Without root the mode is left as it was and the failure toast is shown.
        assertEquals("rw-r--r--", mode(a));
        assertEquals(toast(R.string.per_f), ShadowToast.getTextOfLatestToast());

        // chmod of a file deleted while the dialog was open is a failure
        p = click(menu("a.txt"), R.id.menu_permissions);
        click(p, R.id.checkBox3);
        // The file is deleted after the dialog has read its mode.
        assertTrue(a.delete());
        click(p, R.id.ok);
        assertEquals(toast(R.string.per_f), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerAndGroupFromTheProperties() throws Exception {
        File o = write("o.txt", "x");
        // Sets the owner and group ids directly through the unix attribute view.
        Files.setAttribute(o.toPath(), "unix:uid", 65534);
        Files.setAttribute(o.toPath(), "unix:gid", 29);
        show(dir);
        // The chown dialog is opened from textView12 inside the properties dialog.
        Dialog chown = click(click(menu("o.txt"), R.id.menu_properties), R.id.textView12);
        Spinner user = (Spinner) chown.findViewById(R.id.spinner1), group = (Spinner) chown.findViewById(R.id.spinner2);
        // Checks which entries the spinners preselect for the ids set above.
        assertEquals("9999 - nobody", user.getSelectedItem());
        assertEquals("1005 - audio", group.getSelectedItem());
        // Position 1 in the user list, which the check below shows as uid 1000.
        user.setSelection(1);
        // The group is found by its label, since its position in the list is not fixed.
        for (int i = 0; i < group.getCount(); i++)
            if (group.getItemAtPosition(i).equals("2000 - shell"))
                group.setSelection(i);
        click(chown, R.id.ok);
        assertEquals(toast(R.string.ch_s), ShadowToast.getTextOfLatestToast());
        assertEquals(1000, Files.getAttribute(o.toPath(), "unix:uid"));
        assertEquals(2000, Files.getAttribute(o.toPath(), "unix:gid"));
    }

    /** The search dialog from the main menu; after a search with hits the menu shows them first, and their button leads back. */
    private Dialog searchDialog() throws Exception {
        // Kept to prove below that a new dialog, not the old one, is returned.
        Dialog menu = ShadowDialog.getLatestDialog();
        Main.keyMenu.show();
        Dialog d = click(ShadowDialog.getLatestDialog(), R.id.menu_search);
        PopupWindow results = popup();
        // After a search with hits, the search entry first shows the results popup, and its
        // menu_show button opens the dialog.
        if (results != null && results.isShowing()) {
            results.getContentView().findViewById(R.id.menu_show).performClick();
            waitFor(() -> true);
            d = ShadowDialog.getLatestDialog();
        }
        assertNotSame(menu, d);
        return d;
    }

    private Set<String> search(Dialog d, String name, String content) throws Exception {
        ((EditText) d.findViewById(R.id.editText1)).setText(name);
        ((EditText) d.findViewById(R.id.editText2)).setText(content);
        click(d, R.id.ok);
        waitFor(() -> popup() != null && popup().isShowing());
        // Copied into a set, so the test ignores the order of hits.
        return new HashSet<String>(SearchDialog.resultsPopup.names);
    }

    private static Set<String> set(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    @Test
    public void searchByNameContentAndSizeThenGoToAHit() throws Exception {
        write("notes.txt", "find the Needle here");
        write("other.log", "needle");
        // 200 * 1024 characters of 'x', written as 204800 bytes.
        write("big.txt", new String(new char[200 * 1024]).replace('\0', 'x'));
        write("sub/deep.txt", "nothing");
        show(dir);
        Dialog d = searchDialog();
        // checkBox3 turns on content search; it is cleared first so this search goes by name
        // alone.
        if (((android.widget.CheckBox) d.findViewById(R.id.checkBox3)).isChecked())
            click(d, R.id.checkBox3);
        // deep.txt sits in sub, so the name search also goes into subfolders.
        assertEquals(set("notes.txt", "big.txt", "deep.txt"), search(d, "*.txt", ""));

        d = searchDialog();
        click(d, R.id.checkBox3);
        // "needle" also finds "Needle" in notes.txt, so content search ignores case; big.txt holds
        // no needle.
        assertEquals(set("notes.txt", "other.log"), search(d, "*", "needle"));

        d = searchDialog();
        click(click(d, R.id.textView1), R.id.size_100kb);
        // With a 100kb lower bound, only the 204800-byte big.txt is left.
        assertEquals(set("big.txt"), search(d, "*", ""));

        d = searchDialog();
        click(click(d, R.id.textView1), R.id.size_wxz);
        click(click(d, R.id.textView2), R.id.size_100kb);
        // textView1 sets the lower bound and textView2 the upper one; a 100kb upper bound leaves
        // out big.txt.
        assertEquals(set("notes.txt", "other.log", "deep.txt"), search(d, "*", ""));

        // tapping a hit shows it in the panel
        ListView list = (ListView) popup().getContentView().findViewById(R.id.listView1);
        // The hit's position in names is also its row in the popup's list.
        int pos = SearchDialog.resultsPopup.names.indexOf("deep.txt");
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        waitFor(() -> panel.path.equals(dir + "/sub/") && panel.progressView.getVisibility() == View.GONE);
        assertEquals(dir + "/sub/", panel.path);
    }

    @Test
    public void searchDoesNotFollowALinkBackUpTheTree() throws Exception {
        write("notes.txt", "needle");
        write("sub/deep.txt", "needle");
        // sub/up points back at dir, so following it would reach the same files again without end.
        Files.createSymbolicLink(new File(dir, "sub/up").toPath(), dir.toPath());
        show(dir);
        Dialog d = searchDialog();
        if (((android.widget.CheckBox) d.findViewById(R.id.checkBox3)).isChecked())
            click(d, R.id.checkBox3);
        search(d, "*.txt", "");
        // Only notes.txt and deep.txt are found, each once.
        assertEquals(2, SearchDialog.resultsPopup.names.size());
        d = searchDialog();
        click(d, R.id.checkBox3);
        search(d, "*", "needle");
        assertEquals(2, SearchDialog.resultsPopup.names.size());
    }

    @Test
    public void searchWithAnEmptyNameIsRefused() throws Exception {
        Dialog d = searchDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText("");
        click(d, R.id.ok);
        assertEquals(toast(R.string.please_input_search_concent), ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal.
        assertTrue(d.isShowing());
    }

    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the next started activity is the given screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Dialog own(String name) throws Exception {
        // Each in-app opening goes through the open menu and then the w_own dialog.
        return click(click(menu(name), R.id.menu_open), R.id.w_own);
    }

    @Test
    public void openWithAnotherAppOrInThisApp() throws Exception {
        File a = write("a.txt", "x");
        write("p.png", "x");
        write("s.sh", "echo hi");
        show(dir);
        click(click(menu("a.txt"), R.id.menu_open), R.id.w_image);
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(a), view.getData());
        assertEquals("image/*", view.getType());

        click(own("a.txt"), R.id.w_text);
        assertEquals(Uri.fromFile(a), started(Editor.class).getData());
        click(own("a.txt"), R.id.w_xml);
        assertEquals(Uri.fromFile(a), started(Editor.class).getData());
        click(own("a.txt"), R.id.w_image);
        started(PhotoViewer.class);
        // Choosing execute shows a dialog whose message is the file's path.
        assertEquals(a.getPath(), text(click(own("a.txt"), R.id.w_execute), R.id.msg));
        assertEquals(main.getString(R.string.open_dex_tip2), text(click(own("a.txt"), R.id.w_dex), R.id.msg));
        // Ok in the w_own dialog opens a dialog that has w_default.
        assertNotNull(click(own("a.txt"), R.id.ok).findViewById(R.id.w_default));
        // Closing the stream finishes the zip with its one empty entry.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "z.zip")))) {
            zip.putNextEntry(new ZipEntry("in.txt"));
        }
        // Shown again so the panel lists z.zip.
        show(dir);
        click(own("z.zip"), R.id.w_zip);
        // Opening the zip is done when the adapter's mode is 1 and the listing has finished.
        waitFor(() -> panel.adapter.mode == 1 && panel.progressView.getVisibility() == View.GONE);
        assertEquals(1, panel.adapter.mode);
        // Going back to dir leaves the zip view before the taps below.
        show(dir);

        // a tap opens by type
        tap("a.txt");
        // A .txt file opens in Editor.
        assertEquals(Uri.fromFile(a), started(Editor.class).getData());
        tap("p.png");
        // A .png opens in PhotoViewer, which gets the path as the first entry of "pathes".
        assertEquals(new File(dir, "p.png").getPath(), started(PhotoViewer.class).getStringArrayListExtra("pathes").get(0));
        tap("s.sh");
        // A .sh file asks first, with its path as the message.
        assertEquals(new File(dir, "s.sh").getPath(), text(ShadowDialog.getLatestDialog(), R.id.msg));
    }

    private String runScript(String script) throws Exception {
        write("s.sh", script);
        show(dir);
        tap("s.sh");
        click(ShadowDialog.getLatestDialog(), R.id.ok);
        // Robolectric only records the started intent, so the ExcuSh screen is built here from
        // that intent.
        ExcuSh screen = Robolectric.buildActivity(ExcuSh.class, started(ExcuSh.class)).setup().get();
        View progress = screen.findViewById(R.id.progressBar1);
        waitFor(() -> progress.getVisibility() == View.GONE);
        // The sleep and the idle give the script's output time to arrive and be shown after the
        // progress bar hides.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) screen.findViewById(R.id.editText2)).getText().toString();
    }

    @Test
    public void runAShellScript() throws Exception {
        String out = runScript("echo hello from the script\n");
        assertTrue(out, out.contains("hello from the script"));
    }

    @Test
    public void aFailingScriptShowsItsErrors() throws Exception {
        // The ls error names the missing path, and the script then exits with status 3.
        String out = runScript("echo before\nls /no/such/dir\nexit 3\n");
        assertTrue(out, out.contains("before"));
        assertTrue(out, out.contains("/no/such/dir"));
    }

    @Test
    public void selectedFoldersBecomeBookmarksThatSurviveARestart() throws Exception {
        new File(dir, "b1").mkdir();
        new File(dir, "b2").mkdir();
        show(dir);
        selectAll();
        // With both folders selected, one add makes both of them bookmarks.
        click(menu("b1"), R.id.menu_add);
        assertEquals(toast(R.string.addbookmark_s), ShadowToast.getTextOfLatestToast());
        // tool1_black opens the bookmark popup.
        main.findViewById(R.id.tool1_black).performClick();
        Adapter rows = ((ListView) popup().getContentView().findViewById(R.id.listView1)).getAdapter();
        assertTrue(Main.bookmarkPopup.bookmarks.containsAll(Arrays.asList(dir + "/b1", dir + "/b2")));
        // The popup shows a row for every bookmark.
        assertEquals(Main.bookmarkPopup.bookmarks.size(), rows.getCount());

        // The activity is fully destroyed and started again, so the bookmarks checked below must
        // have been stored, not kept in memory.
        controller.pause().stop().destroy();
        startMain();
        assertTrue(Main.bookmarkPopup.bookmarks.containsAll(Arrays.asList(dir + "/b1", dir + "/b2")));
    }
}
