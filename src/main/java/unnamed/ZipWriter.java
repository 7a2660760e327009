/*
 * Wraps Commons Compress ZipArchiveOutputStream with Zip64 turned off. addEntry opens an entry on
 * the stream, and write passes data straight to it until closeEntry. putEntry instead routes write
 * into a spool file beside the archive, and closeEntry hands that file to addRawArchiveEntry.
 * rawEntry decides which path write and closeEntry take, so a raw entry must be closed before the
 * next entry starts.
 */
package unnamed;

import org.apache.commons.compress.archivers.zip.ResourceAlignmentExtraField;
import org.apache.commons.compress.archivers.zip.Zip64Mode;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;

/**
 * Writes a zip. An entry begun with addEntry is compressed here; one begun with putEntry takes
 * data already compressed (a raw copy) and keeps the crc, sizes and method it carries. Stored
 * entries get their data aligned to 4 bytes.
 */
public class ZipWriter {
	private final ZipArchiveOutputStream out;
	// raw data of the entry being copied waits here until closeEntry hands it over whole
	private final File spoolFile;
	private OutputStream spool;
	private ZipEntry2 rawEntry;
	private boolean open;
	/**
	 * DEFLATED until setMethod is called; it applies only to entries that have no method of their
	 * own.
	 */
	private int method = ZipEntry.DEFLATED;

	public ZipWriter(File file) throws IOException {
		out = new ZipArchiveOutputStream(file);
		// With Zip64Mode.Never, the stream throws instead of writing Zip64 records when an entry
		// or the archive is too large.
		out.setUseZip64(Zip64Mode.Never);
		// For the archive "out.zip123" the spool is "out.zip123.raw"; the same file is reused for
		// every raw entry.
		spoolFile = new File(file.getPath() + ".raw");
	}

	public void setMethod(int method) {
		this.method = method;
		out.setMethod(method);
	}

	public void setLevel(int level) {
		out.setLevel(level);
	}

	/**
	 * Begins an entry whose data is compressed here; a method already set on the entry is kept,
	 * otherwise the writer's method is used.
	 */
	public void addEntry(ZipEntry2 entry) throws IOException {
		// -1 means no method is set, so a method copied from a source entry is kept.
		if (entry.getMethod() == -1) {
			entry.setMethod(method);
		}
		align(entry);
		out.putArchiveEntry(entry);
		open = true;
	}

	public void addDirectory(ZipEntry2 entry) throws IOException {
		addEntry(entry);
	}

	public void putNextEntry(ZipEntry2 entry) throws IOException {
		addEntry(entry);
	}

	/**
	 * Begins a raw copy: the data written next is the entry's stored data.
	 */
	public void putEntry(ZipEntry2 entry) throws IOException {
		align(entry);
		// FileOutputStream truncates the file, so each raw entry starts with an empty spool.
		spool = new FileOutputStream(spoolFile);
		rawEntry = entry;
	}

	public void startFile(ZipEntry2 entry) throws IOException {
		putEntry(entry);
	}

	public void putRawEntry(ZipEntry2 entry) throws IOException {
		putEntry(entry);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		if (rawEntry != null) {
			spool.write(b, off, len);
		} else {
			out.write(b, off, len);
		}
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int len) throws IOException {
		write(b, 0, len);
	}

	public void writeRaw(byte[] b, int len) throws IOException {
		write(b, 0, len);
	}

	public void writeRawData(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void closeEntry() throws IOException {
		// The spool is closed before it is read back, so all buffered bytes are on disk.
		if (rawEntry != null) {
			spool.close();
			spool = null;
			InputStream in = new FileInputStream(spoolFile);
			try {
				out.addRawArchiveEntry(rawEntry, in);
			} finally {
				in.close();
			}
			rawEntry = null;
		} else {
			out.closeArchiveEntry();
			open = false;
		}
	}

	public void flush() throws IOException {
		out.flush();
	}

	/**
	 * Writes the central directory. An entry still open (a cancelled job) is closed as it stands;
	 * a raw one is dropped.
	 */
	public void close() throws IOException {
		if (spool != null) {
			spool.close();
			spool = null;
			rawEntry = null;
		}
		// Finishing the open entry lets out.close write the central directory.
		if (open) {
			open = false;
			out.closeArchiveEntry();
		}
		out.close();
		spoolFile.delete();
	}

	private static void align(ZipEntry2 entry) {
		if (entry.getMethod() == ZipEntry.STORED) {
			entry.addExtraField(new ResourceAlignmentExtraField(4));
		}
	}
}
