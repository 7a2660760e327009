/*
 * Drives the running Main activity through Robolectric as a user would. Each test writes fixture
 * files into a temporary folder, sends the active panel there and taps a row, then works the
 * screen that tap opens: the text Editor, the PhotoViewer gallery, a music dialog, a font preview
 * or the list row icons. The helpers share the main activity and the dir folder set up before each
 * test. tap() runs show() and then tapListed(), and position() maps a shown name to an adapter row
 * for plain files and for archive entries alike. Background work is awaited with
 * StartProgramTest.waitFor, while work posted to the main thread is run by idling the main looper
 * or, for the gallery fling, by stepping the clock in frames().
 */
package bin.editor;

import static bin.editor.StartProgramTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import bin.mt.Editor;
import unnamed.Archive;
import unnamed.FileActionDialog;
import unnamed.FileBrowser;
import unnamed.FileEntry;
import unnamed.ThumbLoader;
import unnamed.ZipEntry2;
import unnamed.ZoomImageView;

/** Text editor, image viewer, music player, font view and list thumbnails, opened by tapping files in a panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerJobsTest {
    /**
     * Gives each test a fresh folder tree that JUnit deletes afterwards; dir is made inside it,
     * and the zip thumbnail test also points Main.rootPath at its root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * main is the activity whose panels receive every tap; dir is the only folder fixtures are
     * written to, so show() always navigates there.
     */
    private Main main;
    private File dir;

    @Before
    public void start() throws Exception {
        dir = tmp.newFolder("files");
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Waits until both static panels exist and have finished their first load, so later
        // navigation starts from a settled panel.
        waitFor(() -> Main.panelOne != null && Main.panelTwo != null && !Main.panelOne.loading && !Main.panelTwo.loading);
    }

    // -- edit a text file --

    @Test
    public void editFindReplaceSaveAndAskBeforeLeaving() throws Exception {
        // "two" occurs twice with different case, at index 4 ("Two") and at index 14, so the find
        // steps below show whether the search ignores case.
        File text = write("notes.txt", "one Two three two");
        tap("notes.txt");
        // The tap starts the Editor from main; editor() replays that intent into a real Editor and
        // waits for the text to load.
        Editor editor = editor(shadowOf(main).getNextStartedActivity());
        EditText area = editor.findViewById(R.id.editText1);
        assertEquals("one Two three two", area.getText().toString());
        // The editor opens read-only; menu item 0 switches it to editing, which the find and
        // replace below need.
        assertFalse(area.isFocusable());
        shadowOf(editor).clickMenuItem(0);
        assertTrue(area.isFocusable());
        // Menu item 4 is clicked before the find field (editText2) and the replace field
        // (editText3) are filled.
        shadowOf(editor).clickMenuItem(4);
        ((EditText) editor.findViewById(R.id.editText2)).setText("two");
        ((EditText) editor.findViewById(R.id.editText3)).setText("2");
        editor.findViewById(R.id.next).performClick();
        // next stops at "Two" at 4 despite the capital. The second next stops at 14, just past
        // "one Two three " (3+1+3+1+5+1 = 14), and last steps back to 4.
        assertEquals(4, area.getSelectionStart());
        editor.findViewById(R.id.next).performClick();
        assertEquals(14, area.getSelectionStart());
        editor.findViewById(R.id.last).performClick();
        assertEquals(4, area.getSelectionStart());
        // replace changes only the current selection, the match at 4, and leaves the later "two"
        // alone.
        editor.findViewById(R.id.replace).performClick();
        assertEquals("one 2 three two", area.getText().toString());
        editor.findViewById(R.id.replaceAll).performClick();
        // Replace-all finishes asynchronously, so the text is polled before it is checked.
        waitFor(() -> area.getText().toString().equals("one 2 three 2"));
        assertEquals("one 2 three 2", area.getText().toString());
        // Menu item 2 saves: the file gets the edited text and the previous contents move to
        // notes.txt.bak.
        shadowOf(editor).clickMenuItem(2);
        assertEquals("one 2 three 2", read(text));
        assertEquals("one Two three two", read(new File(text + ".bak")));
        // In "aaa" the first "aa" match uses two characters and the single "a" left cannot match,
        // so replacing with "b" gives "ab", not "bb".
        area.setText("aaa");
        ((EditText) editor.findViewById(R.id.editText2)).setText("aa");
        ((EditText) editor.findViewById(R.id.editText3)).setText("b");
        editor.findViewById(R.id.replaceAll).performClick();
        waitFor(() -> !area.getText().toString().equals("aaa"));
        assertEquals("ab", area.getText().toString());
        // Menu item 1 puts the area back into read-only mode.
        shadowOf(editor).clickMenuItem(1);
        assertFalse(area.isFocusable());

        // The appended "!" makes the text differ from the file, so back asks before leaving;
        // cancel leaves without saving, and the file keeps its last saved text.
        area.append("!");
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(editor.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("one 2 three 2", read(text));
    }

    @Test
    public void textEditedInsideZipGoesBackIntoTheZip() throws Exception {
        // A single-entry zip, written out when the stream closes at the end of the try.
        File zip = new File(dir, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("in.txt"));
            out.write("inside".getBytes());
        }
        tap("pack.zip");
        // After the zip is tapped, the active panel lists its entries, and in.txt is matched by
        // the entry's base name.
        tapListed("in.txt");
        // The entry is opened off the main thread, so the start-for-result is polled; its intent
        // is kept so the result can be handed back later.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        Editor editor = editor(started);
        shadowOf(editor).clickMenuItem(0);
        ((EditText) editor.findViewById(R.id.editText1)).setText("changed");
        shadowOf(editor).clickMenuItem(2);
        // Menu item 3 finishes the editor after the save, as leaving it would.
        shadowOf(editor).clickMenuItem(3);
        assertTrue(editor.isFinishing());
        // Returning RESULT_OK to main makes it offer to write the edited file back; idle() lets
        // that dialog appear so ok can confirm.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The zip is rewritten off the main thread; zipText yields null while the archive cannot
        // be read, so polling tolerates a half-written file.
        waitFor(() -> "changed".equals(zipText(zip, "in.txt")));
        assertEquals("changed", zipText(zip, "in.txt"));
    }

    @Test
    public void savingIntoReadOnlyFolderFailsAndKeepsTheEditor() throws Exception {
        File text = write("locked.txt", "old");
        tap("locked.txt");
        Editor editor = editor(shadowOf(main).getNextStartedActivity());
        // The lock comes after the editor has loaded, so only the save meets the locked folder;
        // finally unlocks even when an assertion fails, so the temporary folder can be deleted.
        lock(true);
        try {
            shadowOf(editor).clickMenuItem(0);
            ((EditText) editor.findViewById(R.id.editText1)).append(" new");
            shadowOf(editor).clickMenuItem(2);
            // A failed save shows the bak_f toast instead of throwing.
            assertEquals(main.getString(R.string.bak_f), ShadowToast.getTextOfLatestToast());
            editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // ok in the leave dialog tries to save again; that fails too, so the editor stays open
            // instead of finishing.
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            assertFalse(editor.isFinishing());
        } finally {
            lock(false);
        }
        // Neither save attempt changed the file.
        assertEquals("old", read(text));
    }

    // -- view images --

    @Test
    public void imageShowsSwipesToNextAndZoomsOnDoubleTap() throws Exception {
        // Two images in the folder give the gallery two items, with a.png at position 0.
        png("a.png", Color.RED);
        png("b.png", Color.BLUE);
        tap("a.png");
        PhotoViewer viewer = Robolectric.buildActivity(PhotoViewer.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The gallery and its first bound view appear asynchronously, so both are polled.
        waitFor(() -> viewer.gallery != null && viewer.gallery.getSelectedView() != null);
        MtGallery gallery = viewer.gallery;
        assertEquals(2, gallery.getCount());
        assertEquals(0, gallery.getSelectedItemPosition());
        assertEquals(Color.RED, pixel((ZoomImageView) gallery.getSelectedView()));

        long t = SystemClock.uptimeMillis();
        // Drags left from x 300 to 100 in 50-pixel steps over 40 ms; the left swipe moves the
        // selection to b.png.
        touch(gallery, t, 300, 250, 200, 150, 100);
        // Runs 1 second of gallery animation in 10 ms steps so the fling settles.
        frames(100);
        assertEquals(1, gallery.getSelectedItemPosition());
        ZoomImageView image = (ZoomImageView) gallery.getSelectedView();
        assertEquals(Color.BLUE, pixel(image));

        // Keeps the fitted scale; two taps at the same spot, 100 ms apart, form a double tap that
        // must zoom to twice that scale, within 0.01.
        float fit = image.getScale();
        t = SystemClock.uptimeMillis();
        touch(gallery, t, 150, 150);
        touch(gallery, t + 100, 150, 150);
        frames(100);
        assertEquals(2 * fit, image.getScale(), 0.01);
    }

    @Test
    public void imageThatDoesNotDecodeShowsTheBrokenIcon() throws Exception {
        // bad.png has an image name but text contents, so it cannot decode; good.png keeps the
        // folder a two-image gallery.
        write("bad.png", "no picture here");
        png("good.png", Color.GREEN);
        tap("bad.png");
        PhotoViewer viewer = Robolectric.buildActivity(PhotoViewer.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> viewer.gallery != null && viewer.gallery.getSelectedView() != null);
        ImageView shown = (ImageView) viewer.gallery.getSelectedView();
        // Drawables from one resource share a ConstantState, so sameness shows the fi_image2 icon
        // without comparing pixels.
        assertSame(main.getDrawable(R.drawable.fi_image2).getConstantState(), shown.getDrawable().getConstantState());
    }

    // -- play music --

    @Test
    public void musicPlaysShowsProgressSeeksAndPauses() throws Exception {
        File wav = wav("tune.wav");
        // Registers the wav with the media player shadow as 5000 ms long with no prepare delay, so
        // playback can begin at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        tap("tune.wav");
        Dialog player = ShadowDialog.getLatestDialog();
        TextView play = player.findViewById(R.id.play);
        SeekBar bar = player.findViewById(R.id.seekBar1);
        TextView time = player.findViewById(R.id.msg);
        // The label turning to pause signals that playback started; a bar max of 5 means progress
        // counts whole seconds.
        waitFor(() -> play.getText().toString().equals(main.getString(R.string.pause)));
        assertEquals(5, bar.getMax());
        // Advancing the looper 2 seconds runs the progress updates; the time may read 00:02 or
        // 00:03, depending on when the updates land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> bar.getProgress() >= 2);
        assertTrue(time.getText().toString(), time.getText().toString().matches("00:0[2-3] / 00:05"));

        // Gives the bar a 500-pixel width so touch x maps to progress; a press at 100, dragged to
        // 410 and released there, lands at 4 of 5.
        bar.layout(0, 0, 500, 40);
        touch(bar, SystemClock.uptimeMillis(), 100, 410, 410);
        assertEquals(4, bar.getProgress());
        waitFor(() -> time.getText().toString().startsWith("00:04"));
        assertTrue(time.getText().toString() + " " + bar.getProgress(), time.getText().toString().startsWith("00:04"));

        // Clicking while playing pauses, and the label flips back to play.
        play.performClick();
        assertEquals(main.getString(R.string.play), play.getText().toString());
        player.findViewById(R.id.close).performClick();
        // Running the posted work lets the dismissal finish before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isShowing());
    }

    @Test
    public void closingThePlayerBeforePrepareEndsDoesNotCrash() throws Exception {
        File wav = wav("slow.wav");
        // A 1000 ms prepare delay keeps the player unprepared when close is tapped right after the
        // dialog opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 1000));
        // Opens the file-action dialog for the wav directly instead of tapping a row, then picks
        // its audio action.
        new FileActionDialog(wav);
        ShadowDialog.getLatestDialog().findViewById(R.id.w_audio).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        player.findViewById(R.id.close).performClick();
        // The sleep lets background work start; idling 2 seconds then passes the prepare delay, so
        // any late callback on the closed player fires inside the test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.isShowing());
    }

    // -- view a font --

    @Test
    public void fontShowsSampleTextInThatFont() throws Exception {
        // Uses a font installed on the machine: the DejaVu file if present, otherwise the first
        // .ttf under /usr/share/fonts. get() throws when there is none.
        File font = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        if (!font.exists())
            font = Files.walk(new File("/usr/share/fonts").toPath()).filter(p -> p.toString().endsWith(".ttf")).findFirst().get().toFile();
        Files.copy(font.toPath(), new File(dir, "sample.ttf").toPath());
        tap("sample.ttf");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sample text view is the first child of the preview's content.
        TextView sample = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(sample.getText().toString().contains("sample.ttf"));
        // A typeface other than the default, and a width for "Wg" unlike a plain TextView's, show
        // that the file's font was applied.
        assertNotSame(Typeface.DEFAULT, sample.getTypeface());
        assertNotEquals(new TextView(main).getPaint().measureText("Wg"), sample.getPaint().measureText("Wg"), 0.01);

        // a .ttf that is no font: "cannot open", no preview
        dialog.dismiss();
        write("plain.ttf", "no font here");
        tap("plain.ttf");
        assertTrue(ShadowToast.showedToast(main.getString(R.string.openfile_f)));
        // Comparing with the dismissed preview proves that no new dialog was created.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    // -- thumbnails --

    @Test
    public void listShowsImageThumbnailsAndBrokenIconForBadImage() throws Exception {
        png("pic.png", Color.RED);
        write("bad.png", "no picture here");
        // show() only lists the folder; it opens nothing.
        FileBrowser panel = show("pic.png");
        Bitmap[] thumb = new Bitmap[1];
        // ThumbLoader.cache is keyed by file path. The predicate stores the cached bitmap in
        // thumb[0] and passes only once the rebound row shows that same bitmap.
        ImageView pic = icon(panel, "pic.png", v -> (thumb[0] = ThumbLoader.cache.get(new File(dir, "pic.png").getPath())) != null
                && v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() == thumb[0]);
        assertNotNull(thumb[0]);
        assertSame(thumb[0], ((BitmapDrawable) pic.getDrawable()).getBitmap());
        // (5,5) lies inside the 40×30 fixture, so it samples the red fill.
        assertEquals(Color.RED, thumb[0].getPixel(5, 5));
        Drawable.ConstantState broken = main.getDrawable(R.drawable.fi_image2).getConstantState();
        // The row for the undecodable image settles on the fi_image2 icon.
        assertSame(broken, icon(panel, "bad.png", v -> v.getDrawable().getConstantState() == broken).getDrawable().getConstantState());
    }

    @Test
    public void zipListShowsImageThumbnail() throws Exception {
        png("pic.png", Color.RED);
        File zip = new File(dir, "pics.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pic.png"));
            out.write(Files.readAllBytes(new File(dir, "pic.png").toPath()));
        }
        // Disk thumbnails live under Main.rootPath; pointing it at the temporary root keeps the
        // written file inside the test tree, where it is checked.
        Main.rootPath = tmp.getRoot().getPath();
        tap("pics.zip");
        FileBrowser panel = Main.getActivePanel();
        // The archive is opened asynchronously, so the test waits for adapter mode 1 and for the
        // entry's row.
        waitFor(() -> panel.adapter.mode == 1 && position(panel, "pic.png") >= 0);
        // Archive entries are cached under the hex CRC of the entry rather than a path; for
        // example, a CRC of 255 gives the key "ff".
        String key = Long.toHexString(((ZipEntry2) panel.adapter.getItem(position(panel, "pic.png"))).getCrc());
        ImageView icon = icon(panel, "pic.png", v -> v.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) v.getDrawable()).getBitmap() == ThumbLoader.cache.get(key));
        assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1));
        // The thumbnail is also stored on disk as <key>.png in MT/.thumbnails under rootPath.
        assertTrue(new File(Main.rootPath + "/MT/.thumbnails/" + key + ".png").exists());
    }

    @Test
    public void listShowsTheIconOfAnApk() throws Exception {
        // A minimal app source: a manifest whose application icon is a drawable, and that drawable
        // as a green PNG.
        File src = tmp.newFolder("app");
        Files.write(new File(src, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"t.icon\"><application android:icon=\"@drawable/icon\"/></manifest>").getBytes());
        new File(src, "res/drawable").mkdirs();
        png(new File(src, "res/drawable/icon.png"), Color.GREEN);
        // aapt from the PATH packages it against the framework resources at that fixed path; a
        // nonzero exit fails the test before the panel is used.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", src + "/AndroidManifest.xml", "-S", src + "/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", dir + "/tiny.apk").inheritIO().start();
        assertEquals(0, aapt.waitFor());
        FileBrowser panel = show("tiny.apk");
        // APK icons are cached under the apk file path.
        String key = new File(dir, "tiny.apk").getPath();
        ImageView icon = icon(panel, "tiny.apk", v -> ThumbLoader.cache.get(key) != null && v.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) v.getDrawable()).getBitmap() == ThumbLoader.cache.get(key));
        // The centre at iconSize/2 must show the green of the packaged drawable.
        assertEquals(Color.GREEN, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(Main.iconSize / 2, Main.iconSize / 2));
    }

    // -- fixture --

    private Editor editor(Intent intent) throws Exception {
        // Builds the Editor from the intent main started; waiting for non-empty text means callers
        // must pass files with contents.
        Editor editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
        EditText area = editor.findViewById(R.id.editText1);
        waitFor(() -> area.length() > 0);
        return editor;
    }

    /**
     * Points the active panel at dir and waits until the named row is in its adapter; the panel is
     * returned for row lookups.
     */
    private FileBrowser show(String name) throws Exception {
        FileBrowser panel = Main.getActivePanel();
        panel.navigateTo(dir.getPath());
        waitFor(() -> position(panel, name) >= 0);
        return panel;
    }

    /**
     * For files already written into dir: list the folder, then tap the row.
     */
    private void tap(String name) throws Exception {
        show(name);
        tapListed(name);
    }

    /**
     * Finds the row again and sends the click straight to the panel's item handler, with id equal
     * to position and no row view. idle() then runs what the click posted, such as an activity
     * start or a dialog.
     */
    private void tapListed(String name) throws Exception {
        FileBrowser panel = Main.getActivePanel();
        waitFor(() -> position(panel, name) >= 0);
        int at = position(panel, name);
        panel.onItemClick(panel.listView, null, at, at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plain files show FileEntry.name; archive listings hold ZipEntry2, whose full name is cut to
     * its base name. Returns -1 when absent, which the waitFor callers poll on.
     */
    private static int position(FileBrowser panel, String name) {
        for (int i = 0; i < panel.adapter.getCount(); i++) {
            Object item = panel.adapter.getItem(i);
            String shown = item instanceof FileEntry ? ((FileEntry) item).name : Archive.getBaseName(((ZipEntry2) item).getName());
            if (name.equals(shown)) return i;
        }
        return -1;
    }

    // the row icon as the list binds it, bound again until the loaded thumbnail (or its failure) shows
    private ImageView icon(FileBrowser panel, String name, Predicate<ImageView> shown) throws Exception {
        // The one-element array lets the lambda hand out the last bound view; a null convertView
        // forces a fresh bind each poll, so the current drawable is read.
        ImageView[] view = new ImageView[1];
        waitFor(() -> shown.test(view[0] = panel.adapter.getView(position(panel, name), null, panel.listView).findViewById(R.id.file_icon)));
        return view[0];
    }

    private void lock(boolean on) throws Exception {
        dir.setWritable(!on);
        // root writes into any folder; an immutable folder refuses even root
        try {
            // chattr errors, such as the tool being missing or not permitted, are swallowed; the
            // lock then rests on the permission bit alone.
            new ProcessBuilder("chattr", on ? "+i" : "-i", dir.getPath()).start().waitFor();
        } catch (Exception ignored) {
        }
    }

    private File write(String name, String text) throws Exception {
        File file = new File(dir, name);
        // Written with the platform default charset, which read() uses as well.
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * Returns null both for a missing entry and for an unreadable zip, so a poll can retry while
     * the archive is being rewritten.
     */
    private static String zipText(File zip, String name) throws Exception {
        try (ZipFile file = new ZipFile(zip)) {
            ZipEntry entry = file.getEntry(name);
            return entry == null ? null : new String(file.getInputStream(entry).readAllBytes());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private void png(String name, int color) throws Exception {
        png(new File(dir, name), color);
    }

    private static void png(File file, int color) throws Exception {
        // Fills a 40×30 bitmap with one colour; PNG is lossless, so every pixel reads back as that
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // one second of 8-bit mono sound at 8 kHz
    private File wav(String name) throws Exception {
        int n = 8000;
        // The 44-byte header: the RIFF size 36+n counts everything after the first 8 bytes, then
        // come fmt length 16, PCM format 1, 1 channel, sample rate n, byte rate n (1 byte per
        // sample, 1 channel), block align 1, 8 bits, and data size n.
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(n).putInt(n).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        // 8-bit samples are unsigned around 128; an amplitude of 100 keeps them in 28..228, and
        // i/4 gives a period of about 25 samples, roughly 318 Hz.
        for (int i = 0; i < n; i++) b.put((byte) (128 + 100 * Math.sin(i / 4.0)));
        File file = new File(dir, name);
        Files.write(file.toPath(), b.array());
        return file;
    }

    // the gallery's fling reposts itself at once, so idle() would never end: one task per 10 ms step
    private static void frames(int n) {
        // 100 steps advance 1 second of clock time, one task per 10 ms.
        for (int i = 0; i < n; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static int pixel(ImageView view) {
        // Samples the pixel at (5,5) of the shown bitmap; the view must hold a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    // a finger put down at the first x, moved through the others and lifted at the last, 10 ms apart
    private static void touch(View view, long down, float... xs) {
        // For xs 300,250,200,150,100 from time t: down at 300 at t, moves at t+10 to t+30, up at
        // 100 at t+40, always at y 20. Two equal values make a tap.
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, xs[i], 20, 0));
        }
    }
}
