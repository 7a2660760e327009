/*
 * Extends the commons-compress ZipArchiveEntry with pane state: a selected flag, a MIME type and a
 * thumbnail loader slot. A renamed copy keeps the same source, so several names can point at one
 * stored data block.
 */
package unnamed;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

import java.util.zip.ZipException;

/**
 * A zip entry as a pane lists it. The name may change in place (rename); the data stays that of
 * the reader's entry it was made from, so a renamed entry is still copied raw from its offset.
 */
public class ZipEntry2 extends ZipArchiveEntry {
	public boolean selected;
	public String mimeType;
	// the entry's ThumbnailLoader once one was made for it
	public Object thumbnailLoader;
	// the reader's own entry, which locates the data; null for entries made by name
	ZipArchiveEntry source;

	public ZipEntry2(String name) {
		super(name);
	}

	ZipEntry2(ZipArchiveEntry source) throws ZipException {
		super(source);
		this.source = source;
	}

	/**
	 * A copy under a new name that keeps crc, sizes, method, time and extra, so its data can be
	 * copied raw.
	 */
	public ZipEntry2(ZipEntry2 src, String name) throws ZipException {
		super(src);
		// The source is shared, not copied, so the renamed copy still reads the old entry's data.
		source = src.source;
		setName(name);
	}

	@Override
	public void setName(String name) {
		super.setName(name);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void toggleSelected() {
		selected = !selected;
	}
}
