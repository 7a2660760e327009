/*
 * Drives the APK dialog of the app under Robolectric against a small APK built in setup. aapt
 * compiles a manifest and a layout, smali assembles one activity class into classes.dex, and the
 * entries are zipped into apps/tiny.apk. Each test opens the file the way a panel tap does, clicks
 * a dialog button and checks the result: labels read from the manifest, the installer intent, a
 * signed copy, in-place alignment, a clone with a renamed package, and refusal of a file that is
 * no zip. Signatures are verified in a separate JVM that runs this class's main.
 */
package unnamed;

import static bin.editor.StartProgramTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.smali.Smali;
import org.jf.smali.SmaliOptions;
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

/** The APK dialog and its jobs on a small APK (aapt resources, a smali classes.dex), opened as a panel opens an .apk. */
@RunWith(RobolectricTestRunner.class)
public class ApkJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Entry name to bytes of the APK as built; a TreeMap, so tiny.apk is written in name order and
     * the zipalign test can compare every entry afterwards.
     */
    private final Map<String, byte[]> entries = new TreeMap<>();
    private File apk;
    private Main main;

    @Before
    public void start() throws Exception {
        File dir = tmp.newFolder("src");
        write(new File(dir, "AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"t.app\""
                + " android:versionName=\"1.5\"><application android:label=\"Tiny\"><activity android:name=\"t.app.A\"/></application></manifest>");
        write(new File(dir, "res/layout/main.xml"), "<View xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:layout_width=\"1dp\" android:layout_height=\"1dp\"/>");
        File ap = new File(dir, "out.ap_");
        // Uses the fixture's run, so a failed aapt build fails setup and shows aapt's output.
        AaptFixture.run("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res", "-I", AaptFixture.FRAMEWORK, "-F", ap.getPath());
        try (ZipFile zip = new ZipFile(ap)) {
            for (ZipEntry e : Collections.list(zip.entries()))
                entries.put(e.getName(), zip.getInputStream(e).readAllBytes());
        }
        File smali = new File(dir, "A.smali");
        // A minimal class t.app.A extending Activity, the activity the manifest names.
        write(smali, ".class public Lt/app/A;\n.super Landroid/app/Activity;\n");
        SmaliOptions options = new SmaliOptions();
        options.outputDexFile = new File(dir, "classes.dex").getPath();
        // assemble reports success as a boolean, so a smali error fails setup here.
        assertTrue(Smali.assemble(options, Collections.singletonList(smali.getPath())));
        entries.put("classes.dex", Files.readAllBytes(new File(options.outputDexFile).toPath()));
        // resources.arsc stored, the rest deflated
        apk = new File(tmp.newFolder("apps"), "tiny.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                // ZipOutputStream requires size and CRC before a STORED entry's data is written,
                // so both are computed from the bytes first.
                if (e.getKey().equals("resources.arsc")) {
                    CRC32 crc = new CRC32();
                    crc.update(e.getValue());
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(e.getValue().length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                out.write(e.getValue());
            }
        }
        // Main's panels load in the background; both must finish before the active panel is
        // pointed at the apps folder.
        main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> Main.panelOne != null && Main.panelTwo != null && !Main.panelOne.loading && !Main.panelTwo.loading);
        Main.getActivePanel().navigateTo(apk.getParent());
        waitFor(() -> !Main.getActivePanel().loading);
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /** Opens the file as a tap in the panel does and returns the dialog shown. */
    private Dialog open(File f) {
        // The same call a panel tap makes; the tests show it bringing up the APK dialog for
        // tiny.apk and only a toast for bad.apk.
        FileUtils.openFile(f.getPath());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void clickAndWait(Dialog d, int id, int toast) throws Exception {
        // The job runs in the background, so this waits until the latest toast is the given done
        // message; the assertion after it fails the test if the wait ended without it.
        d.findViewById(id).performClick();
        String done = main.getString(toast);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    /** The v1 signature verifies in a JVM that accepts SHA-1 jar signatures (see ApkSignerTest). */
    private void assertSigned(File f) throws Exception {
        // A properties file handed to the child JVM through java.security.properties to change its
        // jar algorithm restrictions.
        File policy = tmp.newFile();
        Files.write(policy.toPath(), "jdk.jar.disabledAlgorithms=\n".getBytes());
        Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.security.properties=" + policy,
                "-cp", System.getProperty("java.class.path"), ApkJobsTest.class.getName(), f.getPath()).inheritIO().start();
        // The child's exit code is the verdict: 0 passes, and 2 means some entry lacks exactly one
        // certificate.
        assertEquals(0, java.waitFor());
    }

    /** Exits 0 when every entry outside META-INF/ reads back verified with one certificate. */
    public static void main(String[] args) throws Exception {
        JarFile jar = new JarFile(args[0], true);
        for (JarEntry entry : Collections.list(jar.entries())) {
            // JarFile knows an entry's certificates only once its data has been read to the end,
            // so it is read before the check.
            jar.getInputStream(entry).readAllBytes();
            // META-INF/ entries hold the signature itself; every other entry must carry exactly
            // one certificate.
            if (!entry.getName().startsWith("META-INF/") && entry.getCertificates().length != 1)
                System.exit(2);
        }
        jar.close();
    }

    @Test
    public void dialogShowsTheApkAndLooksInside() throws Exception {
        // Constructing the dialog shows it; its w_apk button opens the APK dialog, which becomes
        // the latest dialog.
        new FileActionDialog(apk);
        ShadowDialog.getLatestDialog().findViewById(R.id.w_apk).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Label, package and version name come from the manifest written in setup; the size is the
        // APK's length formatted by FileUtils.formatSize.
        assertEquals("Tiny", text(d, R.id.textView1));
        assertEquals("t.app", text(d, R.id.textView2));
        assertEquals("1.5", text(d, R.id.textView3));
        assertEquals(FileUtils.formatSize(apk.length()), text(d, R.id.textView4));
        assertNotNull(((ImageView) d.findViewById(R.id.imageView1)).getDrawable());
        d.findViewById(R.id.look).performClick();
        FileBrowser panel = Main.getActivePanel();
        // look browses the APK as a zip: the panel switches to mode 1, lists entries, and the
        // dialog is closed.
        waitFor(() -> panel.adapter.mode == 1 && !panel.loading);
        assertTrue(panel.adapter.getCount() > 0);
        assertFalse(d.isShowing());
    }

    @Test
    public void installStartsTheInstaller() {
        open(apk).findViewById(R.id.install).performClick();
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        // Only the recorded intent is checked; Robolectric records started activities instead of
        // launching them.
        assertEquals(Uri.fromFile(apk), in.getData());
        assertEquals("application/vnd.android.package-archive", in.getType());
    }

    @Test
    public void signWritesASignedCopy() throws Exception {
        clickAndWait(open(apk), R.id.sign, R.string.sign_s);
        // The signed copy is written beside the original, named with _sign before the extension.
        assertSigned(new File(apk.getParent(), "tiny_sign.apk"));
    }

    @Test
    public void zipalignAlignsInPlace() throws Exception {
        org.apache.commons.compress.archivers.zip.ZipFile before = new org.apache.commons.compress.archivers.zip.ZipFile(apk);
        // Guards the test: ZipOutputStream does not align data, so before the job the stored
        // resources.arsc must start off a 4-byte boundary, or the check afterwards would prove
        // nothing.
        assertNotEquals(0, before.getEntry("resources.arsc").getDataOffset() % 4);
        before.close();
        clickAndWait(open(apk), R.id.zipalign, R.string.zipalign_s);
        try (org.apache.commons.compress.archivers.zip.ZipFile after = new org.apache.commons.compress.archivers.zip.ZipFile(apk)) {
            assertEquals(0, after.getEntry("resources.arsc").getDataOffset() % 4);
            // Alignment may move entries but must keep every entry's bytes equal to what setup
            // wrote.
            for (Map.Entry<String, byte[]> e : entries.entrySet())
                assertArrayEquals(e.getKey(), e.getValue(), after.getInputStream(after.getEntry(e.getKey())).readAllBytes());
        }
    }

    @Test
    public void cloneRenamesThePackage() throws Exception {
        // mkgc opens a second dialog, and its OK starts the clone job.
        open(apk).findViewById(R.id.mkgc).performClick();
        clickAndWait(ShadowDialog.getLatestDialog(), R.id.ok, R.string.mk_coexistence_s);
        File clone = new File(apk.getParent(), "tiny_clone.apk");
        // The clone is tiny_clone.apk; its package t.app becomes t.apq, a name of the same length.
        assertEquals("t.apq", main.getPackageManager().getPackageArchiveInfo(clone.getPath(), 0).packageName);
        try (ZipFile zip = new ZipFile(clone)) {
            // The one class assembled in setup must now be in the renamed package, as Lt/apq/A;.
            DexBackedDexFile dex = new DexBackedDexFile(null, zip.getInputStream(zip.getEntry("classes.dex")).readAllBytes());
            assertEquals("Lt/apq/A;", dex.getClasses().iterator().next().getType());
        }
        assertSigned(clone);
    }

    @Test
    public void aFileThatIsNoApkIsRefused() throws Exception {
        File bad = new File(apk.getParent(), "bad.apk");
        write(bad, "no zip");
        Dialog before = ShadowDialog.getLatestDialog();
        // A refused file opens no dialog, so the latest dialog is still the earlier one, and the
        // openfile_f toast is shown instead.
        assertSame(before, open(bad));
        assertEquals(main.getString(R.string.openfile_f), ShadowToast.getTextOfLatestToast());
    }
}
