/*
 * Loads a ZIP or RAR archive's entry list and turns it into a browsable folder tree. The
 * constructor opens the reader and builds a flat entry array in which each folder appears once,
 * adding synthetic folder entries for ancestors the archive does not list. listZipDir and
 * listRarDir then pick out the entries whose parent path equals currentPath, sort them and put a
 * ".." entry first. currentPath is the shared cursor that callers move between listings. close
 * releases the reader and the array, and reopen rebuilds the ZIP side from path.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Type 1 reads entries with ZipReader into zipEntries, type 2 with ArchiveReader into rarEntries;
 * other types open nothing.
 */
public final class Archive {
	/**
	 * Folder inside the archive being listed, as a prefix with a trailing slash such as "a/b/";
	 * the empty string means the root. It is compared with getParentPath of each entry name.
	 */
	public String currentPath = "";
	public String path;
	/**
	 * Filled by buildRarEntries and set to null by close.
	 */
	public ArchiveEntry[] rarEntries;
	public ArchiveReader rarFile;
	public int type;
	/**
	 * Filled by buildZipEntries or reopen and set to null by close.
	 */
	public ZipEntry2[] zipEntries;
	public ZipReader zipFile;

	/**
	 * For types 1 and 2 an IOException comes out when the reader cannot open the file; a RAR
	 * archive that lists no entries is closed and rejected with an IOException that has no
	 * message.
	 */
	public Archive(File f, int type) throws IOException {
		this.path = f.getPath();
		this.type = type;
		switch (type) {
			case 1:
				this.zipFile = new ZipReader(f);
				buildZipEntries(this.zipFile.getEntries());
				return;
			case 2:
				try {
					this.rarFile = new ArchiveReader(f);
				} catch (ArchiveException e) {
					// Rewrapped to fit the declared IOException, keeping only the message.
					throw new IOException(e.getMessage());
				}
				List list = this.rarFile.getEntries();
				if (list.size() == 0) {
					this.rarFile.close();
					throw new IOException();
				}
				buildRarEntries(list);
				return;
			default:
				return;
		}
	}

	/**
	 * Returns the last path segment without its trailing slash: "a/b/c.txt" gives "c.txt", "a/b/"
	 * gives "b", "dir/" gives "dir", and a name without slashes is returned unchanged.
	 */
	public static String getBaseName(String path) {
		if (path.endsWith("/")) {
			// The search starts before the trailing slash, so the slash that closes the last name
			// is skipped.
			int i = path.lastIndexOf('/', path.length() - 2);
			if (i == -1) {
				path = path.substring(0, path.length() - 1);
			} else {
				path = path.substring(i + 1, path.length() - 1);
			}
		} else {
			int ii = path.lastIndexOf('/');
			if (ii != -1) {
				path = path.substring(ii + 1, path.length());
			}
		}
		return path;
	}

	/**
	 * paths and parentCache are newline-delimited sets: each starts with "\n" and every name is
	 * followed by "\n", so searching for "\n"+name+"\n" matches whole names only, never "b/"
	 * inside "ab/".
	 */
	private void buildZipEntries(Enumeration en) {
		Vector entriesCache = new Vector();
		StringBuffer paths = new StringBuffer("\n");
		StringBuffer parentCache = new StringBuffer("\n");
		while (en.hasMoreElements()) {
			ZipEntry2 e = (ZipEntry2) en.nextElement();
			// Files are always kept; a directory is kept only the first time its name is seen,
			// including when a synthetic entry for it was already added.
			if (!e.isDirectory()) {
				entriesCache.add(e);
			} else if (paths.indexOf("\n" + e.getName() + "\n") == -1) {
				paths.append(e.getName()).append("\n");
				entriesCache.add(e);
			}
			String parentPath = getParentPath(e.getName());
			// The ancestor walk runs once per distinct parent path. Example: "a/b/c.txt" with no
			// folder entries adds "a/b/" and then "a/", both stamped with the file's time.
			if (parentPath.length() > 0 && parentCache.indexOf("\n" + parentPath + "\n") == -1) {
				parentCache.append(parentPath).append("\n");
				// add directory entries for all missing ancestors
				while (parentPath.length() > 0) {
					if (paths.indexOf("\n" + parentPath + "\n") == -1) {
						paths.append(parentPath).append("\n");
						ZipEntry2 dir = new ZipEntry2(parentPath);
						dir.setTime(e.getTime());
						entriesCache.add(dir);
					}
					parentPath = getParentPath(parentPath);
				}
			}
		}
		this.zipEntries = new ZipEntry2[entriesCache.size()];
		entriesCache.copyInto(this.zipEntries);
		entriesCache.clear();
	}

