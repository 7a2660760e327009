/*
 * Shows a full-width popup list of folder bookmarks and stores the user's own entries in the
 * shared preferences under "bookmark". The list always starts with the built-in entries: "/" and,
 * when Main.rootPath is set, that path. userStart marks where the user entries begin, and only
 * those are saved or offered for deletion. BookmarkAdapter renders the list, a click moves the
 * active panel, and a long click asks through DeleteBookmarkCallback before removing an entry.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件书签弹出窗口
 */
public final class BookmarkPopup implements OnItemClickListener, OnItemLongClickListener {

    private PopupWindow popup;
    private ListView list;
    List bookmarks = new ArrayList(); // 数据源
    /**
     * Either 1 or 2: the index of the first user bookmark, after "/" and the optional root path.
     */
    private int userStart; // "用户自定义的书签"的起始下标

    public BookmarkPopup() {
	LayoutInflater layoutInflater = Main.instance.getLayoutInflater();
	View contentView = layoutInflater.inflate(R.layout.file_bookmark, null);

	// 初始化弹出窗口
	popup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	popup.setBackgroundDrawable(new BitmapDrawable());
	popup.setFocusable(true);
	popup.update();
	// 设置弹出窗口的大小
	WindowManager windowManager = (WindowManager) Main.instance.getSystemService(Context.WINDOW_SERVICE);
	int width = windowManager.getDefaultDisplay().getWidth(); // 屏幕的宽度
	int height = windowManager.getDefaultDisplay().getHeight(); // 屏幕的高度
	Rect rect = new Rect();
	View view = Main.instance.getWindow().getDecorView();
	view.getWindowVisibleDisplayFrame(rect);
	int statusBarHeight = rect.top; // 状态栏的高度
	popup.setWidth(width);
	// The height is the screen minus the status bar, the bottom toolbar and 3 dp, so the popup
	// fills the space above the toolbar; show() places it 2 dp above the toolbar.
	popup.setHeight(height - statusBarHeight - ToolbarController.toolbar2.getHeight() - Main.dpToPx(Main.instance, 3));

	popup.setAnimationStyle(R.style.Pop);

	list = (ListView) contentView.findViewById(R.id.listView1);

	// 初始化数据源

	// 添加系统自带的书签
	bookmarks.add("/"); // 根目录

	if (Main.rootPath != null) {
	    userStart = 2;
	    bookmarks.add(Main.rootPath);
	} else {
	    userStart = 1;
	}

	// 添加用户自定义的书签
	String saved = Main.prefs.getString("bookmark", "");
	// The length check skips splitting an empty string, which would otherwise add one empty
	// bookmark.
	if (saved.length() > 0) {
	    String[] bookmarkArray = saved.split("a//a");
	    for (String bookmark : bookmarkArray) {
		bookmarks.add(bookmark);
	    }
	}

	list.setOnItemClickListener(this);
	list.setOnItemLongClickListener(this);
	list.setAdapter(new BookmarkAdapter(this));
	list.setFastScrollEnabled(true);
    }

    /**
     * 保存书签
     */
    private void saveBookmarks() {
	StringBuffer buffer = new StringBuffer();
	int size = bookmarks.size();
	// Only user entries are joined, each followed by "a//a", and then the trailing 4-character
	// separator is cut. For example "/sdcard" and "/data" give "/sdcarda//a/data", and no user
	// entries give an empty string.
	for (int i = userStart; i < size; i++) {
	    buffer.append(bookmarks.get(i)).append("a//a");
	}
	int length = buffer.length();
	if (length > 0) {
	    buffer.delete(length - 4, length);
	}
	SharedPreferences.Editor editor = Main.prefs.edit();
	editor.putString("bookmark", buffer.toString());
	editor.commit();
    }

    public void refresh() {
	BaseAdapter adapter = (BaseAdapter) list.getAdapter();
	adapter.notifyDataSetChanged();
	saveBookmarks();
    }

    /**
     * 删除第i项书签
     * 
     * @param i
     */
    public void removeBookmark(int i) {
	// Removes by position (the int overload), so i is the list index taken at long-click time.
	bookmarks.remove(i);
	BaseAdapter adapter = (BaseAdapter) list.getAdapter();
	adapter.notifyDataSetChanged();
	saveBookmarks();
    }

    /**
     * 添加一个收藏
     * 
     * @param bookmark
     * @return 是否添加成功
     */
    public boolean addBookmark(String bookmark) {
	// Duplicates are found with equals across the whole list, built-ins included. Adding "/"
	// returns false and saves nothing.
	if (bookmarks.indexOf(bookmark) != -1) {
	    return false;
	}
	bookmarks.add(bookmark);
	BaseAdapter adapter = (BaseAdapter) list.getAdapter();
	adapter.notifyDataSetChanged();
	saveBookmarks();
	return true;
    }

    public void show() {
	popup.showAtLocation(ToolbarController.toolbar2, Gravity.LEFT | Gravity.BOTTOM, 0,
		ToolbarController.toolbar2.getHeight() + Main.dpToPx(Main.instance, 2));
    }

    /**
     * 如果收藏中不存在打开路径为path的收藏 <br>
     * 添加path为收藏 <br>
     * 
     * @param path
     */
    public void addBookmarkIfAbsent(String path) {
	// Only appends to the list. The adapter is not notified and nothing is saved until refresh,
	// addBookmark or removeBookmark runs.
	int position = bookmarks.indexOf(path);
	if (position == -1) {
	    bookmarks.add(path);
	}
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
	popup.dismiss();
	String path = ((TextView) view.getTag()).getText().toString();
	// A one-character path is "/", which is opened directly. Other paths are looked up through
	// ShellFiles to tell a folder from a file.
	if (path.length() == 1) {
	    FileBrowser current = Main.getActivePanel();
	    current.navigateTo(path);
	} else {
	    FileEntry entry = ShellFiles.getEntry(path);
	    if (entry == null) {
		Main.showToastShort(R.string.open_f);
		return;
	    }
	    if (entry.directory) {
		FileBrowser current = Main.getActivePanel();
		current.navigateTo(path);
	    } else {
		FileBrowser current = Main.getActivePanel();
		// For a file, the entry's parent path and name are passed instead of the path itself.
		current.navigateWithHistory(entry.parentPath, entry.name);
	    }
	}
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
	// 系统自带的书签不能删除
	if (position >= userStart) {
	    String path = ((TextView) view.getTag()).getText().toString();
	    AskDialog dlg = new AskDialog();
	    dlg.showMessage(Main.getStringRes(R.string.delbookmark_ask), path, new DeleteBookmarkCallback(this, position));
	}
	// Returns true in every case, so the long click is consumed, also on built-in rows that cannot
	// be deleted.
	return true;
    }
}
