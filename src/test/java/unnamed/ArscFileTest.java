/*
 * Builds a small app with AaptFixture, once without and once with a minimum SDK of 21, and parses
 * its resources.arsc into an ArscFile whose package holds Folder types and ArscEntry children. The
 * round-trip test edits a string and a color through the parsed table, serializes it with toBytes,
 * parses the bytes again and checks edited and unedited values. It then has the aapt tool dump a
 * zip that holds the rewritten table. The other test feeds input that is not a complete table and
 * expects IOException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArscFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Linear search of the package's types by name; a missing type fails the test with the name as
     * message.
     */
    private static Folder type(ArscPackage pkg, String name) {
        for (int i = 0; i < pkg.getItemCount(); i++) {
            if (pkg.getItem(i).getName().equals(name)) return pkg.getItem(i);
        }
        throw new AssertionError(name);
    }

    @Test
    public void readEditWriteReread() throws Exception {
        for (String minSdk : new String[] {null, "21"}) {
            ArscFile arsc = ArscFile.parse(new ByteArrayInputStream(AaptFixture.build(tmp.newFolder(), minSdk).get("resources.arsc")));
            assertEquals(1, arsc.getPackageCount());
            ArscPackage pkg = arsc.getPackage(0);
            assertEquals("t.app", pkg.getPackageName());
            List<String> types = new ArrayList<>();
            for (int i = 0; i < pkg.getItemCount(); i++) types.add(pkg.getItem(i).getName());
            assertEquals(Arrays.asList("attr", "layout", "string", "array", "color", "dimen"), types);
            Folder strings = type(pkg, "string");
            // Within the string type the entry named "" comes first and "de" second; child 0 of
            // the first is app_name.
            assertEquals("", strings.getEntry(0).getName());
            assertEquals("de", strings.getEntry(1).getName());
            ArscEntry appName = strings.getEntry(0).getChild(0);
            assertEquals("app_name", appName.getName());
            // entryAt(0) gives the value, and for a string its state is an index into the table's
            // string pool.
            ItemState value = appName.entryAt(0);
            assertEquals("Test App", arsc.getString(value.getState()));
            // The pool slot at that index holds the very same ItemState object, not a copy.
            assertSame(value, arsc.stringPool[value.getState()]);
            ItemState color = type(pkg, "color").getEntry(0).getChild(0).entryAt(0);
            // For the color resource the state holds the color value itself rather than a pool
            // index.
            assertEquals(1, color.getKind());
            assertEquals(0xff102030, color.getState());

            arsc.setString(value.getState(), "Neue App ü");
            // A string is changed through its pool index, the color by writing the new value at
            // the stored offset of that value.
            arsc.setValue(0xff405060, color.getOffset());
            byte[] bytes = ArscFile.toBytes(arsc);
            ArscPackage again = ArscFile.parse(new ByteArrayInputStream(bytes)).getPackage(0);
            // context links the reparsed package back to its ArscFile, which resolves the pool
            // indices read below.
            ArscFile reread = again.context;
            assertEquals("Neue App ü", reread.getString(type(again, "string").getEntry(0).getChild(0).entryAt(0).getState()));
            // The unchanged string and the array item show that replacing one pool string with a
            // longer one leaves the other strings readable at their indices.
            assertEquals("Hello world", reread.getString(type(again, "string").getEntry(0).getChild(1).entryAt(0).getState()));
            assertEquals("two", reread.getString(type(again, "array").getEntry(0).getChild(0).entryAt(1).getState()));
            assertEquals(0xff405060, type(again, "color").getEntry(0).getChild(0).entryAt(0).getState());

            // aapt itself reads the rewritten table, style span included
            File zip = tmp.newFile();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("resources.arsc"));
                out.write(bytes);
            }
            // Needs an aapt executable that AaptFixture.run can start; the value dump shows the
            // edited string and color, and the string dump still counts one style.
            String dump = AaptFixture.run("aapt", "dump", "--values", "resources", zip.getPath());
            assertTrue(dump, dump.contains("\"Neue App ü\"") && dump.contains("#ff405060"));
            dump = AaptFixture.run("aapt", "dump", "--values", "strings", zip.getPath());
            assertTrue(dump, dump.contains("1 styles"));
        }
    }

    @Test
    public void notAnArsc() throws Exception {
        byte[] arsc = AaptFixture.build(tmp.newFolder(), null).get("resources.arsc");
        // Plain text and the first 100 bytes of a real table must both end in IOException; any
        // other exception escapes and fails the test.
        for (byte[] bad : new byte[][] {"no arsc here".getBytes(), Arrays.copyOf(arsc, 100)}) {
            try {
                ArscFile.parse(new ByteArrayInputStream(bad));
                fail();
            } catch (IOException expected) {
            }
        }
    }
}
