package unnamed;

import com.github.junrar.UnrarCallback;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;
import com.github.junrar.volume.Volume;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a rar archive (RAR 4 and older; a RAR 5 file fails to open with ArchiveException).
 */
public final class ArchiveReader implements UnrarCallback {
	private final com.github.junrar.Archive archive;
	private final List<ArchiveEntry> entries = new ArrayList<ArchiveEntry>();
	private ProgressListener listener;
	// packed bytes read so far, and their count when the current pass began
	private long read;
	private long base;
	// index of the first entry not yet decoded, which a solid entry must reach first
	private int decoded;

	public ArchiveReader(File file) throws ArchiveException {
		try {
			archive = new com.github.junrar.Archive(file, this);
		} catch (RarException | IOException e) {
			throw new ArchiveException(e);
		}
		for (FileHeader header : archive.getFileHeaders()) {
			entries.add(new ArchiveEntry(header));
		}
	}

	public List<ArchiveEntry> getEntries() {
		return entries;
	}

	public void setProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	public void setListener(ProgressListener listener) {
		setProgressListener(listener);
	}

	/**
	 * Begins a pass: progress counts from here.
	 */
	public void load() {
		base = read;
	}

	public void open() {
		load();
	}

	/**
	 * Writes the entry's data to out. In a solid archive the entries before it are decoded first,
	 * as its data continues theirs.
	 */
	public void extractEntry(ArchiveEntry entry, OutputStream out) throws ArchiveException {
		int index = entries.indexOf(entry);
		try {
			if (entry.header.isSolid()) {
				OutputStream none = new OutputStream() {
					@Override
					public void write(int b) {
					}
				};
				for (int i = decoded; i < index; i++) {
					if (!entries.get(i).isDirectory()) {
						archive.extractFile(entries.get(i).header, none);
					}
				}
			}
			archive.extractFile(entry.header, out);
		} catch (RarException e) {
			throw new ArchiveException(e);
		}
		decoded = index + 1;
	}

	public void extractTo(ArchiveEntry entry, OutputStream out) throws ArchiveException {
		extractEntry(entry, out);
	}

	public void close() throws IOException {
		archive.close();
	}

	@Override
	public boolean isNextVolumeReady(Volume volume) {
		return false;
	}

	@Override
	public void volumeProgressChanged(long current, long total) {
		read = current;
		if (listener != null) {
			listener.onProgress(current - base, total);
		}
	}
}
