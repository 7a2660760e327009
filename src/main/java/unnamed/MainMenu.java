/*
 * Builds the main menu dialog and a tool submenu, and runs each button's or tool item's action,
 * mostly against the active file panel. The constructor wires every button listed in buttonIds to
 * onClick. onClick finds the button by identity in the buttons array and always dismisses the menu
 * afterwards. Tool choices arrive through onToolSelected from the MenuDialog, and onKey lets the
 * menu key close the menu.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.MtPreferences;
import bin.editor.R;
import bin.editor.TextContrast;

import cn.waps.AppConnect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单对话框
 */
public final class MainMenu implements OnKeyListener, OnClickListener, OnToolSelectedListener {

    // 主菜单里的按钮的id
    private int buttonIds[] = { R.id.menu_remount, R.id.menu_new, R.id.menu_refresh, R.id.menu_sort, R.id.menu_tool, R.id.menu_search, R.id.menu_settings, R.id.menu_about, R.id.menu_exit, R.id.menu_sethome, R.id.menu_add };
    /**
     * Filled in the same order as buttonIds, so buttons[i] in onClick is the view for
     * buttonIds[i]. Reordering one array without the other changes which action a button runs.
     */
    private View buttons[] = new View[buttonIds.length]; // 按钮集
    // "主菜单"对话框
    private LayoutDialog menuDialog = new LayoutDialog(R.layout.menu);
    // "工具"对话框
    private MenuDialog toolDialog;

    public MainMenu() {
	for (int i = 0; i < buttonIds.length; i++) {
	    View view = menuDialog.findViewById(buttonIds[i]);
	    buttons[i] = view;
	    view.setOnClickListener(this);
	}
	menuDialog.setOnKeyListener(this);

	// 初始化"工具"对话框
	toolDialog = new MenuDialog(Main.instance, R.style.dialog);
	toolDialog.setTitle(R.string.tool);
	// The item ids are string resource ids, and onToolSelected switches on the same ids.
	int[] ids = new int[] { R.string.remote, R.string.text_contrast, R.string.application_recommendation };
	toolDialog.setItemIds(ids);
	toolDialog.setListener(this);
    }

    /**
     * 复制文本到剪贴板
     */
    static void copyToClipboard(String text) {
	((ClipboardManager) Main.instance.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text.trim());
	Main.showToastShort(R.string.copyToClipboard);
    }

    public void show() {
	menuDialog.show();
    }

    @Override
    public void onToolSelected(int position, int itemId) {
	switch (itemId) {
	case R.string.remote:
	    WifiFileServerDialog.createInstance();
	    WifiFileServerDialog.instance.showDialog();
	    break;
	case R.string.text_contrast:
	    // Selected paths from both panels go into one list, panelOne's first. Exactly two are
	    // needed, for example one in each panel or two in the same panel. The first becomes
	    // firstFile and the second secondFile.
	    List files = new ArrayList();
	    Main.panelOne.collectSelected(files);
	    Main.panelTwo.collectSelected(files);
	    if (files.size() != 2) {
		Main.showMessage(R.string.tip, Main.getStringRes(R.string.text_contrast_tip));

	    } else {
		TextContrast.firstFile = new File((String) files.get(0));
		TextContrast.secondFile = new File((String) files.get(1));
		Intent intent = new Intent();
		intent.setClass(Main.instance, TextContrast.class);
		Main.instance.startActivity(intent);
	    }
	    files.clear();
	    break;
	case R.string.application_recommendation:
	    AppConnect.getInstance(Main.instance).showOffers(Main.instance);
	    break;
	}

    }

