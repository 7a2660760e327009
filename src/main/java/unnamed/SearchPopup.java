/*
 * Shows file search results in a focusable popup that spans the screen width and sits above the
 * second toolbar. Callers clear the lists, add each found file with addFile, then call show with
 * the search dialog. The names and details lists run in parallel and are read by
 * SearchResultAdapter. The header button returns to that dialog, and tapping a row dismisses the
 * popup and moves the active panel to the file. The dialog reference is held only between show and
 * dismissal.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SearchPopup implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SearchDialog callback;
    private TextView titleView;
    private ListView listView;
    private PopupWindow popup;
    /**
     * names and details must grow together, one entry per file, because the adapter indexes both
     * by the same position.
     */
    List names = new ArrayList();
    List details = new ArrayList();
    
    public SearchPopup() {
        View v = Main.instance.getLayoutInflater().inflate(R.layout.file_search_results, null);
        popup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.update();
        
        WindowManager wm = (WindowManager)Main.instance.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Rect rect= new Rect();
        Window window= Main.instance.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight= rect.top;
        popup.setWidth(width);
        // The height is the screen height less the status bar (the top of the visible frame), the
        // toolbar and 3 dp, so the popup fills the space above the toolbar.
        popup.setHeight(height - statusBarHeight - ToolbarController.toolbar2.getHeight() - Main.dpToPx(Main.instance, 3));
        popup.setAnimationStyle(R.style.Pop);
        popup.setOnDismissListener(this);
        
        listView = (ListView)v.findViewById(R.id.listView1);
        titleView = (TextView)v.findViewById(R.id.title);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new SearchResultAdapter(this));
        listView.setFastScrollEnabled(true);
        v.findViewById(R.id.menu_show).setOnClickListener(this);
    }
    
    public void clear() {
        names.clear();
        details.clear();
    }
    
    public void show(SearchDialog dialog) {
        callback = dialog;
        SearchDialog.resultsOpen = details.size() > 0;
        titleView.setText(String.valueOf(names.size()));
        ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
        // With bottom gravity the y offset counts up from the screen bottom, so the popup ends 2
        // dp higher than the toolbar's height.
        popup.showAtLocation(ToolbarController.toolbar2, Gravity.BOTTOM | Gravity.LEFT, 0, ToolbarController.toolbar2.getHeight() + Main.dpToPx(Main.instance, 2));
    }
    
    public void addFile(File f) {
        names.add(f.getName());
        // The detail text has the modified time and size on its first line and the parent
        // directory on its second; onItemClick splits on that newline.
        details.add(new StringBuffer(dateFormat.format(new Date(f.lastModified()))).append("   ").append(FileUtils.formatSize(f.length())).append('\n').append(f.getParent()).toString());
    }
    
    @Override
    public void onClick(View v) {
        SearchDialog.resultsOpen = false;
        // The dialog is reopened before dismissing, because dismissal runs onDismiss, which clears
        // callback.
        callback.show();
        popup.dismiss();
    }
    
    @Override
    public void onDismiss() {
        callback = null;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        popup.dismiss();
        // The adapter tags each row with its title view, and tags the title with the detail view.
        v = (View)v.getTag();
        // Joining the detail and title gives "time size\nparent/name", so the part after the
        // newline is the full path; for example, parent /x/docs and name a.txt give /x/docs/a.txt.
        String name = ((TextView)v.getTag()).getText() + "/" + ((TextView)v).getText();
        // A length of one happens only when both texts are empty, leaving just the slash.
        if (name.length() == 1) Main.getActivePanel().navigateTo(name);
        else {
            FileEntry f = ShellFiles.getEntry(name.split("\n")[1]);
            if (f == null) Main.showToastShort(R.string.open_f);
            else Main.getActivePanel().navigateWithHistory(f.parentPath, f.name);
        }
    }
    
}
