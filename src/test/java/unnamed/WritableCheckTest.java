package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every write job of the file menu checks FileBrowser.writable, set by FileBrowser.updateDisplay from these two calls. */
@RunWith(RobolectricTestRunner.class)
public class WritableCheckTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFolderOnAReadWriteFileSystemReadsAsWritable() throws Exception {
        FileUtil.refresh();
        String folder = tmp.newFolder().getPath() + "/";
        assertTrue(FileUtil.isMountedReadWrite(FileUtil.getDisplayPath(folder)));
    }
}
