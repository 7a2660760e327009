/*
 * Opens a stored RAR 4 archive with ArchiveReader, checks the entry list and its metadata, then
 * extracts two files into memory while a ProgressListener keeps the last progress call it
 * received. The listener is set before open(), and the same open reader serves both extractions
 * before close(). A second test writes a file that starts with a newer RAR signature and expects
 * the constructor itself to throw ArchiveException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// a RAR 4 archive with stored entries: docs\, docs\a.txt, b.txt (read from the source tree,
	// as resource filtering would spoil binary bytes)
	static final File RAR4 = new File("src/test/resources/archives/stored.rar");

	@Test
	public void listsAndExtractsRar4() throws Exception {
		ArchiveReader reader = new ArchiveReader(RAR4);
		// The anonymous listener cannot assign local variables, so a two-slot array keeps the last
		// done and total values.
		final long[] progress = new long[2];
		reader.setListener(new ProgressListener() {
			@Override
			public void onProgress(long done, long total) {
				progress[0] = done;
				progress[1] = total;
			}
		});
		reader.open();
		List<ArchiveEntry> entries = reader.getEntries();
		// The three entries come back in archive order, directory first; names use forward slashes
		// and the directory has no trailing separator.
		assertEquals(3, entries.size());
		ArchiveEntry dir = entries.get(0);
		ArchiveEntry file = entries.get(1);
		assertEquals("docs", dir.getName());
		assertTrue(dir.isDirectory());
		assertEquals("docs/a.txt", file.getName());
		assertFalse(file.isDirectory());
		assertEquals(10, file.getSize());
		// Stored entries are not compressed, so packed and unpacked sizes are both 10, the length
		// of "hello rar\n".
		assertEquals(10, file.getCompressedSize());
		assertEquals(0x20, file.getAttributes());
		Calendar date = Calendar.getInstance();
		date.setTime(file.getDate());
		assertEquals(2024, date.get(Calendar.YEAR));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Entries are read out of archive order, b.txt before docs/a.txt, on one open reader.
		reader.extractTo(entries.get(2), out);
		assertArrayEquals("second file, stored.\n".getBytes(), out.toByteArray());
		out.reset();
		reader.extractEntry(file, out);
		assertArrayEquals("hello rar\n".getBytes(), out.toByteArray());
		// The total of 31 equals 21 + 10, the byte lengths of the two stored files; done only has
		// to be above zero.
		assertEquals(31, progress[1]);
		assertTrue(progress[0] > 0);
		reader.close();
	}

	@Test
	public void rar5EndsInArchiveException() throws Exception {
		// Only the first eight bytes carry a signature and the rest stay zero; the exception must
		// come from the constructor, before open() is ever called.
		File f = tmp.newFile("new.rar");
		byte[] data = new byte[64];
		System.arraycopy(new byte[]{'R', 'a', 'r', '!', 0x1a, 0x07, 0x01, 0x00}, 0, data, 0, 8);
		Files.write(f.toPath(), data);
		try {
			new ArchiveReader(f);
			fail();
		} catch (ArchiveException expected) {
		}
	}
}