    /**
     * 触发事件
     * 
     * @param v
     *            - 被点击的View
     */
    @Override
    public void onClick(View v) {
	if (v == buttons[0]) {// 重新挂载
	    // 切换文件系统分区的读写挂载状态
	    FileBrowser current = Main.getActivePanel();
	    // The requested mode is the opposite of current.writable. The toasts below pick their
	    // message from writable as read at that point.
	    if (FileUtil.remount(current.displayPath, !current.writable)) {
		// 成功
		current.updateDisplay();
		current.updateButtons();
		Main.getInactivePanel().updateDisplay();
		Main.showToastShort(current.writable ? R.string.remount_rw_s : R.string.remount_ro_s);
	    } else {
		// 失败
		Main.showToastLong(current.writable ? R.string.remount_ro_f : R.string.remount_rw_f);

	    }
	} else if (v == buttons[1]) {// 新建
	    new NewFileDialog();
	} else if (v == buttons[2]) {// 刷新
	    FileBrowser current = Main.getActivePanel();
	    current.reloadCurrent();
	} else if (v == buttons[3]) {// 排序
	    new SortDialog();
	} else if (v == buttons[4]) {// 工具
	    toolDialog.show();
	} else if (v == buttons[5]) {// 搜索
	    new SearchDialog(Main.getActivePanel().path);
	} else if (v == buttons[6]) {// 偏好设置
	    Intent intent = new Intent();
	    intent.setClass(Main.instance, MtPreferences.class);
	    // Request code 0 keeps the preferences screen apart from the editor screens, which are
	    // started with code 1.
	    Main.instance.startActivityForResult(intent, 0);
	} else if (v == buttons[7]) {// 关于
	    LayoutDialog dlg = new LayoutDialog(R.layout.dg_about);
	    TextView t = (TextView) dlg.findViewById(R.id.msg);
	    t.setText("beta 14.05.18");
	    OnClickListener listener = new AboutClickListener(this, dlg);
	    dlg.findViewById(R.id.qq).setOnClickListener(listener);
	    dlg.findViewById(R.id.qun).setOnClickListener(listener);
	    t = (TextView) dlg.findViewById(R.id.bbs);
	    t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	    t.setOnClickListener(listener);
	    dlg.findViewById(R.id.textView1).setOnClickListener(listener);
	    dlg.findViewById(R.id.ok).setOnClickListener(listener);
	    dlg.findViewById(R.id.cancel).setOnClickListener(listener);
	    dlg.show();
	} else if (v == buttons[8]) {// 退出
	    // Closes the root shell and stores both panel paths under "last1" and "last2" before
	    // ending the process.
	    RootShell.close();
	    SharedPreferences.Editor e = Main.prefs.edit();
	    e.putString("last1", Main.panelOne.path);
	    e.putString("last2", Main.panelTwo.path);
	    e.commit();
	    e.commit();
	    android.os.Process.killProcess(android.os.Process.myPid());
	    System.exit(10);
	} else if (v == buttons[9]) {// 设为初始路径
	    FileBrowser current = Main.getActivePanel();
	    current.saveHome(); // 保存初始路径
	    Main.showToastShort(R.string.sethome_ok);
	} else if (v == buttons[10]) {// 添加收藏
	    FileBrowser current = Main.getActivePanel();
	    // new File(...).getPath() normalises the path, so "/sdcard/Download/" becomes
	    // "/sdcard/Download" and addBookmark's duplicate check compares the same form. A false
	    // result means the path was already present.
	    if (Main.bookmarkPopup.addBookmark(new File(current.path).getPath())) {
		Main.showToastShort(R.string.addbookmark_s);
	    } else {
		Main.showToastShort(R.string.addbookmark_e);
	    }
	}
	// Runs after every branch, so the menu closes whatever was clicked.
	menuDialog.dismiss();
    }

    /**
     * 主菜单对话框键盘监听函数
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
	// Only the key-down of the menu key is consumed. Returning false for other keys leaves back
	// and the rest to the dialog's default handling.
	if (keyCode == KeyEvent.KEYCODE_MENU && e.getAction() == KeyEvent.ACTION_DOWN) {
	    // 按菜单键时隐藏菜单
	    menuDialog.dismiss();
	    return true;
	}
	return false;
    }
}
