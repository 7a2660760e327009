/*
 * Writes a small Android project into a folder and packages it with the aapt command against the
 * framework resource APK. The project has a manifest whose label points at a string resource,
 * default strings plus a de-locale override of app_name, and a layout. build then returns every
 * entry of the produced package, keyed by name. run is shared with other tests: it starts a
 * command, collects its merged output and fails the test on a nonzero exit. Both methods need aapt
 * on the path and the framework APK at FRAMEWORK.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Builds a tiny app with Debian's aapt and returns the entries of the resource package. */
public final class AaptFixture {
    /**
     * Framework resources passed to aapt with -I so the android: attributes in the manifest and
     * layout resolve; the file must exist at this absolute path.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /** minSdk null gives UTF-16 string pools, "21" gives UTF-8 ones. */
    public static Map<String, byte[]> build(File dir, String minSdk) throws Exception {
        write(dir, "AndroidManifest.xml", "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"t.app\">"
                + "<application android:label=\"@string/app_name\"><activity android:name=\".A\" android:label=\"Hi\"/></application></manifest>");
        write(dir, "res/values/strings.xml", "<resources><string name=\"app_name\">Test App</string>"
                + "<string name=\"hi\">Hello <b>world</b></string>"
                + "<string-array name=\"arr\"><item>one</item><item>two</item></string-array>"
                + "<color name=\"c\">#ff102030</color><dimen name=\"d\">16dp</dimen></resources>");
        write(dir, "res/values-de/strings.xml", "<resources><string name=\"app_name\">Testanwendung</string></resources>");
        write(dir, "res/layout/main.xml", "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:layout_width=\"match_parent\" android:layout_height=\"wrap_content\">"
                + "<TextView android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\" android:text=\"@string/hi\" android:textColor=\"#ff00ff00\"/>"
                + "<Button android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\" android:text=\"Press\"/></LinearLayout>");
        // aapt writes the package here, and -f lets it replace a package left by an earlier build
        // into the same folder.
        File out = new File(dir, "out.ap_");
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml",
                "-S", dir + "/res", "-I", FRAMEWORK, "-F", out.getPath()));
        if (minSdk != null) {
            cmd.addAll(Arrays.asList("--min-sdk-version", minSdk));
        }
        run(cmd.toArray(new String[0]));
        Map<String, byte[]> entries = new HashMap<>();
        // Each entry is read whole while the zip is still open; the map keeps the last one if a
        // name appears twice.
        try (ZipFile zip = new ZipFile(out)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                entries.put(entry.getName(), zip.getInputStream(entry).readAllBytes());
            }
        }
        return entries;
    }

    static String run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so the child cannot block on a full
        // pipe; the log becomes the assertion message, so a failed build shows what aapt printed.
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(log, 0, p.waitFor());
        return log;
    }

    private static void write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        // Creates missing parent folders such as res/values-de before the file is written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
