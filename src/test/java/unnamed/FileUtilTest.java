package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void restore() {
    FileUtil.mountsFile = "/proc/mounts";
  }

  private void mounts(String text) throws Exception {
    File f = tmp.newFile();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    FileUtil.mountsFile = f.getPath();
    FileUtil.refresh();
  }

  @Test
  public void aPathLiesOnItsLongestMountPoint() throws Exception {
    mounts("rootfs / rootfs ro 0 0\n/dev/a /system ext4 ro,relatime 0 0\n/dev/b /data ext4 rw,nosuid 0 0\n/dev/c /mnt/my\\040card vfat rw 0 0\n");
    assertEquals("/data", FileUtil.getMountPoint("/data/app/"));
    assertEquals("/", FileUtil.getMountPoint("/datax/"));
    assertEquals("/mnt/my card", FileUtil.getMountPoint("/mnt/my card/x"));
    assertTrue(FileUtil.isMountedReadWrite("/data"));
    assertTrue(FileUtil.isMountedReadWrite("/data/app/"));
    assertFalse(FileUtil.isMountedReadWrite("/system"));
    assertTrue(FileUtil.hasOwnMount("/system/"));
    assertFalse(FileUtil.hasOwnMount("/system/bin"));
  }

  @Test
  public void anUnreadableTableLeavesEverythingReadOnly() throws Exception {
    mounts("/dev/b /data ext4 rw 0 0\n");
    FileUtil.mountsFile = tmp.getRoot() + "/missing";
    FileUtil.refresh();
    assertEquals("/", FileUtil.getMountPoint("/data/"));
    assertFalse(FileUtil.isMountedReadWrite("/data"));
  }
}
