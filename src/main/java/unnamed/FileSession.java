/*
 * Gives full access to a path for the length of a write and then restores it. The constructor
 * reads the mode text through ShellFiles, turns it into flags with permissionBits, saves it as
 * four octal digits and sets 777. close writes those digits back.
 */
package unnamed;

import java.io.File;

/**
 * Opens a file or folder (mode 777) for the time of a write when root is granted and the app cannot
 * read and write it itself; close puts the old mode back. Without root it does nothing.
 */
public final class FileSession {
	private final String path;
	/**
	 * Null when the constructor left the mode alone, so close then does nothing.
	 */
	private String oldMode;

	public FileSession(File file) {
		this(file.getPath());
	}

	public FileSession(String path) {
		this.path = path;
		File file = new File(path);
		// A folder also needs execute to be entered, so a readable and writable folder without
		// execute is still opened.
		if (!RootShell.rootGranted || !file.exists() || file.canRead() && file.canWrite() && (!file.isDirectory() || file.canExecute()))
			return;
		FileEntry entry = ShellFiles.getEntry(path);
		boolean[] bits = entry == null || entry.link ? null : permissionBits(entry.permissions);
		if (bits == null)
			return;
		int[] digits = new int[4];
		// Bits 9 to 11 go into the special digit as 4, 2 and 1. For example, "rwsr-xr-T" gives
		// owner 7, group 5, others 4 and special 4+1, so oldMode is "5754".
		for (int i = 0; i < 12; i++)
			if (bits[i])
				digits[i < 9 ? i / 3 : 3] |= i < 9 ? 4 >> (i % 3) : 4 >> (i - 9);
		oldMode = "" + digits[3] + digits[0] + digits[1] + digits[2];
		ShellFiles.changeMode(path, "777");
	}

	/**
	 * Puts the old mode back; a second call, or a path that is gone by now, does nothing.
	 */
	public void close() {
		if (oldMode != null && new File(path).exists())
			ShellFiles.changeMode(path, oldMode);
		oldMode = null;
	}

	/**
	 * The 12 boxes of PermissionDialog for a mode like "rwsr-xr-T": r, w, x of owner, group and
	 * others, then setuid, setgid, sticky. Null when the text is not such a mode.
	 */
	public static boolean[] permissionBits(String perms) {
		if (perms == null || perms.length() != 9)
			return null;
		boolean[] bits = new boolean[12];
		for (int i = 0; i < 9; i++) {
			char c = perms.charAt(i);
			char letter = "rwxrwxrwx".charAt(i);
			char special = i % 3 != 2 ? 0 : i == 8 ? 't' : 's';
			// Only the third place of a triple can hold a special: s for owner and group, t for
			// others. Lower case sets both the special bit and x, upper case sets the special bit
			// alone, and any other unexpected letter makes the result null.
			if (c == letter || c == special)
				bits[i] = true;
			else if (special != 0 && Character.toLowerCase(c) == special)
				bits[9 + i / 3] = true;
			else if (c != '-')
				return null;
			if (c == special)
				bits[9 + i / 3] = true;
		}
		return bits;
	}
}
