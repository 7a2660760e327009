package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** File facts and changes through the shell (the device stand-in's su). */
@RunWith(RobolectricTestRunner.class)
public class ShellFilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openShell() {
        if (!RootShell.running)
            RootShell.open();
    }

    @Test
    public void entryOfAFileAndOfADanglingLink() throws Exception {
        File dir = tmp.newFolder("d");
        File f = new File(dir, "it's.txt");
        Files.write(f.toPath(), new byte[5]);
        FileEntry e = ShellFiles.getEntry(f.getPath());
        assertEquals(dir.getPath() + "/", e.parentPath);
        assertEquals("it's.txt", e.name);
        assertEquals(5, e.size);
        assertFalse(e.directory || e.link);
        Files.createSymbolicLink(new File(dir, "l").toPath(), new File("gone").toPath());
        FileEntry l = ShellFiles.getEntry(dir + "/l");
        assertTrue(l.link);
        assertEquals(dir + "/gone", l.linkTarget);
        assertTrue(ShellFiles.exists(dir + "/l"));
        assertFalse(ShellFiles.exists(dir + "/missing"));
        assertNull(ShellFiles.getEntry(dir + "/missing"));
        ScanResult r = ShellFiles.listAll(dir + "/");
        assertEquals(2, r.entries.size());
        assertEquals(2, r.fileCount);
    }

    @Test
    public void changeModeReadsTheModeBack() throws Exception {
        File f = tmp.newFile("a b");
        assertEquals("rwsr-x--x", ShellFiles.changeMode(f.getPath(), "4751"));
        assertEquals("rwxrwxrwT", ShellFiles.changeMode(tmp.newFolder().getPath(), "1776"));
        assertEquals("", ShellFiles.changeMode(f.getPath() + "x", "777"));
        // a link reports the mode of its target, which chmod changed
        Files.createSymbolicLink(new File(tmp.getRoot(), "l").toPath(), f.toPath());
        assertEquals("rw-r-----", ShellFiles.changeMode(tmp.getRoot() + "/l", "640"));
        assertArrayEquals(new boolean[]{true, true, true, true, false, true, false, false, true, true, false, false},
                FileSession.permissionBits("rwsr-x--x"));
        assertNull(FileSession.permissionBits("rwq------"));
    }

    @Test
    public void aFailingCommandReportsFailure() throws Exception {
        File dir = tmp.newFolder("s");
        tmp.newFile("s/x");
        String target = tmp.newFolder("t").getPath() + "/";
        assertTrue(LinkDialog.createLink("x", dir + "/", target));
        assertTrue(Files.isSymbolicLink(new File(target, "x").toPath()));
        // ln -s onto the existing name fails on stderr: it must not read as success
        assertFalse(LinkDialog.createLink("x", dir + "/", target));
        assertTrue(RootShell.runCommand("rm '" + dir + "/missing'").length() > 0);
        // short output before the end marker is kept
        assertEquals("hi", RootShell.runCommand("echo hi"));
    }

    @Test
    public void aCommandWithMoreOutputThanThePipeHoldsEnds() throws Exception {
        String[] out = new String[1];
        Thread t = new Thread(() -> out[0] = RootShell.execCommand("seq 100000"));
        t.setDaemon(true);
        t.start();
        t.join(20000);
        assertNotNull(out[0]);
        assertTrue(out[0].endsWith("\n99999\n100000\n"));
    }

    @Test
    public void zipAlignPutsStoredDataOnFourByteBoundaries() throws Exception {
        File zip = tmp.newFile("a.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < 4; i++) {
                byte[] data = ("entry" + i).repeat(i * 3 + 1).getBytes("UTF-8");
                ZipEntry e = new ZipEntry("n" + "x".repeat(i));
                if (i % 2 == 0) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    e.setMethod(ZipEntry.STORED);
                    e.setSize(data.length);
                    e.setCrc(crc.getValue());
                }
                out.putNextEntry(e);
                out.write(data);
            }
        }
        ShellFiles.zipAlign(zip);
        byte[] all = Files.readAllBytes(zip.toPath());
        int stored = 0;
        for (int off = 0; off + 30 < all.length; off++)
            if (all[off] == 'P' && all[off + 1] == 'K' && all[off + 2] == 3 && all[off + 3] == 4 && all[off + 8] == 0) {
                int data = off + 30 + (all[off + 26] & 255) + (all[off + 28] & 255);
                assertEquals(0, data % 4);
                stored++;
            }
        assertEquals(2, stored);
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals("entry3".repeat(10), new String(z.getInputStream(z.getEntry("nxxx")).readAllBytes(), "UTF-8"));
        }
    }
}
