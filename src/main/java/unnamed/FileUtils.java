/*
 * Central file operations for the browser panels. scanDirectory builds a panel's listing and falls
 * back to a root ls when Java cannot read the folder. delete removes trees, and formatSize and
 * getMimeType label entries. openFile and openWithSystem route a file through dispatch to the
 * screen, dialog or panel that handles it. A file taken out of an archive is first recorded in
 * Main with its modification time, so a later result with request code 1 can tell whether it
 * changed.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.PhotoViewer;
import bin.editor.R;
import bin.mt.Editor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * File helpers shared by the panels and the dialogs: folder listing, sizes, types, deleting, and
 * opening a file with the screen that fits its type.
 */
public final class FileUtils {

  // names opened as text although the type table may not know them
  private static final String TEXT_NAMES = " txt log ini prop conf cfg java smali json csv rc ";

  /**
   * The external storage folder, or null when none is mounted.
   */
  public static String getStoragePath() {
    // A read-only mount also gives null, since only the MEDIA_MOUNTED state passes.
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return null;
    return Environment.getExternalStorageDirectory().getPath();
  }

  /**
   * Lists a folder for browser: ".." first below "/", then the entries sorted by the browser's
   * sort mode; names starting with "." only when hidden files are shown.
   */
  public static ScanResult scanDirectory(String path, FileBrowser browser) {
    // The trailing slash lets each name be appended directly when building an entry's path.
    String dir = path.endsWith("/") ? path : path + "/";
    ScanResult result = new ScanResult();
    // File.list gives null when the folder cannot be read or is not a folder.
    String[] names = new File(dir).list();
    if (names == null && RootShell.rootGranted) {
      // an unreadable folder is listed through the root shell
      // errors come back as output, so they are dropped here rather than listed as names
      String output = RootShell.runCommand("ls -a '" + dir.replace("'", "'\\''") + "' 2>/dev/null || true");
      // ls -a also prints "." and "..", which the loop skips. A shell error flag or empty output
      // leaves the listing empty.
      names = RootShell.errorOutput || output.length() == 0 ? new String[0] : output.split("\n");
    }
    if (names == null) names = new String[0];
    for (String name : names) {
      if (name.equals(".") || name.equals("..") || (name.startsWith(".") && !Main.showHiddenFiles)) continue;
      FileEntry entry = ShellFiles.getEntry(dir + name);
      // When no entry can be read for a name, a bare entry with only parent and name stands in, so
      // the name is still listed.
      if (entry == null) {
        entry = new FileEntry();
        entry.parentPath = dir;
        entry.name = name;
      }
      if (!entry.directory) entry.type = getMimeType(name);
      result.entries.add(entry);
      if (entry.directory) result.dirCount++;
      else result.fileCount++;
    }
    // Sorting runs before ".." is added, so ".." stays at the top in any sort order; dirCount and
    // fileCount never include it.
    Collections.sort(result.entries, new FileComparator(browser.sortMode, browser.descending));
    if (!dir.equals("/")) {
      FileEntry parent = new FileEntry();
      parent.parentPath = dir;
      parent.name = "..";
      parent.directory = true;
      result.entries.add(0, parent);
    }
    return result;
  }

  /**
   * Rescans, without a progress view, each panel that shows folder dir.
   */
  public static void refresh(File dir) {
    // The comparison is by text with a trailing slash, so browser.path must be in that form to
    // match. Panels whose adapter is in a mode other than 0 are skipped.
    String path = dir.getPath().endsWith("/") ? dir.getPath() : dir.getPath() + "/";
    for (FileBrowser browser : new FileBrowser[]{Main.panelOne, Main.panelTwo})
      if (browser != null && browser.adapter != null && browser.adapter.mode == 0 && path.equals(browser.path))
        browser.computeSummary();
  }

  /**
   * Deletes file, and a folder with all it holds.
   */
  public static void delete(File file) {
    // listFiles is null for a plain file or an unreadable folder, so then only the file itself is
    // tried. Failed deletes are not reported.
    File[] children = file.listFiles();
    if (children != null)
      for (File child : children)
        // a link to a folder is removed, not followed
        if (Files.isSymbolicLink(child.toPath())) child.delete();
        else delete(child);
    file.delete();
  }

  public static void deleteRecursive(File file) {
    delete(file);
  }

  public static void deleteRecursively(File file) {
    delete(file);
  }

