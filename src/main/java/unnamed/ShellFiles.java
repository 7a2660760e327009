/*
 * Reads file details through java.nio without following links, packs them into FileEntry objects,
 * and sends permission and owner changes to RootShell as shell commands. getEntry underlies
 * exists, listAll and changeMode, and changeMode reads the result back after its command. Paths
 * reach the shell only through quote. zipAlign rewrites an archive via a temporary sibling file.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File facts read without following links, and changes (chmod, chown) sent through RootShell, so
 * they run with root when it was granted.
 */
public final class ShellFiles {
	/**
	 * Wraps the path in single quotes and turns each quote inside into '\'' so the shell sees one
	 * literal word: it's becomes 'it'\''s'.
	 */
	private static String quote(String path) {
		return "'" + path.replace("'", "'\\''") + "'";
	}

	/**
	 * True also for a link whose target is gone.
	 */
	public static boolean exists(String path) {
		return getEntry(path) != null;
	}

	/**
	 * The entry of one path: parentPath ends with "/", permissions are 9 characters as ls shows
	 * them. Null when the path does not exist or cannot be read.
	 */
	public static FileEntry getEntry(String fullPath) {
		File file = new File(fullPath);
		Path p = file.toPath();
		try {
			PosixFileAttributes attrs = Files.readAttributes(p, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
			FileEntry entry = new FileEntry();
			String parent = file.getParent();
			// The root path has no parent, which gives parentPath "" and name "/"; a parent that
			// already ends in a slash is kept as it is.
			entry.parentPath = parent == null ? "" : parent.endsWith("/") ? parent : parent + "/";
			entry.name = parent == null ? "/" : file.getName();
			entry.ownerName = attrs.owner().getName();
			entry.groupName = attrs.group().getName();
			entry.dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(attrs.lastModifiedTime().toMillis()));
			entry.link = attrs.isSymbolicLink();
			// isDirectory follows links, so a link to a folder counts as a folder and gets no
			// size, while other links get the link's own size.
			entry.directory = Files.isDirectory(p);
			if (!entry.directory)
				entry.size = attrs.size();
			if (entry.link)
				entry.linkTarget = p.resolveSibling(Files.readSymbolicLink(p)).normalize().toString();
			// The fallback relies on PosixFilePermission ordinals running from owner read to
			// others execute, so ordinal n is bit 0400 >> n.
			int mode = 0;
			try {
				mode = (Integer) Files.getAttribute(p, "unix:mode", LinkOption.NOFOLLOW_LINKS);
			} catch (Exception noUnixView) {
				// without the unix view the special bits are unknown
				for (PosixFilePermission perm : attrs.permissions())
					mode |= 0400 >> perm.ordinal();
			}
			char[] chs = new char[9];
			String letters = "rwxrwxrwx";
			// Bit 0400 >> i lights letter i, so mode 0754 gives rwxr-xr--; with the special bits
			// below, 04755 becomes rwsr-xr-x.
			for (int i = 0; i < 9; i++)
				chs[i] = (mode & (0400 >> i)) != 0 ? letters.charAt(i) : '-';
			// setuid, setgid and sticky replace the x of their group: lower case with x, upper without
			for (int i = 0; i < 3; i++)
				if ((mode & (04000 >> i)) != 0)
					chs[i * 3 + 2] = chs[i * 3 + 2] == 'x' ? "sst".charAt(i) : "SST".charAt(i);
			entry.permissions = new String(chs);
			return entry;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The entries of one folder (without ".."), with their numbers of folders and files.
	 */
	public static ScanResult listAll(String dirWithSlash) {
		ScanResult result = new ScanResult();
		// dirWithSlash must end with "/" because names are appended to it directly; list returns
		// null for a non-folder or an unreadable one, giving an empty result.
		String[] names = new File(dirWithSlash).list();
		if (names == null)
			return result;
		for (String name : names) {
			FileEntry entry = getEntry(dirWithSlash + name);
			if (entry == null)
				continue;
			result.entries.add(entry);
			if (entry.directory)
				result.dirCount++;
			else
				result.fileCount++;
		}
		return result;
	}

	/**
	 * Runs chmod and returns the permissions read back ("" when the path is gone); for a link, those
	 * of its target, which chmod changed.
	 */
	public static String changeMode(String path, String octal) {
		RootShell.runCommand("chmod " + octal + " " + quote(path));
		FileEntry entry = getEntry(path);
		if (entry != null && entry.link)
			entry = getEntry(entry.linkTarget);
		return entry == null ? "" : entry.permissions;
	}

	/**
	 * Runs chown with root; true when it reported no error.
	 */
	public static boolean changeOwner(String path, int uid, int gid) {
		if (!RootShell.rootGranted)
			return false;
		return RootShell.runCommand("chown " + uid + ":" + gid + " " + quote(path)).length() == 0;
	}

	/**
	 * With root, a file made by this app gets mode 644 (a folder 755), so that everyone can read it.
	 */
	public static void makeOpenAccess(String path) {
		if (RootShell.rootGranted)
			RootShell.runCommand("chmod " + (new File(path).isDirectory() ? "755 " : "644 ") + quote(path));
	}

	/**
	 * Rewrites the zip so that the data of every stored entry starts at a multiple of 4 bytes.
	 */
	public static void zipAlign(File file) throws Exception {
		File temp = new File(file.getPath() + ".align");
		ZipFile in = new ZipFile(file);
		final long[] written = new long[1];
		// The counter sits above the buffer, so written equals the output file offset even before
		// a flush; the array overload is counted directly rather than passed on one byte at a
		// time.
		OutputStream counter = new FilterOutputStream(new BufferedOutputStream(new FileOutputStream(temp))) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				written[0] += len;
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				written[0]++;
			}
		};
		ZipOutputStream out = new ZipOutputStream(counter);
		try {
			byte[] buf = new byte[65536];
			for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements();) {
				ZipEntry old = e.nextElement();
				ZipEntry entry = new ZipEntry(old.getName());
				entry.setTime(old.getTime());
				entry.setMethod(old.getMethod());
				// Only stored entries get padding; a stored entry needs its size, compressed size
				// and CRC set before putNextEntry, so they are copied from the old entry.
				if (old.getMethod() == ZipEntry.STORED) {
					entry.setSize(old.getSize());
					entry.setCompressedSize(old.getSize());
					entry.setCrc(old.getCrc());
					// 30-byte local header, the name, then an extra field (id 0xd935, alignment 4)
					// padded with zeros up to the next multiple of 4
					long start = written[0] + 30 + old.getName().getBytes("UTF-8").length + 6;
					// start is where the data would begin with no padding: for a 5-byte name at
					// offset 0 it is 41, so 3 zero bytes are added and the data starts at 44.
					byte[] extra = new byte[6 + (int) ((4 - start % 4) % 4)];
					extra[0] = 0x35;
					extra[1] = (byte) 0xd9;
					// Bytes 2 and 3 give the field's data length (alignment plus padding), bytes 4
					// and 5 the alignment, and the rest stays zero.
					extra[2] = (byte) (extra.length - 4);
					extra[4] = 4;
					entry.setExtra(extra);
				}
				out.putNextEntry(entry);
				InputStream data = in.getInputStream(old);
				for (int len; (len = data.read(buf)) > 0;)
					out.write(buf, 0, len);
				data.close();
				out.closeEntry();
			}
			// The stream is closed before the rename so the central directory is written; after a
			// successful rename the delete in finally has nothing left to remove.
			out.close();
			if (!temp.renameTo(file))
				throw new IOException("cannot replace " + file);
		} finally {
			in.close();
			out.close();
			temp.delete();
		}
	}
}
