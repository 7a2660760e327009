/*
 * Drives the file menu's copy, move, delete, rename, new, link and send jobs across two panels
 * under Robolectric. Each test writes files into temporary folders a and b, shows them in the
 * active and the other panel, selects rows with a swipe and taps, long-presses to open the menu
 * and clicks dialog views by id. After every click the main looper is idled, so the dialog a click
 * opens is the latest one when the next id is looked up. Waits poll until a panel listing or a
 * toast matches, and results are checked both through the rows and counts and on disk with
 * java.nio.
 */
package unnamed;

import static bin.editor.StartProgramTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bin.editor.Main;
import bin.editor.R;

/** The file menu's jobs as a user does them: long-press a row, pick the entry, answer the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class FileOpsJobsTest {
    /**
     * Each test gets fresh folders, so files written by one test never show in another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * a is the source folder shown in the active panel, and b is the target folder shown in the
     * other panel.
     */
    File a, b;
    FileBrowser src, dst;

    @Before
    public void start() throws Exception {
        a = tmp.newFolder("a");
        b = tmp.newFolder("b");
        // Main.menuHelper is static and may still hold the previous test's instance, so the old
        // reference lets the wait below tell when the new activity has set up its own.
        FileMenu old = Main.menuHelper;
        Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> Main.menuHelper != old);
        // src is the active panel that menu jobs start from, and dst is the other panel that copy,
        // move and link write into.
        src = Main.getActivePanel();
        dst = Main.getInactivePanel();
        show(src, a);
        show(dst, b);
    }

    /**
     * The parent folders are made first, so a path such as "d/g.txt" also creates folder d.
     */
    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    /**
     * Reads the whole file with the platform charset, the same one write uses, so text
     * round-trips.
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /** Points the panel at dir and waits for its listing. */
    void show(FileBrowser p, File dir) throws Exception {
        // goTo loads in the background, so the wait needs both the new path with its trailing
        // slash and the progress view no longer VISIBLE (0).
        p.goTo(dir.getPath());
        waitFor(() -> p.path.equals(dir.getPath() + "/") && p.progressView.getVisibility() != 0);
    }

    /** The panel's rows without "..", then its folder and file counts. */
    static String list(FileBrowser p) {
        // For rows "..", "d" and "h.txt" with summary counts(1, 1), this yields "d h.txt "
        // followed by the summary text.
        StringBuilder sb = new StringBuilder();
        for (Object o : p.items)
            if (!((FileEntry) o).name.equals(".."))
                sb.append(((FileEntry) o).name).append(' ');
        return sb.append(p.summary).toString();
    }

    /**
     * counts(1, 2) gives dirLabel + ":1," + fileLabel + ":2", the summary the panel is expected to
     * show.
     */
    static String counts(int dirs, int files) {
        return FileBrowser.dirLabel + ":" + dirs + "," + FileBrowser.fileLabel + ":" + files;
    }

    /**
     * Polls until the listing matches, then asserts, so a mismatch is reported with the actual
     * listing.
     */
    static void listed(FileBrowser p, String expected) throws Exception {
        waitFor(() -> list(p).equals(expected));
        assertEquals(expected, list(p));
    }

    /**
     * The index counts the ".." row as well, because p.items holds it; a missing name fails the
     * test here instead of giving -1.
     */
    static int row(FileBrowser p, String name) {
        for (int i = 0; i < p.items.size(); i++)
            if (((FileEntry) p.items.get(i)).name.equals(name))
                return i;
        throw new AssertionError(name + " not listed");
    }

    /** A long press on the row, as the list view passes it on. */
    static void longPress(FileBrowser p, String name) {
        int i = row(p, name);
        // Calls the listener directly with a freshly built row view, passing the row index as both
        // the position and the id.
        p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, p.adapter.getView(i, null, p.listView), i, i);
        // Idling runs the posted work, so the menu dialog the press opens becomes the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the rows (a swipe on the first one, then taps) and long-presses the first. */
    static void select(FileBrowser p, String... names) {
        // Only the first name is swiped, which starts the selection; the later names are added
        // with plain taps.
        for (int k = 0; k < names.length; k++) {
            int i = row(p, names[k]);
            if (k == 0)
                new SelectionCallback(p).onSwipe(p.adapter.getView(i, null, p.listView), i, true);
            else
                p.onItemClick(p.listView, p.adapter.getView(i, null, p.listView), i, i);
        }
        // Long-pressing a selected row opens the menu for the whole selection, not for that row
        // alone.
        longPress(p, names[0]);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(int id) {
        // Looks in the latest dialog only, so the previous click must already have shown the
        // dialog that owns this id.
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a file-menu entry and confirms the question that follows. */
    static void menuAndOk(int item) {
        // The second click finds ok in the confirmation dialog that the menu entry opens.
        click(item);
        click(R.id.ok);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int res) {
        // Expected texts come from the app's own resources, so they match whatever strings the app
        // shows.
        return Main.getStringRes(res);
    }

    @Test
    public void copyToTheOtherPanelAndPasteAMarkedCopy() throws Exception {
        write(new File(a, "f.txt"), "f");
        write(new File(a, "h.txt"), "h");
        write(new File(a, "d/g.txt"), "g");
        // The files were written after setup listed a, so the panel is shown again to list them.
        show(src, a);
        // f.txt stays unselected, so only d and h.txt may reach b.
        select(src, "d", "h.txt");
        menuAndOk(R.id.menu_copy);
        listed(dst, "d h.txt " + counts(1, 1));
        // The folder is copied together with its contents.
        assertEquals("g", read(new File(b, "d/g.txt")));
        assertEquals(text(R.string.copy_s), toast());
        // A copy leaves the source listing as it was.
        listed(src, "d f.txt h.txt " + counts(1, 2));

        // mark f.txt, then paste from the ".." row of another folder and from the menu of a row
        longPress(src, "f.txt");
        // A long click on the copy entry marks f.txt for a later paste instead of copying it now.
        dialog().findViewById(R.id.menu_copy).performLongClick();
        // Passes whether dst is panelOne, so dst becomes the active panel whichever panel it is.
        Main.setActivePanel(dst == Main.panelOne);
        show(dst, new File(b, "d"));
        // A long press on ".." pastes the mark into the folder being shown, b/d, next to g.txt.
        longPress(dst, "..");
        listed(dst, "f.txt g.txt " + counts(0, 2));
        show(dst, b);
        longPress(dst, "d");
        // A long click on the open entry of folder d's menu pastes into b, the folder the panel
        // shows.
        dialog().findViewById(R.id.menu_open).performLongClick();
        listed(dst, "d f.txt h.txt " + counts(1, 2));
        // After two pastes the source file is still in place, so the mark was a copy.
        assertEquals("f", read(new File(a, "f.txt")));
    }

    @Test
    public void eachConflictChoice() throws Exception {
        // {radio button (or cancel), whether the prompt comes a second time, x replaced, y replaced}
        Object[][] rounds = {{R.id.radioButton1, true, true, false}, {R.id.radioButton2, false, true, true},
                {R.id.radioButton4, false, false, false}, {R.id.cancel, false, false, false}};
        // Every round writes x and y again in both folders, so no round depends on what an earlier
        // one replaced.
        for (Object[] r : rounds) {
            for (String n : new String[] {"x", "y"}) {
                // Source files hold "new" and targets hold "old", so a target reading "new"
                // afterwards was replaced.
                write(new File(a, n), "new");
                write(new File(b, n), "old");
            }
            show(src, a);
            select(src, "x", "y");
            menuAndOk(R.id.menu_copy);
            // The copy stops at the first conflict, on x, until a dialog with the choice buttons
            // is shown.
            waitFor(() -> dialog().findViewById(R.id.radioButton1) != null);
            assertEquals("x" + text(R.string.exist), ((TextView) dialog().findViewById(R.id.title)).getText().toString());
            // Cancel closes the prompt by itself; every other choice still needs ok.
            click((Integer) r[0]);
            // Traced from the rounds: radioButton1 replaces x and asks again for y, which
            // radioButton3 skips, giving "true false"; radioButton2 replaces both without asking
            // again; radioButton4 and cancel replace neither.
            if ((Integer) r[0] != R.id.cancel)
                click(R.id.ok);
            if ((Boolean) r[1]) {
                // skip the second one
                waitFor(() -> ((TextView) dialog().findViewById(R.id.title)).getText().toString().startsWith("y"));
                click(R.id.radioButton3);
                click(R.id.ok);
            }
            // Any choice other than cancel ends with the copy toast, even when files were skipped.
            String done = text((Integer) r[0] != R.id.cancel ? R.string.copy_s : R.string.cancelOperation);
            waitFor(() -> done.equals(toast()));
            assertEquals(done, toast());
            // Builds "true false" style text from the two targets, e.g. the first round expects x
            // replaced and y kept.
            assertEquals(r[2] + " " + r[3], read(new File(b, "x")).equals("new") + " " + read(new File(b, "y")).equals("new"));
            // Clearing the toast stops the next round's wait from matching this round's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void moveToTheOtherPanelAndPasteAMarkedMove() throws Exception {
        write(new File(a, "d/g.txt"), "g");
        write(new File(a, "m.txt"), "m");
        show(src, a);
        // Moves a folder with contents, which must leave nothing behind in a.
        longPress(src, "d");
        menuAndOk(R.id.menu_move);
        listed(dst, "d " + counts(1, 0));
        listed(src, "m.txt " + counts(0, 1));
        assertEquals("g", read(new File(b, "d/g.txt")));
        assertFalse(new File(a, "d").exists());

        // the marked move pasted onto an older m.txt, replacing it
        write(new File(b, "m.txt"), "old");
        // Clearing the toast makes the wait on move_s below see only the toast of this paste.
        ShadowToast.reset();
        longPress(src, "m.txt");
        // A long click on the move entry marks m.txt for a later move instead of moving it now.
        dialog().findViewById(R.id.menu_move).performLongClick();
        Main.setActivePanel(dst == Main.panelOne);
        show(dst, b);
        longPress(dst, "d");
        // b already holds an m.txt, so this paste stops at the conflict prompt.
        dialog().findViewById(R.id.menu_open).performLongClick();
        waitFor(() -> dialog().findViewById(R.id.radioButton1) != null);
        // radioButton1 is the replace choice, as in the conflict test.
        click(R.id.radioButton1);
        click(R.id.ok);
        waitFor(() -> text(R.string.move_s).equals(toast()));
        listed(dst, "d m.txt " + counts(1, 1));
        assertFalse(new File(a, "m.txt").exists());
        assertEquals("m", read(new File(b, "m.txt")));
        // the move is no longer pending: a second paste does nothing
        show(dst, new File(b, "d"));
        // A pending move would open a dialog on paste; an unchanged count of shown dialogs proves
        // the mark was used up.
        int shown = ShadowDialog.getShownDialogs().size();
        longPress(dst, "..");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aCopyOrMoveThatCannotReplaceTheTargetFails() throws Exception {
        // the target name is a folder that is not empty: the file cannot take its place
        write(new File(a, "x"), "new");
        // x in b is a folder holding keep.txt, so the file x cannot replace it.
        write(new File(b, "x/keep.txt"), "k");
        // Each job pairs a menu entry with the string its failure toast starts with.
        for (int[] job : new int[][] {{R.id.menu_copy, R.string.copy_f}, {R.id.menu_move, R.string.move_f}}) {
            // Clearing first lets the toast wait below see only this job's result.
            ShadowToast.reset();
            show(src, a);
            longPress(src, "x");
            menuAndOk(job[0]);
            waitFor(() -> dialog().findViewById(R.id.radioButton1) != null);
            click(R.id.radioButton1);
            click(R.id.ok);
            waitFor(() -> toast() != null);
            // Checks only the start of the toast, so text after the failure message does not
            // matter.
            assertTrue(toast().startsWith(text(job[1])));
            // The source survives even the failed move, and b still holds only folder x with its
            // file.
            assertEquals("new", read(new File(a, "x")));
            assertArrayEquals(new String[] {"x"}, b.list());
            assertEquals("k", read(new File(b, "x/keep.txt")));
        }
    }

    @Test
    public void clearAPendingCopy() throws Exception {
        write(new File(a, "f.txt"), "f");
        show(src, a);
        longPress(src, "f.txt");
        // Marks f.txt for a later paste.
        dialog().findViewById(R.id.menu_copy).performLongClick();
        longPress(src, "f.txt");
        // A long click on delete while a copy is pending clears the mark and leaves the file, as
        // the toast shows.
        dialog().findViewById(R.id.menu_delete).performLongClick();
        assertEquals(text(R.string.clear_file), toast());
        Main.setActivePanel(dst == Main.panelOne);
        // With the mark cleared, a paste from ".." in the other panel must open no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        longPress(dst, "..");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void deleteFilesAndAFullFolder() throws Exception {
        // d holds a folder e that is not empty, so the delete has to remove a full tree.
        write(new File(a, "d/e/g.txt"), "g");
        write(new File(a, "f.txt"), "f");
        write(new File(a, "k.txt"), "k");
        show(src, a);
        // k.txt stays unselected and is the only row expected to remain.
        select(src, "d", "f.txt");
        menuAndOk(R.id.menu_delete);
        listed(src, "k.txt " + counts(0, 1));
        assertFalse(new File(a, "d").exists() || new File(a, "f.txt").exists());
        assertEquals(text(R.string.remove_s), toast());
    }

    @Test
    public void renameOneAndABatch() throws Exception {
        write(new File(a, "p.txt"), "p");
        write(new File(a, "q.txt"), "q");
        write(new File(a, "r"), "r");
        show(src, a);
        longPress(src, "r");
        click(R.id.menu_rename);
        ((TextView) dialog().findViewById(R.id.editText1)).setText(" s ");
        click(R.id.ok);
        listed(src, "p.txt q.txt s " + counts(0, 3));

        select(src, "p.txt", "q.txt");
        click(R.id.menu_rename);
        ((TextView) dialog().findViewById(R.id.editText1)).setText("(P)_(O)(S)");
        ((TextView) dialog().findViewById(R.id.editText2)).setText("txt");
        ((TextView) dialog().findViewById(R.id.editText3)).setText("md");
        // With pattern "(P)_(O)(S)" and "txt" replaced by "md", p.txt becomes p_1.md and q.txt
        // becomes q_2.md, numbered in selection order.
        click(R.id.ok);
        listed(src, "p_1.md q_2.md s " + counts(0, 3));
        // The content moves with the name.
        assertEquals("q", read(new File(a, "q_2.md")));
    }

    @Test
    public void renameOntoAnExistingName() throws Exception {
        write(new File(a, "p"), "p");
        write(new File(a, "q"), "q");
        write(new File(a, "q_"), "q_");
        show(src, a);
        longPress(src, "p");
        click(R.id.menu_rename);
        ((TextView) dialog().findViewById(R.id.editText1)).setText("q");
        // A single rename onto an existing name is refused with a toast, and both files keep their
        // content.
        click(R.id.ok);
        assertEquals(text(R.string.file_name_conflicts), toast());
        assertEquals("p q", read(new File(a, "p")) + " " + read(new File(a, "q")));

        // in a batch the name that would clash is listed as failed, the others are renamed
        select(src, "p", "q");
        click(R.id.menu_rename);
        ((TextView) dialog().findViewById(R.id.editText1)).setText("(P)_");
        // "(P)_" turns p into p_ and q into q_, but q_ already exists, so only q fails and is
        // named in the dialog.
        click(R.id.ok);
        waitFor(() -> text(R.string.rename_f2).equals(((TextView) dialog().findViewById(R.id.title)).getText().toString()));
        assertEquals("q", ((TextView) dialog().findViewById(R.id.msg)).getText().toString());
        listed(src, "p_ q q_ " + counts(0, 3));
    }

    @Test
    public void newFileAndFolder() throws Exception {
        // keyMenu is the main menu; its new entry opens the dialog for making a file or folder.
        Main.keyMenu.show();
        click(R.id.menu_new);
        // radioButton2 makes a file; the next round clicks no button and gets a folder.
        click(R.id.radioButton2);
        ((TextView) dialog().findViewById(R.id.editText1)).setText("n.txt");
        click(R.id.ok);
        listed(src, "n.txt " + counts(0, 1));
        Main.keyMenu.show();
        click(R.id.menu_new);
        ((TextView) dialog().findViewById(R.id.editText1)).setText("nd");
        click(R.id.ok);
        listed(src, "nd n.txt " + counts(1, 1));
        assertTrue(new File(a, "nd").isDirectory() && new File(a, "n.txt").isFile());

        Main.keyMenu.show();
        click(R.id.menu_new);
        ((TextView) dialog().findViewById(R.id.editText1)).setText("nd");
        click(R.id.ok);
        // A name that already exists is refused with a toast instead of creating anything.
        assertEquals(text(R.string.file_exists), toast());
    }

    @Test
    public void linksInTheSameFolderAndIntoTheOtherPanel() throws Exception {
        write(new File(a, "f.txt"), "f");
        write(new File(a, "g.txt"), "g");
        // b already has a g.txt with other content, which the link must not replace.
        write(new File(b, "g.txt"), "other");
        show(src, a);
        show(dst, b);
        select(src, "f.txt", "g.txt");
        // Linking a selection puts links into the other panel's folder under the same names.
        menuAndOk(R.id.menu_link);
        // g.txt exists there: that link fails and is listed
        waitFor(() -> text(R.string.link_f).equals(((TextView) dialog().findViewById(R.id.title)).getText().toString()));
        assertEquals("g.txt", ((TextView) dialog().findViewById(R.id.msg)).getText().toString());
        listed(dst, "f.txt g.txt " + counts(0, 2));
        // The link stores the absolute path of the source file.
        assertEquals(new File(a, "f.txt").toPath(), Files.readSymbolicLink(new File(b, "f.txt").toPath()));
        assertEquals("other", read(new File(b, "g.txt")));

        // With both panels on a, the link is made in the same folder, so the dialog asks for a new
        // name.
        show(dst, a);
        longPress(src, "f.txt");
        click(R.id.menu_link);
        ((TextView) dialog().findViewById(R.id.editText1)).setText("g.txt");
        click(R.id.ok);
        // The existing name is refused with a toast and the dialog stays open, so a second name
        // can be typed.
        assertEquals(text(R.string.link_exists), toast());
        ((TextView) dialog().findViewById(R.id.editText1)).setText("l");
        click(R.id.ok);
        listed(src, "f.txt g.txt l " + counts(0, 3));
        // Reading through the link gives the content of f.txt.
        assertEquals("f", read(new File(a, "l")));
    }

    @Test
    public void copyTheNameAndSendFiles() throws Exception {
        write(new File(a, "f.txt"), "f");
        write(new File(a, "g.txt"), "g");
        show(src, a);
        longPress(src, "f.txt");
        // Clicking the menu title copies the file name to the clipboard.
        click(R.id.pop_title);
        assertEquals("f.txt", ((ClipboardManager) Main.instance.getSystemService("clipboard")).getText().toString());

        longPress(src, "f.txt");
        click(R.id.menu_send);
        // The started activity carries the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(Main.instance).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(a, "f.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        select(src, "f.txt", "g.txt");
        click(R.id.menu_send);
        send = shadowOf(Main.instance).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Two selected files are sent with ACTION_SEND_MULTIPLE and a list of two stream URIs.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
    }
}
