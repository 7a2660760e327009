/*
 * Shows a dialog describing an APK file, with its icon, label, package name, version and size read
 * through PackageManager, and starts one of six actions from its buttons. The one-argument
 * constructor marks the file as inside an archive. That blocks open, sign, clone and translate,
 * and makes onDismiss report a cancelled result with request code 1 to Main unless install or
 * zip-align cleared resultPending. Sign, zip-align and clone run on worker threads that report
 * back through Handlers given this dialog as owner.
 */
package unnamed;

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

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

public final class ApkDialog implements DialogInterface.OnDismissListener, View.OnClickListener
{
  /**
   * Stays null when the file cannot be parsed, which is why the one-argument constructor checks it
   * before adding the dismiss listener.
   */
  private LayoutDialog dialog;
  /**
   * Slots follow buttonIds (look, install, sign, zipalign, mkgc, xmltrans); onClick picks the
   * action by comparing the clicked view with each slot.
   */
  private View[] buttons;
  /**
   * apkFile and packageName are set during construction and read later by the worker threads and
   * tasks through their owner field.
   */
  File apkFile;
  String packageName;
  /**
   * True only for dialogs built with the one-argument constructor.
   */
  boolean inZip = false;
  /**
   * Cleared by install and zip-align; onDismiss reports a cancelled result only while this is
   * still true.
   */
  private boolean resultPending = true;

  public ApkDialog(String path)
  {
    // The byte argument only selects the overload that builds and shows the dialog, so inZip is
    // still false while that constructor runs.
    this(path, (byte) 0);
    inZip = true;
    if (dialog != null) {
      dialog.setOnDismissListener(this);
    }
  }

  public ApkDialog(String path, byte b)
  {
    try
    {
      PackageManager pm = Main.instance.getPackageManager();
      // A null result means the file could not be read as a package: a toast is shown and dialog
      // stays null.
      PackageInfo apkInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
      if (apkInfo == null) {
        Main.showToastShort(R.string.openfile_f);
        return;
      }
      ApplicationInfo info = apkInfo.applicationInfo;
      // publicSourceDir is pointed at the file so the icon and label can be loaded from an APK
      // that is not installed.
      info.publicSourceDir = path;
      apkFile = new File(path);
      dialog = new LayoutDialog(R.layout.file_apk);

      int[] ids = { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 };
      TextView[] textViews = new TextView[ids.length];
      for (int i = 0; i < ids.length; i++) {
        textViews[i] = (TextView) dialog.findViewById(ids[i]);
      }
      ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView1);
      imageView.setImageDrawable(pm.getApplicationIcon(info));
      textViews[0].setText(pm.getApplicationLabel(info));
      // packageName is stored as well as shown; ApkCloneThread derives the new name from it.
      textViews[1].setText(packageName = info.packageName);
      textViews[2].setText(apkInfo.versionName);
      textViews[3].setText(FileUtils.formatSize(apkFile.length()));

      int[] buttonIds = { R.id.look, R.id.install, R.id.sign, R.id.zipalign, R.id.mkgc, R.id.xmltrans };
      buttons = new View[buttonIds.length];
      for (int i = 0; i < buttonIds.length; i++) {
        View button = dialog.findViewById(buttonIds[i]);
        buttons[i] = button;
        button.setOnClickListener(this);
      }
      dialog.show();
    } catch (Throwable e) {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      Main.showToastShort(R.string.openfile_f);
    }
  }

  @Override
  public final void onClick(View v)
  {
    if (v == buttons[0]) {
      if (inZip) {
        Main.showToastLong(R.string.cannot_use_in_zip);
        return;
      }
      FileBrowser activePanel = Main.getActivePanel();
      activePanel.openFile(apkFile.getPath());
    }
    else if (v == buttons[1]) {
      try
      {
        Intent in = new Intent();
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.setAction(Intent.ACTION_VIEW);
        in.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // If no app can handle the intent, a toast says no program was found; resultPending is
        // cleared either way.
        Main.instance.startActivity(in);
      }
      catch (Exception e) {
        Main.showToastShort(R.string.notfoundprogram);
      }
      resultPending = false;
    }
    else if (v == buttons[2]) {
      if (inZip) {
        Main.showToastLong(R.string.cannot_use_in_zip);
        return;
      }
      FileBrowser activePanel = Main.getActivePanel();

      // With writable false the action is refused: this dialog closes and a message naming the
      // panel path is shown.
      if (!activePanel.writable) {
        dialog.dismiss();
        Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { Main.getActivePanel().path }));
        return;
      }
      // ApkSigner.progressHandler is a static slot shared with the signer; SignThread sets it back
      // to null once signing ends.
      LayoutDialog dealDialog = new LayoutDialog(R.layout.dg_deal_apk, false);
      ProgressBar progressBar = (ProgressBar) dealDialog.findViewById(R.id.progressBar1);
      TextView title = (TextView) dealDialog.findViewById(R.id.title);
      dealDialog.show();
      ApkSigner.progressHandler = new SignProgressHandler(this, title, progressBar);
      SignResultHandler resultHandler = new SignResultHandler(this, title, dealDialog);
      new SignThread(this, resultHandler).start();
    }
    else if (v == buttons[3]) {
      // Zip-align is the one file-writing action allowed for files inside an archive;
      // ZipalignThread is given apkFile itself rather than a new output file.
      FileBrowser activePanel = Main.getActivePanel();

      if (!activePanel.writable) {
        dialog.dismiss();
        Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { Main.getActivePanel().path }));
        return;
      }
      WaitDialog waitDialog = new WaitDialog(Main.instance);
      waitDialog.setTitle(R.string.zipaligning);
      waitDialog.show();
      ZipalignResultHandler resultHandler = new ZipalignResultHandler(this, waitDialog);
      new ZipalignThread(this, resultHandler).start();

      // ZipalignResultHandler sends the cancelled result itself when inZip, so onDismiss must not
      // send it too.
      resultPending = false;
    }
    else if (v == buttons[4]) {
      if (inZip) {
        Main.showToastLong(R.string.cannot_use_in_zip);
        return;
      }
      FileBrowser activePanel = Main.getActivePanel();

      if (!activePanel.writable) {
        dialog.dismiss();
        Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { Main.getActivePanel().path }));
        return;
      }
      AskDialog askDialog = new AskDialog();
      // The clone starts only when the user confirms, through DealApkCallback.onConfirm.
      askDialog.showMessage(Main.getStringRes(R.string.prompt), Main.getStringRes(R.string.mkgc_msg), new DealApkCallback(this));
    } else if (v == buttons[5]) {
      if (inZip) {
        Main.showToastLong(R.string.cannot_use_in_zip);
        return;
      }
      FileBrowser activePanel = Main.getActivePanel();

      if (!activePanel.writable) {
        dialog.dismiss();
        Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { Main.getActivePanel().path }));
        return;
      }
      TransTask transTask = new TransTask(this);
      transTask.open(apkFile);
    }
    // Every branch that does not return early closes this dialog after starting its work.
    dialog.dismiss();
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface)
  {
    // Only dialogs for files inside an archive report back, and only when no action took over that
    // report.
    if (resultPending && inZip)
      Main.instance.onActivityResult(1, Activity.RESULT_CANCELED, null);
  }
}
