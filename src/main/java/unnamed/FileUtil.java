/*
 * Keeps a snapshot of the mount table and answers questions about it. refresh parses /proc/mounts
 * into pairs of mount point and first option, then swaps the whole list in at once; the lookups
 * read whichever list is current. getMountPoint is the shared step: the other methods map a path
 * to its mount first, then read the flag or query the file system there. Until refresh has run,
 * the list is empty, so every path maps to "/" and nothing counts as read-write.
 */
package unnamed;

import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The mount table, read from /proc/mounts by refresh(): which mount a path lies on, whether that
 * mount is read-write, its free space, and remounting it through RootShell.
 */
public final class FileUtil {

  static String mountsFile = "/proc/mounts";
  // mount points, each with "rw" or "ro" at the same index
  private static volatile List<String[]> mounts = new ArrayList<String[]>();

  public static void refresh() {
    List<String[]> list = new ArrayList<String[]>();
    try {
      BufferedReader in = new BufferedReader(new FileReader(mountsFile));
      String line;
      while ((line = in.readLine()) != null) {
        String[] fields = line.split(" ");
        if (fields.length < 4) continue;
        // spaces and tabs in a mount point are written as octal escapes
        String point = fields[1].replace("\\040", " ").replace("\\011", "\t").replace("\\134", "\\");
        // a later mount on the same point hides the earlier one
        for (int i = list.size() - 1; i >= 0; i--)
          if (list.get(i)[0].equals(point)) list.remove(i);
        // Fields are device, mount point, type, options and so on, split on single spaces. The
        // first comma-separated option is kept, so options "ro,seclabel" store "ro".
        list.add(new String[]{point, fields[3].split(",")[0]});
      }
      in.close();
    } catch (IOException e) {}
    // A failed read still installs the lines read before the failure, which may be none.
    mounts = list;
  }

  /**
   * The folder path itself with links resolved, ending in "/": two panels on one folder give the
   * same text.
   */
  public static String getDisplayPath(String path) {
    try {
      path = new java.io.File(path).getCanonicalPath();
    } catch (IOException e) {}
    return path.endsWith("/") ? path : path + "/";
  }

  /**
   * The mount point holding path: the longest mount point that is path or one of its parents.
   */
  public static String getMountPoint(String path) {
    String best = "/";
    for (String[] mount : mounts) {
      String point = mount[0];
      // Adding "/" before the prefix test keeps "/sys" from owning "/system/app". With mounts "/"
      // and "/system", the path "/system/app" gives "/system".
      if (point.length() > best.length() && (path.equals(point) || path.startsWith(point.endsWith("/") ? point : point + "/")))
        best = point;
    }
    return best;
  }

  public static String findMount(String path) {
    return getMountPoint(path);
  }

  public static String mountPointOf(String path) {
    return getMountPoint(path);
  }

  /**
   * True when the mount holding path (a mount point or any path on it) is mounted read-write.
   */
  public static boolean isMountedReadWrite(String path) {
    String mountPoint = getMountPoint(path);
    for (String[] mount : mounts)
      if (mount[0].equals(mountPoint)) return "rw".equals(mount[1]);
    // A mount point missing from the table counts as read-only.
    return false;
  }

  public static boolean isReadWrite(String mountPoint) {
    return isMountedReadWrite(mountPoint);
  }

  public static boolean isWritable(String mountPoint) {
    return isMountedReadWrite(mountPoint);
  }

  /**
   * True when path is itself a mount point.
   */
  public static boolean hasOwnMount(String path) {
    // One trailing slash is dropped, but "/" itself is kept.
    String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    for (String[] mount : mounts)
      if (mount[0].equals(p)) return true;
    return false;
  }

  public static boolean isMountPoint(String path) {
    return hasOwnMount(path);
  }

  /**
   * Free and total space of the file system at mountPoint, "free/total"; "" when unknown.
   */
  public static String getSpaceInfo(String mountPoint) {
    try {
      StatFs fs = new StatFs(mountPoint);
      return FileUtils.formatSize(fs.getAvailableBytes()) + "/" + FileUtils.formatSize(fs.getTotalBytes());
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Remounts the mount holding path read-write (rw true) or read-only; true when the table then
   * shows it so.
   */
  public static boolean remount(String path, boolean rw) {
    String mountPoint = getMountPoint(path);
    // Each single quote in the point is closed, escaped and reopened, so the shell sees the point
    // as one argument.
    RootShell.runCommand("mount -o remount," + (rw ? "rw" : "ro") + " '" + mountPoint.replace("'", "'\\''") + "'");
    refresh();
    return isMountedReadWrite(mountPoint) == rw;
  }
}
