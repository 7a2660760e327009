/*
 * Reaches the binary XML and translation screens from the file-action dialog, as a user would.
 * Setup runs AaptFixture into its own folder, keeps the compiled entries in built and the packaged
 * APK in that folder, then starts Main and waits for its panels. A typical step runs:
 * FileActionDialog on a file, click() on an action in the newest dialog, follow() to build the
 * activity that action started, then edit rows through editRow and save from the menu. Background
 * saves are awaited through hasChanges or dialog state before results are read back with XmlChunk,
 * ZipFile or dexlib2.
 */
package bin.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.iface.instruction.Instruction;
import org.jf.dexlib2.iface.instruction.ReferenceInstruction;
import org.jf.smali.Smali;
import org.jf.smali.SmaliOptions;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AaptFixture;
import unnamed.FileBrowser;
import unnamed.FileEntry;
import unnamed.FileActionDialog;
import unnamed.XmlChunk;

/** Binary XML editor, view source, APK and dex translation and text compare, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class XmlTransJobsTest {
    /**
     * A fresh folder tree per test, holding both the aapt output and the dir fixtures.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Main main;
    private File dir;
    /**
     * Compiled entries by path from AaptFixture; the tests read res/layout/main.xml, which has
     * android:text="Press".
     */
    private Map<String, byte[]> built;
    /**
     * The AaptFixture output folder; its out.ap_ is copied in as the test APK.
     */
    private File aapt;

    @Before
    public void start() throws Exception {
        built = AaptFixture.build(aapt = tmp.newFolder(), null);
        dir = tmp.newFolder("files");
        main = Robolectric.buildActivity(Main.class).setup().get();
        StartProgramTest.waitFor(() -> Main.panelOne != null && Main.panelTwo != null && !Main.panelOne.loading && !Main.panelTwo.loading);
    }

    private File write(String name, byte[] data) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Clicks a view in whichever dialog is newest, then idles, so the click's posted work (the
     * next dialog or an activity start) happens before the caller continues.
     */
    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent started from `from`, checks that it targets cls, and builds that
     * activity from it.
     */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The loading dialog is the newest one right after setup; once it hides, the rows are filled.
     */
    private ListTextEditor openXml(File xml) throws Exception {
        new FileActionDialog(xml);
        click(R.id.w_xml);
        ListTextEditor editor = follow(main, ListTextEditor.class);
        Dialog wait = ShadowDialog.getLatestDialog(); // shown until the loader reports
        StartProgramTest.waitFor(() -> !wait.isShowing());
        return editor;
    }

    /**
     * Waits until path is the folder plus a trailing slash and the panel holds strictly more than
     * count items; for example, the two-file compare passes 2.
     */
    private FileBrowser goTo(File folder, int count) throws Exception {
        FileBrowser panel = Main.getActivePanel();
        panel.navigateTo(folder.getPath());
        StartProgramTest.waitFor(() -> panel.path.equals(folder.getPath() + "/") && panel.items.size() > count);
        return panel;
    }

    /**
     * Translation screens start after background work, so the start is polled before it is
     * followed.
     */
    private Trans translate(Activity from) throws Exception {
        StartProgramTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, Trans.class);
    }

    /** Taps a row of a list screen and confirms its editor with the text. */
    private static void editRow(ListView list, int row, String text) throws Exception {
        // Clicks with no view, using row as both position and id.
        list.performItemClick(null, row, row);
        Thread.sleep(200); // Trans's DialogWaitThread polls until the editor shows
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText(text);
        d.findViewById(R.id.ok).performClick();
    }

    @Test
    public void binaryXmlEditedAndSavedPlainXmlGoesToTheTextEditor() throws Exception {
        // The compiled layout becomes main.xml, whose string rows include "Press".
        File xml = write("main.xml", built.get("res/layout/main.xml"));
        ListTextEditor editor = openXml(xml);
        int row = editor.items.indexOf("Press");
        editRow(editor.getListView(), row, "Drück");
        // Menu items are addressed by the string resource id used as the item id; the save leaves
        // main.xml.bak and new binary bytes, which XmlChunk turns back into text.
        shadowOf(editor).clickMenuItem(R.string.save);
        assertTrue(new File(xml.getPath() + ".bak").exists());
        String text = XmlChunk.read(new ByteArrayInputStream(Files.readAllBytes(xml.toPath()))).getXml();
        assertTrue(text, text.contains("android:text=\"Drück\""));

        // "<a/>" is not binary XML, so the xml action opens the plain text Editor with the raw
        // text instead.
        File plain = write("plain.xml", "<a/>".getBytes());
        new FileActionDialog(plain);
        click(R.id.w_xml);
        TextView shown = follow(main, bin.mt.Editor.class).findViewById(R.id.editText1);
        StartProgramTest.waitFor(() -> shown.getText().length() > 0);
        assertEquals("<a/>", shown.getText().toString());
    }

    @Test
    public void listTextEditorFiltersSearchesEditsAndSaves() throws Exception {
        File xml = write("main.xml", built.get("res/layout/main.xml"));
        ListTextEditor editor = openXml(xml);
        // The search "PRE" leaves only "Press", so matching ignores case; editing filtered row 0
        // must reach the underlying item, which reopening checks.
        shadowOf(editor).clickMenuItem(R.string.search);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText("PRE");
        d.findViewById(R.id.ok).performClick();
        assertEquals(1, editor.getListView().getAdapter().getCount());
        assertEquals("Press", editor.getListView().getAdapter().getItem(0));
        editRow(editor.getListView(), 0, "Push");
        shadowOf(editor).clickMenuItem(R.string.save);
        ListTextEditor again = openXml(xml);
        assertTrue(again.items.contains("Push"));
        assertFalse(again.items.contains("Press"));
    }

    @Test
    public void viewSourceSavedInTheActivePanel() throws Exception {
        File xml = write("main.xml", built.get("res/layout/main.xml"));
        // Makes dir the active panel's folder, where save_src writes main_src.xml.
        goTo(dir, 1);
        ListTextEditor editor = openXml(xml);
        shadowOf(editor).clickMenuItem(R.string.m_look);
        ViewXmlSrc src = follow(editor, ViewXmlSrc.class);
        shadowOf(src).clickMenuItem(R.string.save_src);
        String text = new String(Files.readAllBytes(new File(dir, "main_src.xml").toPath()));
        assertTrue(text, text.startsWith("<?xml") && text.contains("android:text=\"Press\""));
    }

    @Test
    public void apkXmlStringsTranslatedAndSavedIntoTheApk() throws Exception {
        File apk = new File(dir, "app.apk");
        Trans trans = translateApkXml(apk);
        ListAdapter rows = trans.getListView().getAdapter();
        // group is the row whose original is the file path heading its strings, and press is the
        // row of "Press"; either stays -1 if absent.
        int group = -1, press = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if ("res/layout/main.xml".equals(trans.originals[i])) group = i;
            if ("Press".equals(trans.originals[i])) press = i;
        }
        // Tapping the file row opens its source in ViewXmlSrc, with the static canSave false for
        // that view.
        trans.getListView().performItemClick(null, group, group);
        ViewXmlSrc src = follow(trans, ViewXmlSrc.class);
        assertTrue(((TextView) src.findViewById(R.id.editText2)).getText().toString().contains("android:text=\"Press\""));
        assertFalse(ViewXmlSrc.canSave);

        editRow(trans.getListView(), press, "Drücken");
        shadowOf(trans).clickMenuItem(R.string.save);
        // Save runs in the background and clears hasChanges when done; the apk must then hold the
        // new text and still contain resources.arsc.
        StartProgramTest.waitFor(() -> !trans.hasChanges);
        try (ZipFile zip = new ZipFile(apk)) {
            String text = XmlChunk.read(zip.getInputStream(zip.getEntry("res/layout/main.xml"))).getXml();
            assertTrue(text, text.contains("android:text=\"Drücken\""));
            assertNotNull(zip.getEntry("resources.arsc"));
        }
    }

    /** The aapt-made APK copied to apk, opened in the APK dialog's XML string translation. */
    private Trans translateApkXml(File apk) throws Exception {
        Files.copy(new File(aapt, "out.ap_").toPath(), apk.toPath());
        goTo(dir, 1);
        new FileActionDialog(apk);
        // w_apk opens the APK dialog, and xmltrans starts the string translation.
        click(R.id.w_apk);
        click(R.id.xmltrans);
        return translate(main);
    }

    @Test
    public void leavingTranslationWithoutSavingLeavesAnEmptyList() throws Exception {
        Trans trans = translateApkXml(new File(dir, "app.apk"));
        // One edit makes back ask before leaving; cancel leaves without saving.
        editRow(trans.getListView(), Arrays.asList(trans.originals).indexOf("Press"), "Drücken");
        trans.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(trans.isFinishing());
        // the next layout pass asks the list for its count; asked on another thread, a hang fails
        FutureTask<Integer> count = new FutureTask<>(trans.getListView().getAdapter()::getCount);
        Thread asking = new Thread(count);
        asking.setDaemon(true);
        asking.start();
        assertEquals(0, (int) count.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void damagedBinaryXmlShowsAnError() throws Exception {
        // Truncating to 40 bytes leaves a header with no valid body, so parsing fails.
        byte[] data = Arrays.copyOf(built.get("res/layout/main.xml"), 40);
        ListTextEditor editor = openXml(write("bad.xml", data));
        // No adapter is set, and the newest dialog shows the error title.
        assertNull(editor.adapter);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(editor.getString(R.string.error), ((TextView) d.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void dexStringsTranslatedAndSavedWithBackup() throws Exception {
        // One class with one static method whose first instruction loads "Hello" with
        // const-string, which the last check reads.
        File source = write("A.smali", (".class public La/A;\n.super Ljava/lang/Object;\n"
                + ".method public static hello()Ljava/lang/String;\n.registers 1\nconst-string v0, \"Hello\"\n"
                + "return-object v0\n.end method\n").getBytes("UTF-8"));
        File dex = new File(dir, "classes.dex");
        SmaliOptions options = new SmaliOptions();
        options.outputDexFile = dex.getPath();
        // Smali.assemble returns false when assembling fails.
        assertTrue(Smali.assemble(options, source.getPath()));
        byte[] old = Files.readAllBytes(dex.toPath());
        new FileActionDialog(dex);
        // w_dex, then ok in the next dialog, starts dex string translation.
        click(R.id.w_dex);
        click(R.id.ok);
        Trans trans = translate(main);
        editRow(trans.getListView(), Arrays.asList(trans.originals).indexOf("Hello"), "Hallo");
        shadowOf(trans).clickMenuItem(R.string.save);
        StartProgramTest.waitFor(() -> !trans.hasChanges);
        // The .bak file must hold the dex bytes from before the save, byte for byte.
        assertArrayEquals(old, Files.readAllBytes(new File(dex.getPath() + ".bak").toPath()));
        DexBackedDexFile saved = new DexBackedDexFile(null, Files.readAllBytes(dex.toPath()));
        // First class, first method, first instruction: the const-string, whose reference must now
        // be "Hallo".
        Instruction insn = saved.getClasses().iterator().next().getMethods().iterator().next().getImplementation().getInstructions().iterator().next();
        assertEquals("Hallo", ((ReferenceInstruction) insn).getReference().toString());
    }

    private void select(FileBrowser panel, String... names) {
        for (String name : names) {
            int row = 0;
            while (!name.equals(((FileEntry) panel.items.get(row)).name)) row++;
            // what a right swipe over the row does
            panel.adapter.selectMode = true;
            // The row view is the visible child at row minus the first visible position; in select
            // mode the click marks the row.
            panel.onItemClick(panel.listView, panel.listView.getChildAt(row - panel.listView.getFirstVisiblePosition()), row, row);
        }
    }

    private static void textCompare() {
        // Opens the key menu's tool dialog, where list row 1 is text compare.
        Main.keyMenu.show();
        click(R.id.menu_tool);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Counts the row's pixels drawn red (red) or green (!red). */
    private static int pixels(View row, boolean red) {
        // The row must already be measured; it is laid out 480 wide at its measured height and
        // drawn into a bitmap of that size.
        Bitmap bitmap = Bitmap.createBitmap(480, row.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        row.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y), on = red ? Color.red(p) : Color.green(p), off = red ? Color.green(p) : Color.red(p);
                // A pixel counts when the wanted channel is above 128 and the other is below 64;
                // for example, (255,0,0) counts as red, while (200,100,0) counts as neither.
                if (on > 128 && off < 64) n++;
            }
        return n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textCompareMarksTheChangedLine() throws Exception {
        write("a.txt", "one\ntwo\nthree".getBytes());
        write("b.txt", "one\ntWo\nthree".getBytes());
        FileBrowser panel = goTo(dir, 2);
        select(panel, "a.txt", "b.txt");
        textCompare();
        TextContrast contrast = follow(main, TextContrast.class);
        StartProgramTest.waitFor(() -> contrast.getListAdapter() != null);
        assertEquals("b.txt", ((TextView) contrast.findViewById(R.id.textView2)).getText().toString());
        assertEquals(3, contrast.getListAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = contrast.getListAdapter().getView(i, null, contrast.getListView());
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            assertTrue(pixels(row, false) > 0);
            // Every row draws green; only the changed row draws red.
            assertEquals(i == 1, pixels(row, true) > 0);
        }
    }

    @Test
    public void textCompareWithOneFileShowsTheTip() throws Exception {
        write("a.txt", "one".getBytes());
        FileBrowser panel = goTo(dir, 1);
        select(panel, "a.txt");
        textCompare();
        // With one file selected nothing is started, and a dialog shows the text_contrast_tip
        // message.
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.text_contrast_tip), ((TextView) d.findViewById(R.id.msg)).getText().toString());
    }
}
