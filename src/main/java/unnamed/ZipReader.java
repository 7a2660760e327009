/*
 * Opens the file with Commons Compress ZipFile and wraps every entry as a ZipEntry2 once, in the
 * order getEntries yields them; lookups and enumerations then use that list. Streams are opened
 * through each ZipEntry2's source entry, so they work only while the reader is open, and close
 * releases the file.
 */
package unnamed;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Lists a zip (or apk, jar) from its central directory as ZipEntry2s, and gives each entry's data
 * inflated or raw, as stored.
 */
public class ZipReader {
	private final ZipFile zip;
	private final List<ZipEntry2> entries = new ArrayList<ZipEntry2>();

	public ZipReader(File file) throws IOException {
		zip = new ZipFile(file);
		for (Enumeration<ZipArchiveEntry> en = zip.getEntries(); en.hasMoreElements();) {
			entries.add(new ZipEntry2(en.nextElement()));
		}
	}

	public ZipReader(String path) throws IOException {
		this(new File(path));
	}

	public Enumeration<ZipEntry2> getEntries() {
		return Collections.enumeration(entries);
	}

	public Enumeration<ZipEntry2> entries() {
		return getEntries();
	}

	/**
	 * A linear, exact and case-sensitive scan: if names repeat, the first match wins, and the
	 * result is null when there is no match.
	 */
	public ZipEntry2 getEntry(String name) {
		for (ZipEntry2 entry : entries) {
			if (entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * The entry's data inflated.
	 */
	public InputStream getInputStream(ZipEntry2 entry) throws IOException {
		return zip.getInputStream(entry.source);
	}

	/**
	 * The entry's data as stored (compressed), for a raw copy.
	 */
	public InputStream getRawInputStream(ZipEntry2 entry) throws IOException {
		return zip.getRawInputStream(entry.source);
	}

	/**
	 * openEntry and openStream both give the raw stored bytes, not inflated ones; ZipRenameThread
	 * copies those bytes with ZipWriter.startFile.
	 */
	public InputStream openEntry(ZipEntry2 entry) throws IOException {
		return getRawInputStream(entry);
	}

	public InputStream openStream(ZipEntry2 entry) throws IOException {
		return getRawInputStream(entry);
	}

	public void close() throws IOException {
		zip.close();
	}
}