  /**
   * Sizes in B, K, M or G with up to two decimals: 1536 gives "1.5K".
   */
  public static String formatSize(long size) {
    String[] units = {"B", "K", "M", "G", "T"};
    double value = size;
    int unit = 0;
    // Divides by 1024 until the value is below 1024, stopping at T. For example, 1024 gives "1K",
    // 100 stays "100B", and anything beyond T stays in T.
    while (value >= 1024 && unit < units.length - 1) {
      value /= 1024;
      unit++;
    }
    String text = String.format(java.util.Locale.US, "%.2f", value);
    // Strips trailing zeros and a bare dot: "1.50" becomes "1.5", "2.00" becomes "2" and "100.00"
    // becomes "100".
    text = text.replaceAll("\\.?0+$", "");
    return text + units[unit];
  }

  /**
   * The MIME type for a file name by its extension; the any-type pattern when unknown.
   */
  public static String getMimeType(String name) {
    String ext = extension(name);
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    // The spaces around ext make this a whole-word test, so "ava" does not match "java", and a
    // name with no extension never matches.
    if (type == null && TEXT_NAMES.contains(" " + ext + " ")) type = "text/plain";
    return type == null ? "*/*" : type;
  }

  private static String extension(String name) {
    int dot = name.lastIndexOf('.');
    // The last dot wins: "a.tar.gz" gives "gz", ".bashrc" gives "bashrc", and a name without a dot
    // gives "".
    return dot == -1 ? "" : name.substring(dot + 1).toLowerCase();
  }

  /**
   * Whether an entry of an archive can be taken out to open and put back: archives within
   * archives cannot.
   */
  public static boolean isEditable(String name) {
    String ext = extension(name);
    // Decided by extension alone, in any letter case.
    return !(ext.equals("zip") || ext.equals("jar") || ext.equals("apk") || ext.equals("rar"));
  }

  /**
   * The icon of the apk at path, or null when it is no readable apk.
   */
  public static Drawable getIconSource(Context context, String path) {
    // Null means the archive could not be read as a package.
    PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
    if (info == null) return null;
    ApplicationInfo app = info.applicationInfo;
    // the icon is read from the archive, so the info must point at it
    app.sourceDir = path;
    app.publicSourceDir = path;
    return app.loadIcon(context.getPackageManager());
  }

  /**
   * Opens a file of a panel with the screen for its type.
   */
  public static void openFile(String path) {
    dispatch(path, false);
  }

  /**
   * Opens a file taken out of an archive; on return Main.onActivityResult(1) asks whether to put a
   * changed file back.
   */
  public static void openWithSystem(String path) {
    Main.selectedFile = new File(path);
    // The time is taken before the file opens, so a later edit shows as a newer lastModified.
    Main.selectedFileTime = Long.valueOf(Main.selectedFile.lastModified());
    dispatch(path, true);
  }

  // forResult marks a file taken out of an archive
  private static void dispatch(String path, boolean forResult) {
    File file = new File(path);
    String ext = extension(path);
    String type = getMimeType(path);
    // Extension checks come before type checks, so an .xml or .sh file goes to its own handler
    // even if its type starts with text. zip and jar open inside the active panel; anything
    // unmatched ends in OpenFileDialog.
    if (ext.equals("zip") || ext.equals("jar")) Main.getActivePanel().openFile(path);
    else if (ext.equals("rar")) Main.getActivePanel().openArchive(path);
    else if (ext.equals("apk")) {
      // ApkDialog and MusicPlayerDialog use the plain constructor for an extracted file and the
      // (byte) 0 form for a panel file. OpenFileDialog takes them the other way round.
      if (forResult) new ApkDialog(path);
      else new ApkDialog(path, (byte) 0);
    } else if (ext.equals("dex") || ext.equals("odex")) EditorOpener.confirmOpenDex(file, forResult);
    else if (ext.equals("arsc")) EditorOpener.openFileInBackground(file, forResult);
    else if (ext.equals("xml")) EditorOpener.openFile(file, forResult);
    else if (ext.equals("sh")) executeFile(path, forResult);
    else if (type.startsWith("text")) openText(file, forResult);
    else if (type.startsWith("image")) openImage(path);
    else if (type.startsWith("audio")) {
      if (forResult) new MusicPlayerDialog(path);
      else new MusicPlayerDialog(path, (byte) 0);
    } else if (ext.equals("ttf")) openFont(path, forResult);
    else if (forResult) new OpenFileDialog(file, (byte) 0);
    else new OpenFileDialog(file);
  }

  /**
   * Opens file in the text editor, with request code 1 when forResult.
   */
  public static void openText(File file, boolean forResult) {
    Intent intent = new Intent(Main.instance, Editor.class);
    intent.setData(Uri.fromFile(file));
    if (forResult) Main.instance.startActivityForResult(intent, 1);
    else Main.instance.startActivity(intent);
  }

  public static void open(File file, boolean forResult) {
    openText(file, forResult);
  }

