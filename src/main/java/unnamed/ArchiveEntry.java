package unnamed;

import com.github.junrar.rarfile.FileHeader;

import java.util.Date;

/**
 * One rar entry, named with '/' separators; directories carry no trailing slash.
 */
public class ArchiveEntry {
	public boolean selected;
	// the archive's header of this entry; null for entries made by name
	FileHeader header;
	private final String name;
	private Date date;
	private long size;
	private long compressedSize;
	private int attributes;

	public ArchiveEntry(String name) {
		this.name = name;
	}

	ArchiveEntry(FileHeader header) {
		this(header.getFileName().replace('\\', '/'));
		this.header = header;
		date = header.getMTime();
		size = header.getFullUnpackSize();
		compressedSize = header.getFullPackSize();
		attributes = header.getFileAttr();
	}

	public String getName() {
		return name;
	}

	public boolean isDirectory() {
		return header.isDirectory();
	}

	public long getSize() {
		return size;
	}

	public long getCompressedSize() {
		return compressedSize;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getAttributes() {
		return attributes;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void toggleSelected() {
		selected = !selected;
	}
}
