/*
 * Popup list of folders to jump to. Its first startN rows are fixed: "/" and, when Main.sd is set,
 * that path; user bookmarks follow and are stored in preferences under "bookmark" as one string
 * joined by "a//a". add and del change data, refresh the list and save at once. A click opens a
 * folder or positions Main.getFL() on a file; a long click on a user bookmark asks before deleting
 * it.
 */
package bin.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bin.file.FileInfo;
import bin.mt.Main;
import bin.util.ConfirmDialog;
import bin.util.FileInfoLookup;

import java.util.ArrayList;
import java.util.List;

public class Bookmark implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    private PopupWindow pop;
    
    List data = new ArrayList();
    
    private ListView listView;
    
    /**
     * Count of fixed rows at the front of data, 2 with Main.sd and 1 without; rows below it are
     * never saved or deleted.
     */
    private int startN;

    public Bookmark() {
        View _view = Main.inflater.inflate(2130903044, null);
        pop = new PopupWindow(_view, -2, -2);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.update();
        WindowManager manager = (WindowManager) Main.m.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        Rect rect= new Rect();
        Main.m.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        pop.setWidth(width);
        // Fills the width; the height drops the area above the visible frame and the 80 pixels
        // show() uses as offset, e.g. 800 - 25 - 80 = 695.
        pop.setHeight(height - top - 80);
        pop.setAnimationStyle(2131296257);
        listView = (ListView) _view.findViewById(2131361806);
        data.add("/");
        if(Main.sd != null) {
            startN = 2;
            data.add(Main.sd);
        } else {
            startN = 1;
        }
        // saved bookmarks are joined with "a//a"
        String string = Main.ini.getString("bookmark", "");
        // An empty string is skipped because splitting it would add one empty bookmark.
        if(string.length() > 0) {
            String[] split = string.split("a//a");
            for(String str : split) {
                data.add(str);
            }
        }
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(new BookmarkAdapter(this));
       }
    
    private void save() {
        StringBuffer buffer = new StringBuffer();
        int size = data.size();
        // Starts at startN so the fixed rows are not written.
        for(int i = startN; i < size; i++) {
            buffer.append(data.get(i)).append("a//a");
        }
        if(buffer.length() > 0) {
            // Drops the trailing separator, e.g. "xa//aya//a" becomes "xa//ay"; with no user
            // bookmarks an empty string is stored.
            buffer.delete(buffer.length()- 4, buffer.length());
        }
        SharedPreferences.Editor edit = Main.ini.edit();
        edit.putString("bookmark", buffer.toString());
        edit.commit();
    }

    public boolean add(String path) {
        // Duplicates are matched with equals, so the fixed rows can't be added again either;
        // nothing is saved in that case.
        if(data.indexOf(path) != -1) {
           return false; 
        }
        data.add(path);
        ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
        save();
        return true;
    }
    
    public boolean candel(int i) {
        return i >= startN;
    }
 
    public void del(int i) {
        data.remove(i);
        ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
        save();
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int arg2, long arg3) {
        pop.dismiss();
        // The path comes from the TextView the adapter keeps as the row's tag.
        String path = ((TextView)view.getTag()).getText().toString();
        // A one-character path such as "/" is listed directly without a lookup.
        if(path.length() == 1) {
            Main.getFL().listFiles(path);
            return;
        }
        FileInfo fi = FileInfoLookup.getFileInfo(path);
        if(fi == null) {
            Main.message(2131034177);
            return;
        }
        if(fi.isDirectory) {
            Main.getFL().listFiles(path);
        } else {
            Main.getFL().setPosition(fi.Path, fi.Name);
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int i, long arg3) {
        if(candel(i)) {
            new ConfirmDialog().show(Main.getStr(2131034319), ((TextView)view.getTag()).getText().toString(), new BookmarkDeleteAction(this, i));
        }
        // Returning true consumes the long press on every row, fixed ones included.
        return true;
    }

    public void show() {
        pop.showAtLocation(ToolBar.selectBar, Gravity.BOTTOM | Gravity.LEFT, 0, 80);
    }
}