  /**
   * Shows the images of path's folder, starting at path.
   */
  public static void openImage(String path) {
    File file = new File(path);
    ArrayList<String> paths = new ArrayList<String>();
    // The listing is null for an unreadable folder, and then the file is shown alone.
    String[] names = file.getParentFile().list();
    if (names == null) names = new String[]{file.getName()};
    Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
    for (String name : names)
      if (getMimeType(name).startsWith("image")) paths.add(new File(file.getParentFile(), name).getPath());
    Intent intent = new Intent(Main.instance, PhotoViewer.class);
    intent.putStringArrayListExtra("pathes", paths);
    // indexOf is -1 when the file's own type is not image, so the viewer then starts at the first
    // image.
    intent.putExtra("mIndex", Math.max(paths.indexOf(file.getPath()), 0));
    Main.instance.startActivity(intent);
  }

  /**
   * Shows sample text in the font at path; a font taken out of an archive (temporary) has its
   * folder deleted when the preview closes.
   */
  public static void openFont(final String path, final boolean temporary) {
    Typeface typeface;
    try {
      // A missing or bad file makes createFromFile throw a RuntimeException, which ends in the
      // same toast as the DEFAULT check.
      typeface = Typeface.createFromFile(path);
      // Android 8 and later answer DEFAULT for a file that is no font
      if (typeface == Typeface.DEFAULT) throw new RuntimeException(path);
    } catch (RuntimeException e) {
      Main.showToastShort(R.string.openfile_f);
      return;
    }
    TextView sample = new TextView(Main.instance);
    sample.setTypeface(typeface);
    sample.setTextSize(24);
    sample.setPadding(24, 24, 24, 24);
    sample.setText("AaBbCcDdEeFfGg\n0123456789\n" + new File(path).getName());
    Dialog dialog = new Dialog(Main.instance);
    dialog.setTitle(new File(path).getName());
    dialog.setContentView(sample);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      public void onDismiss(DialogInterface d) {
        // The whole parent folder is deleted, so a temporary font must sit alone in a folder made
        // for it.
        if (temporary) delete(new File(path).getParentFile());
      }
    });
    dialog.show();
  }

  /**
   * Asks whether to run the script at path ("1") or open it as text ("2").
   */
  public static void executeFile(String path, boolean forResult) {
    LayoutDialog dialog = new LayoutDialog(R.layout.dg_ask);
    ((TextView) dialog.findViewById(R.id.title)).setText(new File(path).getName());
    ((TextView) dialog.findViewById(R.id.msg)).setText(path);
    TextView run = (TextView) dialog.findViewById(R.id.ok);
    TextView edit = (TextView) dialog.findViewById(R.id.cancel);
    // Both buttons get identical listener arguments, so only these tags tell them apart.
    run.setTag("1");
    edit.setTag("2");
    edit.setText(R.string.m_editor);
    run.setOnClickListener(new FileOpenClickListener(path, forResult, dialog));
    edit.setOnClickListener(new FileOpenClickListener(path, forResult, dialog));
    dialog.show();
  }

  /**
   * Lets the user pick an app that views file as type.
   */
  public static void openWith(File file, String type) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(file), type);
    start(intent);
  }

  public static void sendFile(File file) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType(getMimeType(file.getName()));
    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    start(intent);
  }

  public static void sendFiles(File[] files) {
    ArrayList<Uri> uris = new ArrayList<Uri>();
    for (File file : files) uris.add(Uri.fromFile(file));
    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    intent.setType("*/*");
    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    start(intent);
  }

  private static void start(Intent intent) {
    try {
      // When no app can take the intent, the openfile_f toast is shown instead.
      Main.instance.startActivity(Intent.createChooser(intent, null));
    } catch (ActivityNotFoundException e) {
      Main.showToastShort(R.string.openfile_f);
    }
  }

  public static byte[] readBytes(File file) throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      // The file length only sizes the first buffer. The loop reads to end of stream, so a file
      // that grows or shrinks meanwhile is still read whole.
      ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
      return out.toByteArray();
    } finally {
      // Closed in finally, so a failed read does not leave the stream open.
      in.close();
    }
  }

  /**
   * Whether the file, read in charset (null: the platform's), holds text; with the search's
   * matchCase set, letters are compared lower-cased, as the name search does.
   */
  public static boolean containsText(File file, String charset, String text) {
    try {
      // The whole file is loaded at once. Any read failure, including running out of memory on a
      // large file, counts as no match.
      byte[] data = readBytes(file);
      // An unknown charset name throws here and likewise gives false.
      String content = charset == null ? new String(data) : new String(data, charset);
      if (SearchDialog.matchCase) return content.toLowerCase().contains(text.toLowerCase());
      return content.contains(text);
    } catch (Exception e) {
      return false;
    } catch (OutOfMemoryError e) {
      return false;
    }
  }
}
