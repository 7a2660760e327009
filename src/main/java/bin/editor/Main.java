/*
 * Runs the main screen of a two-panel file browser. On creation it loads saved settings into
 * static fields, builds the left and right FileBrowser panels, picks a shell prefix for RootShell,
 * holds a partial wake lock and starts a startup thread behind a loading dialog. Other classes
 * reach the live instance, the panels, the labels and the toolbar state through static fields and
 * helpers instead of references. setActivePanel keeps the markers, path label and toolbar in step
 * with the focused panel, and the pause and exit paths save both panel paths under last1 and
 * last2.
 */
package bin.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FileBrowser;
import unnamed.FileMenu;
import unnamed.FileUtils;
import unnamed.BookmarkPopup;
import unnamed.LoadingDialog;
import unnamed.MainMenu;
import unnamed.ToolbarController;
import unnamed.WifiFileServerDialog;
import unnamed.RootShell;
import unnamed.AskDialog;
import unnamed.LayoutDialog;
import unnamed.WaitDialog;
import unnamed.CustomToast;
import unnamed.ZipEntry2;
import unnamed.Bootstrap;

public class Main extends BaseEditorActivity{

	public static boolean initialized = false;
	/**
	 * Set to true only after Bootstrap.init returns during creation.
	 */
	public static boolean bootstrapped = false;
	
	/**
	 * Reset to false each time the file-changed prompt is built in onActivityResult.
	 */
	public static boolean skipPrompt = false;
	
    public static boolean adEnabled= false;

	
	private Thread scanThread;
	
	/**
	 * Receives the strings sent by postMessage.
	 */
	public static Handler errorHandler = new MainToastHandler();
	public static Handler updateHandler = new MainMessageHandler();
	
	/**
	 * Assigned in the constructor, so the newest Main wins; getStringRes and the toast helpers
	 * dereference it and fail if no Main has been constructed yet.
	 */
	public static Main instance;
	
	public static TextView pathLabel,leftMarker,rightMarker,leftSpaceLabel,leftSummaryLabel,rightSpaceLabel,rightSummaryLabel;
	public static View rwLabel,roLabel;
	public static View rightInfoBar,leftInfoBar;
	public static int iconSize;
	
	public static File selectedFile;
	/**
	 * Compared against the file's lastModified when request 1 returns, so it must be set whenever
	 * selectedFile is set for that request.
	 */
	public static Long selectedFileTime;
	public static ZipEntry2 selectedFileInfo;
	
	public static boolean useRoot = true;
	public static boolean showHiddenFiles = true;
	/**
	 * Defaults match the "1" and "2" fallbacks used when these are read from preferences.
	 */
	public static int listSize = 1;
	public static int maxLine = 2;
	public static boolean showThumbnails = true;
	
	/**
	 * Starts false, so panelTwo counts as active until setActivePanel(true) runs.
	 */
	public static boolean leftActive;
	public static FileBrowser panelOne,panelTwo;
	

	public static FileMenu menuHelper;
	public static MainMenu keyMenu;
	public static BookmarkPopup bookmarkPopup;
	/**
	 * May be null; the constructor then skips mkdirs and creation falls back to "/" for the left
	 * panel.
	 */
	public static String rootPath = FileUtils.getStoragePath();
	
	private PowerManager.WakeLock wakeLock = null;

	WaitDialog exitDialog;
	public static SharedPreferences prefs;