	/**
	 * Removes, in place, each directory entry whose name is a prefix of another entry's name,
	 * keeping files and empty directories. Example: ["a/", "a/x.txt", "b/"] becomes ["a/x.txt",
	 * "b/"]. Each directory is checked against all entries, so cost grows with the square of the
	 * list size.
	 */
	public static void pruneFolders(List list) {
		List result = new ArrayList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ZipEntry2 entry = (ZipEntry2) list.get(i);
			boolean found = false;
			if (entry.isDirectory()) {
				for (int ii = 0; ii < size; ii++) {
					if (ii != i && ((ZipEntry2) list.get(ii)).getName().startsWith(entry.getName())) {
						found = true;
						break;
					}
				}
				if (!found) {
					result.add(entry);
				}
			} else {
				result.add(entry);
			}
		}
		list.clear();
		list.addAll(result);
		result.clear();
	}

	/**
	 * Returns the prefix up to and including the slash before the last name, ignoring one trailing
	 * slash: "a/b/c.txt" gives "a/b/", "a/b/" gives "a/", and "a/" or "c.txt" give the empty root
	 * path.
	 */
	private static String getParentPath(String path) {
		if (path.length() == 0) {
			return "";
		}
		int index = path.lastIndexOf('/', path.length() - (path.endsWith("/") ? 2 : 1));
		if (index == -1) {
			return "";
		}
		return path.substring(0, index + 1);
	}

	/**
	 * Same walk as buildZipEntries, but RAR directory names carry no trailing slash, so one is
	 * appended before storing them in paths, and synthetic RarDirEntry names have it removed to
	 * match.
	 */
	private void buildRarEntries(List rarEntries) {
		Vector entriesCache = new Vector();
		StringBuffer paths = new StringBuffer("\n");
		StringBuffer parentCache = new StringBuffer("\n");
		for (ArchiveEntry e : (List<ArchiveEntry>) rarEntries) {
			if (!e.isDirectory()) {
				entriesCache.add(e);
			} else if (paths.indexOf("\n" + e.getName() + "/\n") == -1) {
				paths.append(e.getName()).append("/\n");
				entriesCache.add(e);
			}
			String parentPath = getParentPath(e.getName());
			if (parentPath.length() > 0 && parentCache.indexOf("\n" + parentPath + "\n") == -1) {
				parentCache.append(parentPath).append("\n");
				while (parentPath.length() > 0) {
					if (paths.indexOf("\n" + parentPath + "\n") == -1) {
						paths.append(parentPath).append("\n");
						ArchiveEntry dir = new RarDirEntry(this, parentPath.substring(0, parentPath.length() - 1));
						dir.setDate(e.getDate());
						entriesCache.add(dir);
					}
					parentPath = getParentPath(parentPath);
				}
			}
		}
		this.rarEntries = new ArchiveEntry[entriesCache.size()];
		entriesCache.copyInto(this.rarEntries);
		entriesCache.clear();
	}

	/**
	 * Needs zipEntries built. Selection flags are cleared on each listed entry, and ".." is
	 * inserted after sorting so it stays first in any sort order.
	 */
	public final ArrayList listZipDir(FileBrowser browser) {
		ArrayList list = new ArrayList();
		ZipEntry2[] entries = this.zipEntries;
		int length = entries.length;
		for (int i = 0; i < length; i++) {
			ZipEntry2 zipEntry = entries[i];
			if (getParentPath(zipEntry.getName()).equals(this.currentPath)) {
				zipEntry.setSelected(false);
				list.add(zipEntry);
			}
		}
		Collections.sort(list, new ZipEntryComparator(browser.sortMode, browser.descending));
		list.add(0, new ZipParentEntry(this, ".."));
		return list;
	}

	/**
	 * Rebuilds zipFile and zipEntries from path, for use after close; currentPath is left as it
	 * was.
	 */
	public final void reopen() throws IOException {
		this.zipFile = new ZipReader(this.path);
		buildZipEntries(this.zipFile.getEntries());
	}

	public final ArrayList listRarDir(FileBrowser browser) {
		ArrayList list = new ArrayList();
		ArchiveEntry[] entries = this.rarEntries;
		int length = entries.length;
		for (int i = 0; i < length; i++) {
			ArchiveEntry rarEntry = entries[i];
			if (getParentPath(rarEntry.getName()).equals(this.currentPath)) {
				rarEntry.setSelected(false);
				list.add(rarEntry);
			}
		}
		Collections.sort(list, new EntryComparator(browser.sortMode, browser.descending));
		list.add(0, new RarParentEntry(this, ".."));
		return list;
	}

	/**
	 * Errors while closing are ignored; only the active type's reader and entry array are cleared,
	 * and any other type clears nothing before the collection request.
	 */
	public final void close() {
		switch (this.type) {
			case 1:
				try {
					if (this.zipFile != null) {
						this.zipFile.close();
					}
				} catch (Exception e) {
				}
				this.zipFile = null;
				this.zipEntries = null;
				break;
			case 2:
				try {
					if (this.rarFile != null) {
						this.rarFile.close();
					}
				} catch (Exception e2) {
				}
				this.rarFile = null;
				this.rarEntries = null;
				break;
		}
		System.gc();
	}
}
