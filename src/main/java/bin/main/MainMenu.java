/*
 * Main menu dialog with eleven buttons. Each click is matched to its action by the button's index,
 * the action runs on Main.getFL() or both lists, and the dialog is dismissed afterwards; a Menu
 * key press closes it as well.
 */
package bin.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import bin.file.FileList;
import bin.file.Search;
import bin.file.Sort;
import bin.mt.Main;
import bin.mt.MtPreferences;
import bin.util.ActionDialog;
import bin.util.AppCleaner;
import bin.util.PermissionChecker;

import java.io.File;

public class MainMenu implements DialogInterface.OnKeyListener, View.OnClickListener{

    private ActionDialog dialog;
    
    private View[] buttons;
    
    /**
     * Order matters: buttons[i] comes from buttonIds[i] and onClick tests by index, so both must
     * change together.
     */
    private int[] buttonIds = {2131361910, 2131361913, 2131361916, 2131361911,
            2131361914, 2131361917, 2131361912, 2131361915, 2131361918, 2131361909, 2131361865};
    
    public MainMenu() {
        buttons = new View[buttonIds.length];
        dialog = new ActionDialog(2130903074, (byte) 0);
        for(int i = 0; i < buttonIds.length; i++) {
            View view = dialog.findViewById(buttonIds[i]);
            buttons[i] = view;
            view.setOnClickListener(this);
        }
        dialog.setOnKeyListener(this);
    }
    
    //按钮点击了

    @Override
    public void onClick(View v) {
        if(v == buttons[0]) {//切换读写
            FileList fl = Main.getFL();
            String path = fl.absPath;
            // Asks for the opposite of fl.RW; on success both lists re-read their state before the
            // message, so it reports the new mode, and on failure fl.RW is unchanged.
            if(PermissionChecker.changeRW(path, !fl.RW)) {
                fl.refreshRW();
                fl.refreshA();
                Main.getFL2().refreshRW();
                Main.message(fl.RW ? 2131034314 : 2131034313);
            }else {
                Main.messagel(fl.RW ? 2131034315 : 2131034316);
            }
        }else if(v == buttons[1]) {//当前目录在右侧显示
            // The right list opens the folder shown on the left.
            Main.getFL2().listFiles(Main.getFL().path);
        }else if(v == buttons[2]) {//在当前目录显示
            Main.getFL().listFiles();
        }else if(v == buttons[3]) {//排序
            new Sort();
        }else if(v == buttons[4]) {
            Main.message("预留功能");
        }else if(v == buttons[5]) {//过滤/搜索
            new Search(Main.getFL().path);
        }else if(v == buttons[6]) {//设置
            Intent intent = new Intent();
            intent.setClass(Main.m, MtPreferences.class);
            Main.m.startActivityForResult(intent, 0);
        }else if(v == buttons[7]) {//关于
            Main.showMessage(Main.m, Main.getStr(2131034203),"Example出品\nQQ：10000\n\n欢迎加入QQ群10001\n随时关注最新动态\n\nMT官方论坛：forum.example\n\n——MT管理器 beta 13.11.17");
        }else if(v == buttons[8]) {//退出
            AppCleaner.cleanUp();
            // Both list paths are saved as last1 and last2; commit writes synchronously, so they
            // are stored before the process is killed.
            SharedPreferences.Editor edit = Main.ini.edit();
            edit.putString("last1", Main.fl1.path);
            edit.putString("last2", Main.fl2.path);
            edit.commit();
            edit.commit();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }else if(v == buttons[9]) {//去首页
            Main.getFL().setHome();
            Main.message(2131034322);
        }else if(v == buttons[10]) {//添加到书签
            // java.io.File normalizes the path, e.g. drops a trailing slash, so the same folder is
            // not added twice in two spellings.
            File file = new File(Main.getFL().path);
            if(Main.bookmark.add(file.getPath())) {
                Main.message(2131034320);
            }else {
                Main.message(2131034321);
            }
        }
        // Runs after every branch except exit, which ends the process first.
        dialog.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU) { 
            // Only key down is consumed; the matching key up returns false.
            if(event.getAction() == KeyEvent.ACTION_DOWN) { 
                this.dialog.dismiss();
                return true;
            }
        }
        return false;
    }

    public void show() {
        dialog.show();
    }
}