	public Main(){
		super();
		initialized = true;
		if (rootPath != null)
			new File(rootPath).mkdirs();
		instance = this;
	}
	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 30 dp at
	 * density 1.33 gives 39.9 + 0.5 = 40.4, which becomes 40.
	 */
	public static int dpToPx(Context context,float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density+0.5f);
	 }
	/**
	 * Returns null when adEnabled is false, so callers must allow for a missing layout; the
	 * colours are set before showMiniAd so the ad uses them.
	 */
	public static LinearLayout showMiniAd2(Activity mainActivity){
        LinearLayout miniAdLayout =null;
	        if(adEnabled){
	        AppConnect.getInstance(mainActivity).setAdBackColor(0);
	        AppConnect.getInstance(mainActivity).setAdForeColor(mainActivity.getResources().getColor(R.color.textc));
	miniAdLayout =(LinearLayout) mainActivity.findViewById(R.id.miniAdLinearLayout);
	AppConnect.getInstance(mainActivity).showMiniAd(mainActivity, miniAdLayout, 10);
	        } 
	         return miniAdLayout;
	}

	
	public static String getStringRes(int resId){
		return instance.getString(resId);
	}
	
	public static void showMessage(int title,CharSequence text){
		final LayoutDialog ad = new LayoutDialog(R.layout.dg_message);
		((TextView) ad.findViewById(R.id.title)).setText(title);
		((TextView) ad.findViewById(R.id.msg)).setText(text);
		ad.show();
	}
	public static void showError(Activity parent,String text){
		final LayoutDialog ad = new LayoutDialog(parent,R.layout.dg_message);
		((TextView) ad.findViewById(R.id.title)).setText(R.string.error);
		((TextView) ad.findViewById(R.id.msg)).setText(text);
		ad.show();
	}
	
	/**
	 * Hands the text to errorHandler so a worker thread can report an error without touching views
	 * itself.
	 */
	public static void postMessage(String msg){
		Message m=new Message();
		m.obj=msg;
		errorHandler.sendMessage(m);
	}
	public static void setActivePanel(boolean left){
		// Returning early when focus is unchanged also means a first call with false does nothing,
		// because leftActive already starts false.
		if(left == leftActive) return;
		leftActive = left;
		
		if(left){
			leftMarker.setVisibility(View.VISIBLE);
			rightMarker.setVisibility(View.INVISIBLE);
			// Outside mode 0 the label joins the two pathState parts, e.g. "/sdcard/a.zip" and
			// "dir" give "/sdcard/a.zip/dir"; in mode 0 the plain panel path is shown.
			if(panelOne.adapter.mode != 0)
				pathLabel.setText(new StringBuffer(panelOne.pathState.path).append("/").append(panelOne.pathState.currentPath).toString());
			else
				pathLabel.setText(panelOne.path);
			panelOne.updateButtons();
			// Toolbar 0 is used while the panel is selecting items, toolbar 4 otherwise; the sync
			// icon flag is true for the left panel and false for the right.
			if(panelOne.adapter.selectMode)
				ToolbarController.switchToolbar(0);
			else
				ToolbarController.switchToolbar(4);
			ToolbarController.setSyncIcon(true);
			
		}
		else{
			rightMarker.setVisibility(View.VISIBLE);
			leftMarker.setVisibility(View.INVISIBLE);
			if(panelTwo.adapter.mode != 0)
				pathLabel.setText(new StringBuffer(panelTwo.pathState.path).append("/").append(panelTwo.pathState.currentPath).toString());
			else
				pathLabel.setText(panelTwo.path);
			panelTwo.updateButtons();
			if(panelTwo.adapter.selectMode)
				ToolbarController.switchToolbar(0);
			else
				ToolbarController.switchToolbar(4);
			ToolbarController.setSyncIcon(false);
		}
	}
	
	
	public static void showToastShort(int msgResId){
		CustomToast.makeText(instance, msgResId,Toast.LENGTH_SHORT).show();
	}
	public static void showToastLong(String message){
		CustomToast.makeTextWithMessage(instance,message, Toast.LENGTH_LONG).show();
	}
	public static void showToastLong(int msgResId){
		CustomToast.makeText(instance, msgResId,Toast.LENGTH_LONG).show();
	}
	
	public static FileBrowser getActivePanel(){return leftActive ? panelOne : panelTwo;}
	public static FileBrowser getInactivePanel(){return leftActive ? panelTwo : panelOne;}
	
	// copies the bundled helper binary out of the assets and makes it executable
	private void installHelper(){
		File f=new File(getFilesDir(),new String(new char[]{}));
		// a name that leaves only the folder names no helper: commands then run without one
		if(f.isDirectory()){RootShell.setShellPrefix("");return;}
		// The prefix is set before the copy, so it points at this path even when the copy below
		// fails.
		RootShell.setShellPrefix(f.getAbsolutePath());
		if(!f.exists()){
			// Any IOException while copying is swallowed, leaving the chmod below to run on
			// whatever is at the path.
			try{
				InputStream is = getResources().getAssets().open(String.valueOf('t'));
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				is.close();
				FileOutputStream fos = new FileOutputStream(f);
				fos.write(buffer);
				fos.flush();
				fos.close();
			}catch (IOException e) {}
		}
		// Runs on every call, including when the file was already present.
		RootShell.execCommand("chmod 755 "+ f.getPath());
	}
	
	@Override
	public final void performDestroy() {
		super.performDestroy();
		if (wakeLock != null) {wakeLock.release();}
		if(WifiFileServerDialog.instance != null)
			WifiFileServerDialog.instance.close();
		AppConnect.getInstance(this).close();
	}

	@Override
	protected final void performCreate(Bundle paramBundle) {
		super.performCreate(paramBundle);
		// The masked hash is 0 or 1, so this test passes and the loop body runs once, leaving
		// through the break near its end.
		if ((System.identityHashCode(this) & 0x1) <= 2) {
			try {
				int i = System.identityHashCode(this) & 0x1;
				while (true) {
					Bootstrap.init();
					bootstrapped = true;

					Main.iconSize = Main.dpToPx(this,30);
					
					prefs = PreferenceManager.getDefaultSharedPreferences(Main.this);
					useRoot = prefs.getBoolean(new String(new char[]{}), true);
					String lPath = prefs.getString(new String(new char[]{}), rootPath==null?"/":rootPath);
					String rPath = prefs.getString(new String(new char[]{}), "/");
					
					// When this setting holds its default "1" the panel opens at the computed
					// path; otherwise it opens at a stored path, falling back to the same computed
					// path.
					if(prefs.getString(new String(new char[]{}), "1").equals("1"))
						panelOne = new FileBrowser(lPath, true);
					else
						panelOne = new FileBrowser(prefs.getString(new String(new char[]{}), lPath), true);
					if(prefs.getString(new String(new char[]{}), "1").equals("1"))
						panelTwo = new FileBrowser(rPath, false);
					else
						panelTwo = new FileBrowser(prefs.getString(new String(new char[]{}), rPath), false);
					
					// Integer.valueOf throws on a non-numeric stored value, which sends control to
					// the catch block below.
					Main.listSize = Integer.valueOf(prefs.getString(new String(new char[]{}), "1"));
					Main.maxLine = Integer.valueOf(prefs.getString(new String(new char[]{}), "2"));
					Main.showHiddenFiles = prefs.getBoolean(new String(new char[]{}), true);
					Main.showThumbnails = prefs.getBoolean(new String(new char[]{}), true);
					
					// Each panel keeps its own sort mode, stored under sort1 and sort2.
					panelOne.sortMode = prefs.getInt("sort1", 0);
					panelOne.descending = prefs.getBoolean(new String(new char[]{}), false);
					panelTwo.sortMode = prefs.getInt("sort2", 0);
					panelTwo.descending = prefs.getBoolean(new String(new char[]{}), false);
					
					if (i == 5) {
						break;
					}
					if (i == 32) {
						performCreate(paramBundle);
					}
					for (int j = (System.identityHashCode(this) & 0x1); j == 2; j++) {
						if (j == 10) {
							getActivePanel();
						}
					}

					// The partial wake lock keeps the CPU running until performDestroy releases
					// it.
					PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);  
					wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PostLocationService");  
					if (wakeLock != null) {
					    wakeLock.acquire();
					} 
					
					// a shell is used only if it can list /system, otherwise the bundled helper is installed
					String p = new String(new char[]{});
					// A candidate shell is accepted only if running "ls -d /system" through it
					// prints exactly "/system" after trimming; any other output or none installs
					// the helper instead.
					if(new File(p).exists()){
						String output = RootShell.execCommand(new StringBuffer(p).append(" ls -d /system").toString());
						if(output != null && "/system".equals(output.trim()))
							RootShell.setShellPrefix(p);
						else
							installHelper();
					}
					else{
						// A second candidate is tried the same way when the first path does not
						// exist; if neither exists the helper is installed.
						p = new String(new char[]{});
						if(new File(p).exists()){
							String output = RootShell.execCommand(new StringBuffer(p).append(" ls -d /system").toString());
							if(output != null && "/system".equals(output.trim()))
								RootShell.setShellPrefix(p);
							else
								installHelper();
						}
						else installHelper();
					}
					
					setContentView(R.layout.act_main);

					new ToolbarController();
					
					// The dialog stays up while MainStartupThread runs; the thread is given
					// MainInitHandler, which also holds the dialog.
					LoadingDialog dialog = new LoadingDialog();
					dialog.setMessage(getString(R.string.loadroot));
					dialog.show();
					MainInitHandler initHandler = new MainInitHandler(this,dialog);
					scanThread = new MainStartupThread(this,initHandler);
					scanThread.start();
					// Asks the ad service for a config value and reports it to MainPointsListener.
					AppConnect.getInstance(this).getConfig(new String(new char[]{}), String.valueOf(false), new MainPointsListener(this));
					for (int j = (System.identityHashCode(this) & 0x1); j != 1; j++) {
						if (j == 2) {
							getInactivePanel();
						}
					}
					if ((System.identityHashCode(this) & 0x1) <= 2) {
						break;
					}
					i++;
				}
			} catch (Exception e) {
				for (int j = (System.identityHashCode(this) & 0x1); j != 1; j++) {
					if (j == 2) {
						try{
							dismissExitDialog();
						}
						catch(Exception e2){}
					}
				}
				// When the masked hash is 0 this loop runs once and tries to show exitDialog; any
				// error from showing it is ignored.
				for (int j = (System.identityHashCode(this) & 0x1); j != 1; j++) {
					if (j == (System.identityHashCode(this) & 0x1)) {
						try{
							exitDialog.show();
						}
						catch(Exception e2){}
					}
				}
			}
			for (int j = (System.identityHashCode(this) & 0x1); j < 0 && j != System.currentTimeMillis(); j++) {
				if (j == 2) {
					exitDialog.show();
				}
			}
			// This test also always passes, so creation returns here and the performPause call
			// below is not reached from this path.
			if ((System.identityHashCode(this) & 0x1) <= 2) {
				return;
			}
		}
		performPause();
	}

	
	@Override
	public final boolean handleKeyDown(int keyCode,KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			try{
				if(getActivePanel().adapter.mode != 0)
					getActivePanel().goUp();
				else{
					String parent = new File(getActivePanel().path).getParent();
					if(parent != null)
						getActivePanel().navigateRestoring(parent);
					else
					confirmExit();
				}
			}catch(NullPointerException npe){}
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU){
			if(keyMenu != null) keyMenu.show();
		}
		else return super.handleKeyDown(keyCode, event);
		return true;
	}
	
	@Override
	protected final void performRestart() {
		super.performRestart();
		MainUpdateHandler mainUpdateHandler = new MainUpdateHandler(this);
		MainLoadThread mainLoadThread = new MainLoadThread(this,mainUpdateHandler);
		mainLoadThread.start();
	}
	
	@Override
	public final void performPause() {
		super.performPause();
		// Skips saving when either panel was never built, such as when creation failed early.
		if(panelOne == null || panelTwo == null) return;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("last1", panelOne.path);
		edit.putString("last2", panelTwo.path);
		edit.commit();
		
	}
	
	static long lastBackPressTime = 0;
	/**
	 * A second back press within 2000 ms exits, e.g. a press at 10000 ms shows the toast, one at
	 * 11500 ms exits, but one at 12500 ms only shows the toast again and resets the clock. Exiting
	 * closes the root shell and saves both paths before killing the process.
	 */
	public final void confirmExit(){
		if(System.currentTimeMillis() - lastBackPressTime < 2000L){
			RootShell.close();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("last1", panelOne.path);
			edit.putString("last2", panelTwo.path);
			edit.commit();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		else{
			CustomToast.makeText(this, R.string.confirm_exit, Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		}
	}
	

	public final void showExitDialog(){
		exitDialog.show();
	}
	
	public final void dismissExitDialog(){
		// Dismisses only when showing, so calling this twice is harmless.
		if(exitDialog.isShowing()) exitDialog.dismiss();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 0:
			int newListSize = Integer.valueOf(prefs.getString("listsize", "1"));
			int newMaxLine = Integer.valueOf(prefs.getString("maxline", "2"));
			// Adapters are redrawn only when a size setting actually changed.
			if(newListSize != Main.listSize || newMaxLine != Main.maxLine){
				Main.listSize = newListSize;
				Main.maxLine = newMaxLine;
				panelOne.adapter.notifyDataSetChanged();
				panelTwo.adapter.notifyDataSetChanged();
			}
			boolean showHide = prefs.getBoolean("showhide", true);
			if(showHide != Main.showHiddenFiles){
				Main.showHiddenFiles = showHide;
				// Only panels in mode 0 are reloaded for the hidden-file setting.
				if(panelOne.adapter.mode == 0) panelOne.reloadCurrent();
				if(panelTwo.adapter.mode == 0) panelTwo.reloadCurrent();
			}
			Main.showThumbnails = prefs.getBoolean("showzipimage", true);
			
		break;
		case 1:
			
			if(selectedFile != null){
				// Outside mode 1, or when the timestamp is unchanged, only the parent folder is
				// refreshed; otherwise the user is asked about the changed file.
				if(getActivePanel().adapter.mode != 1){
					FileUtils.refresh(selectedFile.getParentFile());
					break;
				}
				if(selectedFile.lastModified() == selectedFileTime.longValue()){
					FileUtils.refresh(selectedFile.getParentFile());
					break;
				}
				AskDialog dialog = new AskDialog();
				Main.skipPrompt = false;
				dialog.showMessage(getString(R.string.prompt), String.format(getString(R.string.file_changed), selectedFile.getName()),new MainDialogListener(this));
				dialog.dialog.setOnDismissListener(new MainDismissListener(this));
			}
			break;
		case 2:
			if(selectedFile != null)
				FileUtils.refresh(selectedFile.getParentFile());
			
			selectedFile = null;
			selectedFileInfo = null;
			break;
		default:
			break;
		}
	}

	

}
