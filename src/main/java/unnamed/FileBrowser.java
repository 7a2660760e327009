/*
 * Drives one panel's ListView, which shows one of three lists chosen by adapter.mode: 0 shows
 * directory rows from items, 1 shows zip rows from zipItems and 2 shows archive rows from
 * archiveItems, the last two read through pathState. Each load shows progressView and then starts
 * a background thread that is given this object plus a callback or handler, so the list changes
 * only after the method returns. Selection lives in each entry's selected flag together with
 * selectedCount, rangeAnchor and rangeSelecting, and visible rows are recolored directly through
 * the ViewHolder tag of each child view. Scroll positions are saved per path length in
 * scrollPositions, and restoreScrollState later applies them, the history match, the top of the
 * list or the other panel's position. attach must run first because it creates adapter, handler
 * and the listeners that most methods use.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileBrowser implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
  /**
   * Both labels are read once, when the class loads, and are the two prefixes of every summary
   * string, which takes the form dirLabel:N,fileLabel:M.
   */
  static String dirLabel = Main.getStringRes(R.string.dir);
  static String fileLabel = Main.getStringRes(R.string.file);
  public FileListAdapter adapter;
  /**
   * Read as ArrayList<ZipEntry2> by updateSummary when the adapter is in mode 1.
   */
  ArrayList zipEntries;
  Handler handler;
  /**
   * Path last shown by updateDisplay; copyFromOther compares against it so that displayPath and
   * writable are recomputed only when the path changes.
   */
  public String lastPath = "";
  public ListView listView;
  public View progressView;
  public String summary = "";
  public String displayPath = "";
  public boolean enabled = true;
  /**
   * items, zipItems and archiveItems are all handed to FileListAdapter in attach; every handler
   * indexes the list of the current mode by ListView position, so that list must match the rows on
   * screen.
   */
  public List items = new ArrayList();
  public List zipItems = new ArrayList();
  public List archiveItems = new ArrayList();
  public String path;
  /**
   * True until updateSummary first runs in mode 0; that first count comes from rawEntries instead
   * of a ScanResult.
   */
  boolean firstLoad = true;
  public boolean isLeft;
  public boolean writable = false;
  /**
   * Position of the first tap of a range selection; -1 means the next tap sets a new anchor.
   */
  int rangeAnchor = -1;
  public boolean rangeSelecting = false;
  /**
   * Display names added by navigateWithHistory; after a load, restoreScrollState scrolls to rows
   * whose names appear here and then clears the list.
   */
  public StringList history = new StringList();
  public boolean descending = false;
  /**
   * Count of selected rows, not counting ".."; when taps bring it to zero or below, endSelection
   * runs.
   */
  int selectedCount = 0;
  public int sortMode = 0;
  /**
   * restoreScroll, scrollToTop and restoreSelection are read by restoreScrollState, in that order
   * of priority, and each one is cleared once it has been used.
   */
  private boolean restoreScroll = false;
  private boolean scrollToTop = true;
  private boolean restoreSelection = false;
  // first visible position per path, indexed by path length
  int[] scrollPositions = new int[500];
  ArrayList rawEntries = new ArrayList();
  ArrayList archiveEntries;
  /**
   * The open archive in modes 1 and 2 and null in mode 0; the length of its path plus the length
   * of currentPath gives the scroll slot for the folder shown.
   */
  public Archive pathState;
  /**
   * While true, computeSummary returns without starting a ScanThread.
   */
  boolean busy = false;
  /**
   * True until the first list of this panel is shown.
   */
  public volatile boolean loading = true;
  /**
   * Created in attach; onScrollStateChanged turns its scrolling off while a finger drags the list.
   */
  private SelectionTouchListener touchListener;

  /**
   * Only stores the start path and the side. attach must follow before any call that uses adapter,
   * listView, progressView or handler.
   */
  public FileBrowser(String path, boolean isLeft) {
    this.path = path;
    this.isLeft = isLeft;
  }

  /**
   * Chooses its source by mode. Modes 1 and 2 count zipEntries or archiveEntries, mode 0 counts
   * rawEntries on the first load, and every later mode-0 call copies counts from the ScanResult,
   * which only that last branch reads. Example: a zip holding "..", 2 folders and 3 files gives
   * dir:2,file:3.
   */
  static void updateSummary(FileBrowser browser, ScanResult counts) {
    int fileCount = 0;
    if (browser.adapter.mode == 1) {
      // starts at -1 so the ".." entry is not counted
      int dirCount = -1;
      for (ZipEntry2 entry : (ArrayList<ZipEntry2>)browser.zipEntries) {
        if (entry.isDirectory()) {
          dirCount++;
          continue;
        }
        fileCount++;
      }
      browser.summary = new StringBuffer(dirLabel).append(":").append(dirCount).append(",").append(fileLabel).append(":").append(fileCount).toString();
      return;
    }
    if (browser.adapter.mode == 2) {
      // As in mode 1, starting at -1 keeps the ".." row out of the directory count.
      int dirCount = -1;
      for (ArchiveEntry entry : (ArrayList<ArchiveEntry>)browser.archiveEntries) {
        if (entry.isDirectory()) {
          dirCount++;
          continue;
        }
        fileCount++;
      }
      browser.summary = new StringBuffer(dirLabel).append(":").append(dirCount).append(",").append(fileLabel).append(":").append(fileCount).toString();
      return;
    }
    if (browser.firstLoad) {
      int files = 0;
      int dirs = 0;
      for (FileEntry entry : (ArrayList<FileEntry>)browser.rawEntries) {
        if (entry.directory) {
          dirs++;
          continue;
        }
        files++;
      }
      // below the root the ".." entry is listed as a directory
      int shownDirs = browser.path.length() > 1 ? dirs - 1 : dirs;
      browser.summary = new StringBuffer(dirLabel).append(":").append(shownDirs).append(",").append(fileLabel).append(":").append(files).toString();
      // Clearing the flag sends every later mode-0 call to the ScanResult branch below.
      browser.firstLoad = false;
      return;
    }
    browser.summary = new StringBuffer(dirLabel).append(":").append(counts.dirCount).append(",").append(fileLabel).append(":").append(counts.fileCount).toString();
  }

  /**
   * In select mode, an existing selection takes priority: all selected entries of the current list
   * go to a multi-item menu. With nothing selected, the pressed row is marked instead, unless it
   * is "..". Outside select mode a single-entry menu opens, and only mode 0 has a menu for "..".
   * The method returns true on every path.
   */
  static boolean handleLongClick(FileBrowser browser, View view, int position) {
    int selectedColor = R.color.selected;
    if (browser.adapter.selectMode) {
      switch (browser.adapter.mode) {
      case 0:
      {
        // Gathers the selected entries in list order, so the menu gets them in the order shown.
        ArrayList list = new ArrayList();
        int count = browser.items.size();
        for (int i = 0; i < count; i++) {
          if (((FileEntry)browser.items.get(i)).selected) {
            list.add((FileEntry)browser.items.get(i));
          }
        }
        // The pressed row is left unchanged whenever at least one row was already selected.
        if (list.size() > 0) {
          Main.menuHelper.showMultiFileMenu(list);
          break;
        }
        FileEntry entry = (FileEntry)browser.items.get(position);
        if (!entry.name.equals("..")) {
          entry.toggleSelected();
          browser.selectedCount += 1;
          // The pressed row's tag is read as its ViewHolder, and the name color shows the new
          // selection state.
          ViewHolder vh = (ViewHolder)view.getTag();
          vh.nameView.setTextColor(Main.instance.getResources().getColor(entry.selected ? R.color.selected : R.color.textc));
        }
        break;
      }
      case 1:
      {
        ArrayList list = new ArrayList();
        int count = browser.zipItems.size();
        for (int i = 0; i < count; i++) {
          if (((ZipEntry2)browser.zipItems.get(i)).selected) {
            list.add((ZipEntry2)browser.zipItems.get(i));
          }
        }
        if (list.size() > 0) {
          Main.menuHelper.showMultiZipMenu(list);
          break;
        }
        ZipEntry2 entry = (ZipEntry2)browser.zipItems.get(position);
        if (!entry.getName().equals("..")) {
          entry.toggleSelected();
          browser.selectedCount += 1;
          ViewHolder vh = (ViewHolder)view.getTag();
          vh.nameView.setTextColor(Main.instance.getResources().getColor(!entry.selected ? R.color.textc : selectedColor));
        }
        break;
      }
      case 2:
      {
        ArrayList list = new ArrayList();
        int count = browser.archiveItems.size();
        for (int i = 0; i < count; i++) {
          if (((ArchiveEntry)browser.archiveItems.get(i)).selected) {
            list.add((ArchiveEntry)browser.archiveItems.get(i));
          }
        }
        if (list.size() > 0) {
          Main.menuHelper.showMultiArchiveMenu(list);
          break;
        }
        ArchiveEntry entry = (ArchiveEntry)browser.archiveItems.get(position);
        if (!entry.getName().equals("..")) {
          entry.toggleSelected();
          browser.selectedCount += 1;
          ViewHolder vh = (ViewHolder)view.getTag();
          vh.nameView.setTextColor(Main.instance.getResources().getColor(!entry.selected ? R.color.textc : selectedColor));
        }
        break;
      }
      default:
        break;
      }
    } else if (browser.adapter.mode == 1) {
      if (!((ZipEntry2)browser.zipItems.get(position)).getName().equals("..")) {
        Main.menuHelper.showZipEntryMenu((ZipEntry2)browser.zipItems.get(position));
      }
    } else if (browser.adapter.mode == 2) {
      if (!((ArchiveEntry)browser.archiveItems.get(position)).getName().equals("..")) {
        Main.menuHelper.showArchiveEntryMenu((ArchiveEntry)browser.archiveItems.get(position));
      }
    } else if (!((FileEntry)browser.items.get(position)).name.equals("..")) {
      Main.menuHelper.showFileMenu((FileEntry)browser.items.get(position));
    } else {
      Main.menuHelper.showParentDirMenu();
    }
    return true;
  }

  static void resetSelectedCount(FileBrowser browser) {
    browser.selectedCount = 0;
  }

  /**
   * Returns the key that selectSameType groups by: "/" for names ending in a slash, "." when
   * Archive.getBaseName(name) has no dot, and otherwise the lowercased text after its last dot.
   * Example: a base name "Photo.JPG" gives "jpg".
   */
  private static String extensionOf(String name) {
    if (name.endsWith("/")) {
      return "/";
    }
    String baseName = Archive.getBaseName(name);
    int sep = baseName.lastIndexOf('.');
    if (sep == -1) {
      return ".";
    }
    return baseName.substring(sep + 1).toLowerCase();
  }

  /**
   * The slot is the path length minus 1 in mode 0, or the archive path length plus the currentPath
   * length minus 1 otherwise. Example: "/sdcard/" has 8 characters and uses slot 7. Slots of 500
   * or more are not saved because the array has 500 entries, and two paths of the same length
   * share one slot.
   */
  final void saveScrollPosition() {
    int stateKey;
    if (adapter.mode != 0) {
      stateKey = pathState.path.length() + pathState.currentPath.length() - 1;
      if (stateKey >= 500) {
        return;
      }
    }
    else {
      stateKey = path.length() - 1;
      if (stateKey >= 500) return;
    }

    scrollPositions[stateKey] = listView.getFirstVisiblePosition();
  }

  /**
   * Shows progress and leaves toolbar select mode, then starts ZipListThread for
   * pathState.currentPath; the rows change later, through ZipListCallback.
   */
  private void loadZipList() {
    progressView.setVisibility(View.VISIBLE);
    // If the toolbar is in select mode, switch to toolbar 4 and clear the flag before the list is
    // replaced.
    if (ToolbarController.selectMode) {
      ToolbarController.switchToolbar(4);
      ToolbarController.selectMode = false;
    }
    ZipListCallback listener = new ZipListCallback(this);
    new ZipListThread(this, listener).start();
  }

  /**
   * Same steps as loadZipList, but for mode 2, through ArchiveListThread and ArchiveListCallback.
   */
  private void loadArchiveList() {
    progressView.setVisibility(View.VISIBLE);
    if (ToolbarController.selectMode) {
      ToolbarController.switchToolbar(4);
      ToolbarController.selectMode = false;
    }
    ArchiveListCallback listener = new ArchiveListCallback(this);
    new ArchiveListThread(this, listener).start();
  }

  /**
   * Unlike the other loaders, this does not show progressView; RefreshThread reports back through
   * a RefreshHandler.
   */
  public final void refresh() {
    RefreshHandler handler = new RefreshHandler(this);
    RefreshThread t = new RefreshThread(this, handler);
    t.start();
  }

  /**
   * The order of steps matters: the touch listener is built with this object, the adapter wraps
   * the three lists before setAdapter, and reloadCurrent comes last because navigateTo needs
   * adapter and progressView.
   */
  public final void attach(ListView listView, View progressView) {
    this.listView = listView;
    SelectionTouchListener stl = touchListener = new FileBrowserTouchListener(this, this, new SelectionCallback(this));
    listView.setOnTouchListener(stl);
    // The later setOnScrollListener(this) replaces this listener, since a ListView keeps only one
    // scroll listener; onScrollStateChanged passes the state on to stl.
    listView.setOnScrollListener(stl.getScrollListener());
    listView.setFastScrollEnabled(true);
    this.progressView = progressView;
    // copyFromOther posts message 0 to this handler to rebuild the list.
    handler = new MessageHandler(this);
    Main.instance.registerForContextMenu(listView);
    // The adapter gets the same list objects as this class, so clearing or filling them here
    // changes what it shows.
    adapter = new FileListAdapter(items, zipItems, archiveItems, this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    listView.setOnItemLongClickListener(new LongClickListener(this));
    listView.setOnScrollListener(this);
    reloadCurrent();
  }

  /**
   * When an archive is open, this returns to mode 0, clears zipItems, and closes and drops
   * pathState before NavigateThread loads path in the background.
   */
  public final void navigateTo(String path) {
    if (adapter.mode != 0) {
      adapter.mode = 0;
      zipItems.clear();
      pathState.close();
      pathState = null;
    }

    progressView.setVisibility(View.VISIBLE);
    if (ToolbarController.selectMode) {
      ToolbarController.switchToolbar(4);
      ToolbarController.selectMode = false;
    }
    new NavigateThread(this, path).start();
  }

  /**
   * Records displayName so that restoreScrollState can find that row once the load finishes, and
   * adds a trailing slash, e.g. "/sdcard" becomes "/sdcard/". In mode 0 with the same path there
   * is no reload; only the scroll is restored, and that uses up the history.
   */
  public final void navigateWithHistory(String path, String displayName) {
    history.add(displayName);
    if (!path.endsWith("/")) {
      path += '/';
    }
    // Archive state is reset here, so navigateTo then finds mode 0 and skips its own reset.
    if (adapter.mode != 0) {
      adapter.mode = 0;
      zipItems.clear();
      archiveItems.clear();
      pathState.close();
      pathState = null;
    } else if (path.equals(this.path)) {
      restoreScrollState();
      return;
    }

    navigateTo(path);
  }

  /**
   * Appends to dest, without clearing it, the full path (parentPath plus name) of each selected
   * non-directory row, e.g. "/sdcard/" and "a.txt" give "/sdcard/a.txt". Outside select mode or
   * outside mode 0 it adds nothing.
   */
  public final void collectSelected(List dest)
  {
    if ((!adapter.selectMode) || (adapter.mode != 0)) return;
    int count = items.size();
    for (int i = 0; i < count; i++)
      if ((((FileEntry)items.get(i)).selected) && (!((FileEntry)items.get(i)).directory)) {
        FileEntry entry = (FileEntry)items.get(i);
        String name = new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).toString();
        dest.add(name);
      }
  }

  /**
   * The scroll position is saved before currentPath changes, because the slot key depends on
   * currentPath. Adding "/" keeps currentPath ending in a slash, which goUp relies on when it
   * searches back past that slash.
   */
  public final void enterArchiveDir(ArchiveEntry entry) {
    saveScrollPosition();
    pathState.currentPath = new StringBuilder(String.valueOf(entry.getName())).append("/").toString();
    loadArchiveList();
    scrollToTop = true;
  }

  /**
   * Unlike enterArchiveDir, the zip entry name is used as currentPath exactly as given.
   */
  public final void enterDir(ZipEntry2 entry) {
    saveScrollPosition();
    pathState.currentPath = entry.getName();
    loadZipList();
    scrollToTop = true;
  }

  /**
   * Shows progress and starts ReloadThread; the list is updated afterwards through ReloadCallback.
   */
  public final void reload() {
    progressView.setVisibility(View.VISIBLE);
    ReloadCallback listener = new ReloadCallback(this);
    new ReloadThread(this, listener).start();
  }

  /**
   * Saves the position of the folder being left, then loads dir scrolled to the top.
   */
  public final void goTo(String dir) {
    saveScrollPosition();
    scrollToTop = true;
    navigateTo(dir);
  }

  /**
   * Reloads the current path through navigateTo, which also leaves any archive mode.
   */
  public final void reloadCurrent()
  {
    navigateTo(path);
  }

  /**
   * Makes restoreScrollState return to the position saved in scrollPositions for the target path's
   * slot; onItemClick uses it for "..".
   */
  public final void navigateRestoring(String path) {
    restoreScroll = true;
    navigateTo(path);
  }

  /**
   * Order matters: writable is derived from the freshly set displayPath, and updateButtons reads
   * it to show the read-write or read-only label.
   */
  public final void updateDisplay()
  {
    displayPath = FileUtil.getDisplayPath(lastPath);
    writable = FileUtil.isMountedReadWrite(displayPath);
  }

  /**
   * Refuses to open a zip when the other panel is in mode 1 at the same displayPath with an
   * archive of the same base name, and shows a toast instead; otherwise OpenFileThread opens it in
   * the background.
   */
  public final void openFile(String path) {
    FileBrowser otherFb = isLeft ? Main.panelTwo : Main.panelOne;
    if ((otherFb.adapter.mode == 1) && (otherFb.displayPath.equals(displayPath)) && 
      (Archive.getBaseName(path).equals(Archive.getBaseName(otherFb.pathState.path)))) {
      Main.showToastShort(R.string.alreadyopen);
      return;
    }
    progressView.setVisibility(View.VISIBLE);
    ZipOpenCallback listener = new ZipOpenCallback(this);
    new OpenFileThread(this, path, listener).start();
  }

  /**
   * Shows either the read-write or the read-only label, and the info bar for this panel's side.
   */
  public final void updateButtons() {
    Main.rwLabel.setVisibility(writable ? View.VISIBLE : View.INVISIBLE);
    Main.roLabel.setVisibility(writable ? View.INVISIBLE : View.VISIBLE);
    Main.rightInfoBar.setVisibility(isLeft ? View.INVISIBLE : View.VISIBLE);
    Main.leftInfoBar.setVisibility(isLeft ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * The same duplicate check as openFile, but against the other panel being in mode 2, before
   * OpenArchiveThread starts.
   */
  public final void openArchive(String path) {
    FileBrowser otherFb = isLeft ? Main.panelTwo : Main.panelOne;
    if ((otherFb.adapter.mode == 2) && (otherFb.displayPath.equals(displayPath)) && 
      (Archive.getBaseName(path).equals(Archive.getBaseName(otherFb.pathState.path)))) {
      Main.showToastShort(R.string.alreadyopen);
      return;
    }
    progressView.setVisibility(View.VISIBLE);
    OpenArchiveCallback listener = new OpenArchiveCallback(this);
    new OpenArchiveThread(this, path, listener).start();
  }

  /**
   * Writes FileUtil's space text for displayPath into the label for this panel's side.
   */
  public final void updateTitle() {
    String spaceInfo = FileUtil.getSpaceInfo(displayPath);
    if (isLeft)
      Main.leftSpaceLabel.setText(spaceInfo);
    else
      Main.rightSpaceLabel.setText(spaceInfo);
  }

  /**
   * rawEntries is assigned first, so a first-load summary counts the new entries rather than the
   * old ones.
   */
  final void applyScanResult(ScanResult result) {
    rawEntries = result.entries;
    updateSummary(this, result);
  }

  /**
   * Starts a ScanThread only in mode 0 and only while busy is false; any exception thrown while
   * starting it is caught and dropped, which leaves summary unchanged.
   */
  public final void computeSummary() {
    try {
      if ((adapter.mode != 0) || (busy))
        return;
      ScanThread scanner = new ScanThread(this);
      scanner.start();
    } catch (Exception e) {
    }
  }

  /**
   * Saves the current path as this panel's home directory in the app preferences.
   */
  public final void saveHome() {
    SharedPreferences.Editor editor = Main.prefs.edit();
    // The left pane stores under "home1" and the right under "home2". commit writes
    // synchronously.
    editor.putString(isLeft ? "home1" : "home2", path);
    editor.commit();
  }

  /**
   * Uses the first case that applies. First, restoreScroll jumps to the saved slot. Next, a
   * non-empty history scrolls to the matching rows. Otherwise scrollToTop goes to row 0, or
   * restoreSelection copies the other panel's first visible row.
   */
  public final void restoreScrollState() {
    if (restoreScroll) {
      int stateKey;
      if (adapter.mode != 0) {
        stateKey = pathState.path.length() + pathState.currentPath.length() - 1;
      }
      else {
        stateKey = path.length() - 1;
      }
      if (stateKey < 500) {
        listView.setSelection(scrollPositions[stateKey]);
        // Zeroing the slot after use means the next restore for a path of this length starts at
        // row 0 unless a new position has been saved.
        scrollPositions[stateKey] = 0;
      }
      restoreScroll = false;
      return;
    }

    if (history.size() != 0) {
      boolean needsScroll = true;
      int count = items.size();
      for (int i = 0; i < count; i++) {
        int foundIndex = history.indexOf(((FileEntry)items.get(i)).name);
        if (foundIndex == -1)
          continue;
        if (needsScroll) {
          needsScroll = false;
          // Only the first match moves the list, and it lands one row above the match; e.g. a
          // match at row 5 selects row 4, while a match at row 0 stays at 0.
          listView.setSelection(Math.max(i - 1, 0));
        }
        // One ScrollWaitThread is started for each row whose name is in history, so several
        // matches start several threads.
        ScrollWaitThread scrollTask = new ScrollWaitThread(this, i, new LocateHandler(this));
        scrollTask.start();
      }

      // Cleared so that the next load does not scroll to these names again.
      history.clear();
      return;
    }

    if (scrollToTop) {
      listView.setSelection(0);
      scrollToTop = false;
    } else if (restoreSelection) {
      restoreSelection = false;
      // Set by copyFromOther when the other panel was in mode 0; this panel then opens at the same
      // first visible row.
      FileBrowser targetFb = isLeft ? Main.panelTwo : Main.panelOne;
      listView.setSelection(targetFb.listView.getFirstVisiblePosition());
    }
  }

  /**
   * Shows the other panel's directory without scanning: it leaves archive mode, takes the other
   * panel's path and summary, appends its rows to rawEntries, then sends message 0 so that the
   * handler rebuilds the list.
   */
  public final void copyFromOther() {
    if (adapter.mode != 0) {
      adapter.mode = 0;
      zipItems.clear();
      pathState.close();
      pathState = null;
    }

    if (ToolbarController.selectMode) {
      ToolbarController.switchToolbar(4);
      ToolbarController.selectMode = false;
    }

    FileBrowser otherFb = isLeft ? Main.panelTwo : Main.panelOne;

    // Copy the other panel's scroll only when it shows a plain directory; otherwise start at the
    // top.
    if (otherFb.adapter.mode == 0)
      restoreSelection = true;
    else {
      scrollToTop = true;
    }

    path = otherFb.path;

    if (!lastPath.equals(path)) {
      lastPath = path;
      updateDisplay();
    }

    rawEntries.addAll(otherFb.items);
    summary = otherFb.summary;
    handler.sendEmptyMessage(0);
  }

  /**
   * Needs pathState, so it is only valid in modes 1 and 2. It removes the last folder from
   * currentPath and reloads; when currentPath is already empty it leaves the archive and reloads
   * path.
   */
  public final void goUp()
  {
    Archive state = this.pathState;
    boolean moved;
    if (state.currentPath.length() == 0) {
      moved = false;
    } else {
      // drop the last segment, skipping the trailing slash
      int sep = state.currentPath.lastIndexOf('/', state.currentPath.length() - 2);
      // Example: "a/b/" searches from index 2, finds the slash at 1 and becomes "a/"; "a/" finds
      // no slash before index 0 and becomes "", the archive root.
      if (sep == -1)
        state.currentPath = "";
      else
        state.currentPath = state.currentPath.substring(0, sep + 1);
      moved = true;
    }
    if (moved) {
      // restoreScroll is set on both branches, so going up returns to the saved position of the
      // folder above.
      restoreScroll = true;
      if (adapter.mode == 1)
        loadZipList();
      else if (adapter.mode == 2) {
        loadArchiveList();
      }
    } else {
      // Leaving the archive resets mode, clears both archive lists, and closes the archive before
      // path, which still points at the enclosing folder, is reloaded.
      adapter.mode = 0;
      restoreScroll = true;
      zipItems.clear();
      archiveItems.clear();
      pathState.close();
      pathState = null;
      reloadCurrent();
    }
  }

  /**
   * Turns on adapter select mode and flips rangeSelecting, so a second call switches range mode
   * back off; the anchor is reset so that the next tap starts a new range.
   */
  public final void startSelection()
  {
    adapter.selectMode = true;
    ToolbarController.selectMode = false;
    rangeAnchor = -1;
    rangeSelecting = (rangeSelecting != true);
  }

  /**
   * Turns off select and range mode. If selectedCount is positive, it unmarks every entry of the
   * current list and resets the name color of the visible rows. The toolbar switch at the end runs
   * in every case.
   */
  public final void endSelection()
  {
    ToolbarController.selectMode = false;
    adapter.selectMode = false;
    rangeSelecting = false;
    if (selectedCount > 0) {
      switch (adapter.mode) {
      default:
        break;
      case 0:
        int count = items.size();
        for (int i = 0; i < count; i++) {
          ((FileEntry)items.get(i)).setSelected(false);
        }
        int firstVis = listView.getFirstVisiblePosition();
        int lastVis = listView.getLastVisiblePosition();
        // getChildAt counts from the first visible row, so position i maps to child i minus
        // firstVis.
        for (int i = firstVis; i <= lastVis; i++) {
          View child = listView.getChildAt(i - firstVis);
          ViewHolder vh = (ViewHolder)child.getTag();
          if (vh != null)
            vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.textc));
        }
        break;
      case 1:
        count = zipItems.size();
        for (int i = 0; i < count; i++) {
          ((ZipEntry2)zipItems.get(i)).setSelected(false);
        }
        firstVis = listView.getFirstVisiblePosition();
        lastVis = listView.getLastVisiblePosition();
        for (int i = firstVis; i <= lastVis; i++) {
          View child = listView.getChildAt(i - firstVis);
          ViewHolder vh = (ViewHolder)child.getTag();
          if (vh != null)
            vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.textc));
        }
        break;
      case 2:
        count = archiveItems.size();
        for (int i = 0; i < count; i++) {
          ((ArchiveEntry)archiveItems.get(i)).setSelected(false);
        }
        firstVis = listView.getFirstVisiblePosition();
        lastVis = listView.getLastVisiblePosition();
        for (int i = firstVis; i <= lastVis; i++) {
          View child = listView.getChildAt(i - firstVis);
          ViewHolder vh = (ViewHolder)child.getTag();
          if (vh != null) {
            vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.textc));
          }
        }
      }
      selectedCount = 0;
    }
    ToolbarController.switchToolbar(4);
  }

  /**
   * Marks every entry of the current list, ".." included, and colors the visible rows other than
   * "..". selectedCount leaves ".." out: for "..", a, b it becomes 2.
   */
  public final void selectAll()
  {
    // This early return checks items whatever the mode; each case below also checks the size of
    // its own list.
    if (items.size() == 0) return;

    adapter.selectMode = true;
    ToolbarController.selectMode = false;
    switch (adapter.mode) {
    default:
      break;
    case 0:
      int count = items.size();
      if (count == 0) return;
      for (int i = 0; i < count; i++) {
        ((FileEntry)items.get(i)).setSelected(true);
      }
      int firstVis = listView.getFirstVisiblePosition();
      int lastVis = listView.getLastVisiblePosition();
      for (int i = firstVis; i <= lastVis; i++) {
        View child = listView.getChildAt(i - firstVis);
        ViewHolder vh = (ViewHolder)child.getTag();
        if ((vh == null) || (vh.nameView.getText().toString().equals("..")))
          continue;
        vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.selected));
      }

      if (((FileEntry)items.get(0)).name.equals("..")) {
        selectedCount = (items.size() - 1);
      }
      else
        selectedCount = items.size();
      break;
    case 1:
      count = zipItems.size();
      if (count == 0) return;
      for (int i = 0; i < count; i++) {
        ((ZipEntry2)zipItems.get(i)).setSelected(true);
      }
      firstVis = listView.getFirstVisiblePosition();
      lastVis = listView.getLastVisiblePosition();
      for (int i = firstVis; i <= lastVis; i++) {
        View child = listView.getChildAt(i - firstVis);
        ViewHolder vh = (ViewHolder)child.getTag();
        if ((vh == null) || (vh.nameView.getText().toString().equals("..")))
          continue;
        vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.selected));
      }

      // In modes 1 and 2 one entry is always subtracted for the ".." row, without checking that it
      // is present.
      selectedCount = (zipItems.size() - 1);
      break;
    case 2:
      count = archiveItems.size();
      if (count == 0) return;
      for (int i = 0; i < count; i++) {
        ((ArchiveEntry)archiveItems.get(i)).setSelected(true);
      }
      firstVis = listView.getFirstVisiblePosition();
      lastVis = listView.getLastVisiblePosition();
      for (int i = firstVis; i <= lastVis; i++) {
        View child = listView.getChildAt(i - firstVis);
        ViewHolder vh = (ViewHolder)child.getTag();
        if ((vh == null) || (vh.nameView.getText().toString().equals("..")))
          continue;
        vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.selected));
      }

      selectedCount = (archiveItems.size() - 1);
    }
  }

  /**
   * Flips every entry, ".." included, recolors the visible rows from their new state, and sets
   * selectedCount to the total minus the previous count. Example: "..", plus 4 rows with 1
   * selected, gives 5 - 1 - 1 = 3. A result of zero or less ends selection.
   */
  public final void invertSelection()
  {
    adapter.selectMode = true;
    ToolbarController.selectMode = false;
    switch (adapter.mode) {
    default:
      break;
    case 0:
      int count = items.size();
      if (count != 0) {
        for (int i = 0; i < count; i++) {
          ((FileEntry)items.get(i)).toggleSelected();
        }
        int firstVis = listView.getFirstVisiblePosition();
        int lastVis = listView.getLastVisiblePosition();
        int i = firstVis; View child = null; ViewHolder vh = null;

        for (; i <= lastVis; i++) {
          child = listView.getChildAt(i - firstVis);
          vh = (ViewHolder)child.getTag();
          if (vh.nameView.getText().toString().equals("..")) {
            continue;
          }
          // The ListView position i indexes items directly, so the color follows the entry's state
          // after the flip.
          vh.nameView.setTextColor(Main.instance.getResources().getColor(((FileEntry)items.get(i)).selected ? R.color.selected : R.color.textc));
        }
        if (((FileEntry)items.get(0)).name.equals("..")) {
          selectedCount = (items.size() - 1 - selectedCount);
        }
        else
          selectedCount = (items.size() - selectedCount);
        if (selectedCount <= 0) {
          endSelection(); return; } 
      } break;
    case 1:
      count = zipItems.size();
      if (count != 0) {
        for (int i = 0; i < count; i++) {
          ((ZipEntry2)zipItems.get(i)).toggleSelected();
        }
        int firstVis = listView.getFirstVisiblePosition();
        int lastVis = listView.getLastVisiblePosition();
        int i = firstVis; View child = null; ViewHolder vh = null;

        for (; i <= lastVis; i++) {
          child = listView.getChildAt(i - firstVis);
          vh = (ViewHolder)child.getTag();
          if (vh.nameView.getText().toString().equals("..")) {
            continue;
          }
          vh.nameView.setTextColor(Main.instance.getResources().getColor(((ZipEntry2)zipItems.get(i)).selected ? R.color.selected : R.color.textc));
        }

        if (((ZipEntry2)zipItems.get(0)).getName().equals("..")) {
          selectedCount = (zipItems.size() - 1 - selectedCount);
        }
        else
          selectedCount = (zipItems.size() - selectedCount);
        if (selectedCount <= 0) {
          endSelection(); }
      }
      break;
    case 2:
      count = archiveItems.size();
      if (count != 0) {
        for (int i = 0; i < count; i++) {
          ((ArchiveEntry)archiveItems.get(i)).toggleSelected();
        }
        int firstVis = listView.getFirstVisiblePosition();
        int lastVis = listView.getLastVisiblePosition();
        int i = firstVis; View child = null; ViewHolder vh = null;

        for (; i <= lastVis; i++) {
          child = listView.getChildAt(i - firstVis);
          vh = (ViewHolder)child.getTag();
          if (vh.nameView.getText().toString().equals("..")) {
            continue;
          }
          vh.nameView.setTextColor(Main.instance.getResources().getColor(((ArchiveEntry)archiveItems.get(i)).selected ? R.color.selected : R.color.textc));
        }

        if (((ArchiveEntry)archiveItems.get(0)).getName().equals("..")) {
          selectedCount = (archiveItems.size() - 1 - selectedCount);
        }
        else
          selectedCount = (archiveItems.size() - selectedCount);
        if (selectedCount <= 0)
          endSelection();
      }
      break;
    }
  }

  /**
   * Dispatches on mode first and then on select mode. In select mode a tap either toggles a row or
   * works a range selection; otherwise it opens the folder or the file. Position indexes the list
   * of the current mode.
   */
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long row)
  {
    if (adapter.mode == 0) {
      FileEntry entry = (FileEntry)items.get(position);
      if (adapter.selectMode)
      {
        if (entry.name.equals("..")) {
          return;
        }
        if (rangeSelecting) {
          if (rangeAnchor != -1) {
            // Second tap: every row between the anchor and this tap, both included, is selected;
            // e.g. anchor 2 and tap 6 select rows 2 to 6.
            int start = Math.min(position, rangeAnchor);
            int end = Math.max(position, rangeAnchor);
            for (int i = start; i <= end; i++) {
              ((FileEntry)items.get(i)).setSelected(true);
            }
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            for (int i = first; i <= last; i++) {
              if (!((FileEntry)items.get(i)).selected) {
                continue;
              }
              View cv = listView.getChildAt(i - first);
              ViewHolder vh = (ViewHolder)cv.getTag();
              if (vh == null) continue;
              vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.selected));
            }

            rangeSelecting = false;
            // Recounting from scratch avoids counting twice the rows that were already selected
            // inside the range.
            selectedCount = 0;
            int count = items.size();
            for (int i = 0; i < count; i++) {
              if (((FileEntry)items.get(i)).selected) selectedCount += 1;
            }
            return;
          }
          // The first tap in range mode sets the anchor and selects this row, counting it; the
          // second tap recounts.
          rangeAnchor = position;
          if (!entry.selected) selectedCount += 1;
          entry.setSelected(true);
          ViewHolder vh = (ViewHolder)view.getTag();
          vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.selected));
        }
        else {
          entry.toggleSelected();
          if (entry.selected)
            selectedCount += 1;
          else
            selectedCount -= 1;
          ViewHolder vh = (ViewHolder)view.getTag();
          vh.nameView.setTextColor(Main.instance.getResources().getColor(entry.selected ? R.color.selected : R.color.textc));
          // Deselecting the last marked row leaves select mode through endSelection.
          if (selectedCount <= 0) endSelection();
        }
      }
      else if (entry.directory)
      {
        if (entry.name.equals("..")) {
          // Example: parentPath "/sdcard/Music/" gives the parent "/sdcard", which is loaded with
          // its saved scroll position.
          navigateRestoring(new File(entry.parentPath).getParent());
          return;
        }
        saveScrollPosition();
        scrollToTop = true;
        // The full target path is parentPath plus name, e.g. "/sdcard/" and "Music" give
        // "/sdcard/Music".
        String dir = new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).toString();
        navigateTo(dir);
      } else {
        String filename = new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).toString();
        FileUtils.openFile(filename);
      }
    }
    else if (adapter.mode == 1) {
      ZipEntry2 entry = (ZipEntry2)zipItems.get(position);
      if (adapter.selectMode) {
        if (entry.getName().equals("..")) {
          return;
        }
        if (rangeSelecting) {
          if (rangeAnchor != -1) {
            int start = Math.min(position, rangeAnchor);
            int end = Math.max(position, rangeAnchor);
            for (int i = start; i <= end; i++) {
              ((ZipEntry2)zipItems.get(i)).setSelected(true);
            }
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            for (int i = first; i <= last; i++) {
              if (!((ZipEntry2)zipItems.get(i)).selected) {
                continue;
              }
              View cv = listView.getChildAt(i - first);
              ViewHolder vh = (ViewHolder)cv.getTag();
              if (vh == null) continue;
              vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.selected));
            }

            rangeSelecting = false;
            selectedCount = 0;
            int count = zipItems.size();
            for (int i = 0; i < count; i++) {
              if (((ZipEntry2)zipItems.get(i)).selected) selectedCount += 1;
            }
          } else {
            // First tap in zip range mode: sets the anchor and marks the row, adding to
            // selectedCount only if it was not already selected.
            rangeAnchor = position;
            if (!entry.selected) selectedCount += 1;
            entry.selected = true;
            ViewHolder vh = (ViewHolder)view.getTag();
            vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.selected));
          }
        } else {
          entry.toggleSelected();
          if (entry.selected)
            selectedCount += 1;
          else
            selectedCount -= 1;
          ViewHolder vh = (ViewHolder)view.getTag();
          vh.nameView.setTextColor(Main.instance.getResources().getColor(entry.selected ? R.color.selected : R.color.textc));
          if (selectedCount <= 0) endSelection();
        }
      }
      else if (entry.isDirectory()) {
        if (!entry.getName().equals("..")) {
          saveScrollPosition();
          pathState.currentPath = entry.getName();
          loadZipList();
          scrollToTop = true;
        }
        else {
          // ".." inside a zip goes up one folder, or out of the zip when already at its root.
          goUp(); }
      } else { if (!FileUtils.isEditable(entry.getName())) {
          Main.showToastShort(R.string.cannot_edit_file_in_zip);
          return;
        }
        // The FileOpener is not kept; constructing it is the whole call.
        new FileOpener(entry, true);
      }
    } else if (adapter.mode == 2) {
      ArchiveEntry entry = (ArchiveEntry)archiveItems.get(position);
      if (adapter.selectMode)
      {
        if (entry.getName().equals("..")) {
          return;
        }
        if (rangeSelecting) {
          if (rangeAnchor != -1) {
            int start = Math.min(position, rangeAnchor);
            int end = Math.max(position, rangeAnchor);
            for (int i = start; i <= end; i++) {
              ((ArchiveEntry)archiveItems.get(i)).setSelected(true);
            }
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            for (int i = first; i <= last; i++) {
              if (!((ArchiveEntry)archiveItems.get(i)).selected) {
                continue;
              }
              View cv = listView.getChildAt(i - first);
              ViewHolder vh = (ViewHolder)cv.getTag();
              if (vh == null) continue;
              vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.selected));
            }

            rangeSelecting = false;
            selectedCount = 0;
            int count = archiveItems.size();
            for (int i = 0; i < count; i++) {
              if (((ArchiveEntry)archiveItems.get(i)).selected) selectedCount += 1;
            }
          } else {
            rangeAnchor = position;
            if (!entry.selected) selectedCount += 1;
            entry.selected = true;
            ViewHolder vh = (ViewHolder)view.getTag();
            vh.nameView.setTextColor(Main.instance.getResources().getColor(R.color.selected));
          }
        } else {
          entry.toggleSelected();
          if (entry.selected)
            selectedCount += 1;
          else
            selectedCount -= 1;
          ViewHolder vh = (ViewHolder)view.getTag();
          vh.nameView.setTextColor(Main.instance.getResources().getColor(entry.selected ? R.color.selected : R.color.textc));
          if (selectedCount <= 0) endSelection();
        }
      }
      else if (entry.isDirectory()) {
        if (!entry.getName().equals("..")) {
          saveScrollPosition();
          // Archive folders get a trailing "/" here, as in enterArchiveDir; zip folders above do
          // not.
          pathState.currentPath = new StringBuilder(String.valueOf(entry.getName())).append("/").toString();
          loadArchiveList();
          scrollToTop = true;
        } else {
          goUp(); }
      } else {
        // No isEditable check applies in mode 2; any file entry is passed to ArchiveOpener.
        new ArchiveOpener(entry, true);
      }
    }
  }

  /**
   * The touch listener is turned off only while a finger drags the list
   * (SCROLL_STATE_TOUCH_SCROLL). In modes 0 and 1, idle (0) prefetches thumbnails and resumes the
   * adapter, while touch scroll (1) and fling (2) pause it and increase generation. Mode 2 leaves
   * the adapter as it is.
   */
  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    touchListener.setScrollEnabled(scrollState != SCROLL_STATE_TOUCH_SCROLL);
    if ((adapter.mode == 0) || (adapter.mode == 1)) {
      switch (scrollState) {
      case 0:
        adapter.prefetchThumbnails();
        adapter.paused = false;
        break;
      case 1:
      case 2:
      default:
        adapter.generation += 1;
        adapter.paused = true;
      }
    }
  }

  /**
   * Empty; it is required by OnScrollListener, and only scroll-state changes are used.
   */
  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  /**
   * Collects the type keys of the selected rows, then selects every unselected row whose key
   * matches and adds each to selectedCount. Keys are "/" for folders, "." for names with no dot,
   * and the lowercased extension otherwise. Example: a selected "a.JPG" also selects "b.jpg" but
   * not "c.png". With nothing selected, only a toast is shown.
   */
  public final void selectSameType()
  {
    switch (adapter.mode) {
    case 0:
      int count = items.size();
      ArrayList selectedExts = new ArrayList();
      String[] exts = new String[count];
      for (int i = 0; i < count; i++) {
        FileEntry fe = (FileEntry)items.get(i);
        // A ".." row at index 0 is skipped, so its slot in exts stays null and never matches.
        if ((i == 0) && (fe.name.equals("..")))
        {
          continue;
        }
        String ext;
        if (fe.directory) {
          ext = "/";
        }
        else
        {
          int sep = fe.name.lastIndexOf('.');
          if (sep == -1) {
            ext = ".";
          }
          else
          {
            ext = fe.name.substring(sep + 1).toLowerCase();
          }
        }
        exts[i] = ext;
        // Each key is added once, however many selected rows share it.
        if ((!fe.selected) || (selectedExts.indexOf(exts[i]) != -1))
        continue;
        selectedExts.add(exts[i]);
      }

      if (selectedExts.size() == 0) {
        Main.showToastShort(R.string.sel_one_least);
        return;
      }
      for (int i = 0; i < count; i++) {
        FileEntry fe = (FileEntry)items.get(i);
        if ((i == 0) && (fe.name.equals("..")))
        {
          continue;
        }

        if ((fe.selected) || (selectedExts.indexOf(exts[i]) == -1))
        {
          continue;
        }
        fe.setSelected(true);
        selectedCount += 1;
      }

      int firstVis = listView.getFirstVisiblePosition();
      int lastVis = listView.getLastVisiblePosition();
      // Recolors only the visible rows; rows off screen pick up their state when they are drawn
      // again.
      for (int i = firstVis; i <= lastVis; i++) {
        View child = listView.getChildAt(i - firstVis);
        ViewHolder vh = (ViewHolder)child.getTag();
        if (vh.nameView.getText().toString().equals("..")) {
          continue;
        }
        vh.nameView.setTextColor(Main.instance.getResources().getColor(((FileEntry)items.get(i)).selected ? R.color.selected : R.color.textc));
      }

      break;
    case 1:
      count = zipItems.size();
      ArrayList list = new ArrayList();
      String[] names = new String[count];
      for (int i = 0; i < count; i++) {
        ZipEntry2 ze = (ZipEntry2)zipItems.get(i);
        if ((i == 0) && (ze.getName().equals("..")))
        {
          continue;
        }
        // Modes 1 and 2 take the key from extensionOf, which reads base names and treats a
        // trailing slash as a folder; mode 0 searches the full name for its last dot.
        names[i] = extensionOf(ze.getName());
        if ((!ze.selected) || (list.indexOf(names[i]) != -1))
        continue;
        list.add(names[i]);
      }

      if (list.size() == 0) {
        Main.showToastShort(R.string.sel_one_least);
        return;
      }
      for (int i = 0; i < count; i++) {
        ZipEntry2 ze = (ZipEntry2)zipItems.get(i);
        if ((i == 0) && (ze.getName().equals("..")))
        {
          continue;
        }

        if ((ze.selected) || (list.indexOf(names[i]) == -1))
        {
          continue;
        }
        ze.setSelected(true);
        selectedCount += 1;
      }

      firstVis = listView.getFirstVisiblePosition();
      lastVis = listView.getLastVisiblePosition();
      for (int i = firstVis; i <= lastVis; i++) {
        View child = listView.getChildAt(i - firstVis);
        ViewHolder vh = (ViewHolder)child.getTag();
        if (vh.nameView.getText().toString().equals("..")) {
          continue;
        }
        vh.nameView.setTextColor(Main.instance.getResources().getColor(((ZipEntry2)zipItems.get(i)).selected ? R.color.selected : R.color.textc));
      }

      break;
    case 2:
      count = archiveItems.size();
      list = new ArrayList();
      names = new String[count];
      for (int i = 0; i < count; i++) {
        ArchiveEntry entry = (ArchiveEntry)archiveItems.get(i);
        if ((i == 0) && (entry.getName().equals("..")))
        {
          continue;
        }
        names[i] = extensionOf(entry.getName());
        if ((!entry.selected) || (list.indexOf(names[i]) != -1))
        continue;
        list.add(names[i]);
      }

      if (list.size() == 0) {
        Main.showToastShort(R.string.sel_one_least);
        return;
      }
      for (int i = 0; i < count; i++) {
        ArchiveEntry entry = (ArchiveEntry)archiveItems.get(i);
        if ((i == 0) && (entry.getName().equals("..")))
        {
          continue;
        }

        if ((entry.selected) || (list.indexOf(names[i]) == -1))
        {
          continue;
        }
        entry.setSelected(true);
        selectedCount += 1;
      }

      firstVis = listView.getFirstVisiblePosition();
      lastVis = listView.getLastVisiblePosition();
      for (int i = firstVis; i <= lastVis; i++) {
        View child = listView.getChildAt(i - firstVis);
        ViewHolder vh = (ViewHolder)child.getTag();
        if (vh.nameView.getText().toString().equals("..")) {
          continue;
        }
        vh.nameView.setTextColor(Main.instance.getResources().getColor(((ArchiveEntry)archiveItems.get(i)).selected ? R.color.selected : R.color.textc));
      }
    }
  }

  /**
   * Shows progress and starts ReloadListThread; the rows are replaced later, through
   * ReloadListCallback.
   */
  public final void reloadList()
  {
    progressView.setVisibility(View.VISIBLE);
    ReloadListCallback listener = new ReloadListCallback(this);
    new ReloadListThread(this, listener).start();
  }
}
