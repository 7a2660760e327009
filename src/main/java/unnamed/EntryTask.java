/*
 * Runs the zip rewrite on its own thread and reports back through a main-looper Handler, which
 * also starts that thread. The constructor shows the wait dialog and queues message -1.
 * handleMessage starts run on a new thread, and run ends by sending 0 or 2, which dismisses the
 * dialog and calls onFinish. errorMessage is written on the worker before that message is sent.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bin.editor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Rewrites the zip the reader holds: entries named by addEntryNames get getEntryData(their place
 * in that list), every other entry is copied as stored. The copy goes to a file beside
 * getFilePath() and then replaces it. Starts once the constructors are done; onFinish gets 0
 * (done) or 2 (failed, getErrorMessage) on the UI thread.
 */
abstract class EntryTask implements Runnable, Handler.Callback {
  private final ZipReader reader;
  private final WaitDialog dialog;
  private final Handler handler = new Handler(Looper.getMainLooper(), this);
  private String errorMessage;

  EntryTask(Activity activity, ZipReader reader) {
    this.reader = reader;
    dialog = new WaitDialog(activity);
    dialog.setTitle(R.string.saving);
    dialog.show();
    // -1 starts the thread after the subclass constructor has set its fields
    handler.sendEmptyMessage(-1);
  }

  protected abstract String getFilePath();

  protected abstract byte[] getEntryData(int index);

  protected abstract void addEntryNames(List list);

  protected abstract void onFinish(int result);

  protected final String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public final void run() {
    // Names are gathered once. An entry's position in this list is the index passed to
    // getEntryData, and when a name repeats, the first match wins.
    List names = new ArrayList();
    addEntryNames(names);
    File target = new File(getFilePath());
    File temp = new File(target.getPath() + ".tmp");
    ZipWriter writer = null;
    int result = 0;
    try {
      writer = new ZipWriter(temp);
      // One 100 KiB buffer is reused for copying every raw entry.
      byte[] buffer = new byte[102400];
      for (Enumeration<ZipEntry2> en = reader.entries(); en.hasMoreElements();) {
        ZipEntry2 entry = en.nextElement();
        int index = names.indexOf(entry.getName());
        if (index != -1) {
          // Only the name, method and time are carried over from the old entry.
          ZipEntry2 changed = new ZipEntry2(entry.getName());
          changed.setMethod(entry.getMethod());
          changed.setTime(entry.getTime());
          writer.addEntry(changed);
          writer.write(getEntryData(index));
        } else {
          writer.putRawEntry(entry);
          InputStream in = reader.getRawInputStream(entry);
          for (int n; (n = in.read(buffer)) != -1;) {
            writer.writeRaw(buffer, n);
          }
          in.close();
        }
        writer.closeEntry();
      }
      // Cleared after closing so the catch block does not close it a second time.
      writer.close();
      writer = null;
      // The original file is replaced only after the whole copy has succeeded. A failed rename is
      // thrown as an IOException naming the target.
      if (!temp.renameTo(target)) {
        throw new IOException(target.getPath());
      }
    } catch (Exception e) {
      e.printStackTrace();
      errorMessage = e.toString();
      result = 2;
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException ignored) {
        }
      }
      // On any failure the partial temp file is removed and the target keeps its old content.
      temp.delete();
    }
    handler.sendEmptyMessage(result);
  }

  @Override
  public final boolean handleMessage(Message msg) {
    if (msg.what == -1) {
      new Thread(this).start();
      return true;
    }
    dialog.dismiss();
    onFinish(msg.what);
    return true;
  }
}
