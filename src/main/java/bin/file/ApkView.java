/*
 * Parses an APK archive through PackageManager and, when parsing works, shows a dialog with the
 * app's icon, label, package name, version and file size, plus five action buttons. onClick routes
 * each button to opening the archive in the zip browser, launching the system installer, signing,
 * zipaligning or the GC task. Signing, zipaligning and GC each open their own dialog and run a
 * worker thread that reports back through handlers holding this object. delFileOnExit marks a
 * temporary archive: it blocks browsing, signing and GC, and lets dismissal report a cancelled
 * result. If parsing fails, only a message is shown and dialog and buttons stay null.
 */
package bin.file;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.f.ActionDialog;
import bin.f.TitledDialog;
import bin.a.ProgressTask;
import bin.mt.Main;
import bin.mt.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ApkView implements DialogInterface.OnDismissListener, View.OnClickListener{
	
	private ActionDialog dialog;
	private View[] buttons;
	File file;
	String packageName;
	/**
	 * Set only by the two-argument constructor, after the one-argument constructor has already
	 * built and shown the dialog.
	 */
	boolean delFileOnExit = false;
	/**
	 * Cleared by the install and zipalign branches so that dismissing the dialog afterwards does
	 * not report a cancel.
	 */
	private boolean send = true;
	
	public ApkView(String path, boolean fileOnExit){
		this(path);
		delFileOnExit = fileOnExit;
		// no dialog exists when the archive could not be parsed
		if(dialog != null) dialog.setOnDismissListener(this);
	}
	
	public ApkView(String path){
		PackageManager pm = Main.m.getPackageManager();
		PackageInfo packageInfo;
		// A null result means the archive could not be parsed, which sends control to the message
		// branch below.
		packageInfo=pm.getPackageArchiveInfo(path,PackageManager.GET_ACTIVITIES);
		if(packageInfo!=null){
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// Points the application info at the archive itself so the icon and label calls below
			// can load its resources without an installed package.
			appInfo.publicSourceDir = path;
			file = new File(path);
			dialog = new ActionDialog(R.layout.select_apk, (byte) 0);
			
			// The order of these ids fixes the indices used below: 0 is the label, 1 the package
			// name, 2 the version and 3 the size.
			int[] labelIds = new int[]{R.id.pkname, R.id.pagename, R.id.version, R.id.apksize};
			TextView[] labels = new TextView[labelIds.length];
			for(int i=0; i< labelIds.length; i++){
				labels[i] = (TextView)dialog.findViewById(labelIds[i]);
			}
			ImageView iconview = (ImageView)dialog.findViewById(R.id.icon);
			iconview.setImageDrawable(pm.getApplicationIcon(appInfo));
			
			labels[0].setText(pm.getApplicationLabel(appInfo));
			labels[1].setText(packageName=appInfo.packageName);
			labels[2].setText(packageInfo.versionName);
			labels[3].setText(FileUtil.formetFileSize(file.length()));
			
			// onClick tells the buttons apart by index in this order: 0 browse, 1 install, 2 sign,
			// 3 align, 4 GC.
			int[] buttonsIds = new int[]{R.id.see,R.id.install,R.id.fix,R.id.align,R.id.gc};
			buttons = new View[buttonsIds.length];
			for(int i=0; i< buttonsIds.length; i++){
				View v = dialog.findViewById(buttonsIds[i]);
				buttons[i] = v;
				v.setOnClickListener(this);
			}
			
			dialog.show();
		}
		else Main.message(R.string.unknown);
	}
	
	// replaces every occurrence of find in source, in place
	final boolean bytesReplace(byte[] source, byte[] find, byte[] replace){
		if(find.length != replace.length) return false;
		boolean changed = false;
		int find_length = find.length;
		int source_length = source.length;
		if(source_length >= find_length){
			int last = source_length - find_length;
			for(int i=0; i<=last; i++){
				boolean found = true;
				for(int j=0; j<find.length; j++){
					if(source[i+j] != find[j]){
						found = false;
						break;
					}
				}
				if(found){
					for(int j=0;j<find_length;j++){
						source[i+j] = replace[j];
					}
					changed = true;
				}
			}
		}
		return changed;
	}
	
	/**
	 * The three handlers hold the task dialog, its label and its progress bar, so GcTask can
	 * update the UI from its worker thread and close the dialog when it finishes.
	 */
	private void startGcTask(){
		ActionDialog taskDialog = new ActionDialog(R.layout.task_item);
		ProgressBar progressBar = (ProgressBar)taskDialog.findViewById(R.id.pbar);
		TextView label = (TextView)taskDialog.findViewById(R.id.articlename);
		taskDialog.show();
		GcDialogHandler dialogHandler = new GcDialogHandler(this, taskDialog);
		GcLabelHandler labelHandler = new GcLabelHandler(this, label);
		GcProgressHandler progressHandler = new GcProgressHandler(this, progressBar);
		GcTask gcTask = new GcTask(this, labelHandler, progressHandler, dialogHandler);
		gcTask.start();
	}
	
	/**
	 * Reads until end of stream in 100 KiB chunks and returns all of the bytes; an empty stream
	 * gives a zero-length array. The caller's stream is not closed here.
	 */
	final byte[] readBytes(InputStream reader) throws IOException{
		byte[] xmlData;
		byte[] buffer =new byte[100*1024];
		int len;
		ByteArrayOutputStream bos =new ByteArrayOutputStream();
		while ((len = reader.read(buffer)) !=-1) {
			bos.write(buffer,0,len);
		}
		xmlData = bos.toByteArray();
		bos.close();
		return xmlData;
	}
	
	private void sign(){
		ActionDialog taskDialog = new ActionDialog(R.layout.task_item);
		ProgressBar progressBar = (ProgressBar)taskDialog.findViewById(R.id.pbar);
		TextView label = (TextView)taskDialog.findViewById(R.id.articlename);
		taskDialog.show();
		// progressListener is a static field on ProgressTask, so it has to be set before SignTask
		// starts.
		ProgressTask.progressListener = new SignProgressListener(this, label, progressBar);
		SignDoneHandler doneHandler = new SignDoneHandler(this, label, taskDialog);
		SignTask signTask = new SignTask(this, doneHandler);
		signTask.start();
	}
	
	private void zipalign(){
		// The info-titled dialog is shown at once and handed to the done handler, which receives
		// the zipalign result.
		TitledDialog dialog = new TitledDialog(Main.m);
		dialog.setTitle(R.string.info);
		dialog.show();
		ZipalignDoneHandler doneHandler = new ZipalignDoneHandler(this, dialog);
		ZipalignTask zipalignTask = new ZipalignTask(this, doneHandler);
		zipalignTask.start();
	}
	
	/**
	 * Any branch that does not return early falls through to the final dismiss, which also
	 * triggers onDismiss.
	 */
	public void onClick(View v) {
		if(v == this.buttons[0]){
			// A temporary archive cannot be browsed; returning early keeps the dialog open.
			if(delFileOnExit){
				Main.messagel(R.string.not_unzip_tip);
				return;
			}
			else Main.getFL().openZip(file.getPath()); 
		}
		else if(v == this.buttons[1]){
			try{
				Intent intent = new Intent();
				// NEW_TASK lets startActivity work even when Main.m is not being used as an
				// Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				Main.m.startActivity(intent);
			}catch(Exception e){
				Main.message(R.string.install_wrong_tip);
			}
			send = false;
		}
		else if(v == this.buttons[2]){
			if(delFileOnExit){
				Main.messagel(R.string.not_sign_tip);
				return;
			}
			else if(!Main.getFL().RW){
				// Without read-write access the dialog is closed first and the error is then
				// shown.
				dialog.dismiss();
				Main.messagel(R.string.rw_wrong);
				return;
			}
			else sign();
		}
		else if(v == this.buttons[3]){
			if(!Main.getFL().RW){
				dialog.dismiss();
				Main.messagel(R.string.rw_wrong);
				return;
			}
			else zipalign();
			send = false;
		}
		else if(v == this.buttons[4]){
			if(delFileOnExit){
				Main.messagel(R.string.not_sign_tip);
				return;
			}
			else if(!Main.getFL().RW){
				dialog.dismiss();
				Main.messagel(R.string.rw_wrong);
				return;
			}
			else startGcTask();
		}
		// Closes the dialog after an action has started; a dialog from the two-argument
		// constructor then reaches onDismiss.
		dialog.dismiss();
	}
	public void onDismiss(DialogInterface dialog) {
		// Reports request code 1 with RESULT_CANCELED and null data, only for temporary archives
		// when neither install nor zipalign ran.
		if(send && delFileOnExit) Main.m.onActivityResult(1, Activity.RESULT_CANCELED, null);
	}
}
