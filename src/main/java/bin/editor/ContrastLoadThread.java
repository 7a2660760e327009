/*
 * Reads the files in TextContrast.firstFile and secondFile in the background and pairs them line
 * by line, one DiffView per row. A read failure sends a message naming that file to the error
 * handler and stops. Success fills TextContrast.diffs first and only then sends the empty done
 * message, because the done side builds an adapter that reads diffs.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;

import unnamed.FileUtils;
import unnamed.StringUtils;

final class ContrastLoadThread extends Thread {
  final TextContrast contrast;
  private final Handler errorHandler;
  private final Handler doneHandler;

  ContrastLoadThread(TextContrast contrast, Handler errorHandler, Handler doneHandler) {
    this.contrast = contrast;
    this.errorHandler = errorHandler;
    this.doneHandler = doneHandler;
  }

  @Override
  public final void run() {
    String[] firstLines;
    try {
      firstLines = StringUtils.toText(FileUtils.readBytes(TextContrast.firstFile)).split("\n");
    }
    catch (Throwable e) {
      Message msg = new Message();
      // The file's name fills the read_file_error format string, and on this path the done message
      // is never sent.
      msg.obj = String.format(this.contrast.getString(R.string.read_file_error), TextContrast.firstFile.getName());
      this.errorHandler.sendMessage(msg);
      return;
    }
    String[] secondLines;
    try {
      secondLines = StringUtils.toText(FileUtils.readBytes(TextContrast.secondFile)).split("\n");
    }
    catch (Throwable e2) {
      Message msg2 = new Message();
      msg2.obj = String.format(this.contrast.getString(R.string.read_file_error), TextContrast.secondFile.getName());
      this.errorHandler.sendMessage(msg2);
      return;
    }
    // One row per line of the longer file: with 3 and 5 lines, 5 views are built and rows 3 and 4
    // get null on the first side.
    this.contrast.diffs = new DiffView[Math.max(firstLines.length, secondLines.length)];
    for (int i = 0; i < this.contrast.diffs.length; i++) {
      this.contrast.diffs[i] = new DiffView(this.contrast);
      String first = i < firstLines.length ? firstLines[i] : null;
      String second = i < secondLines.length ? secondLines[i] : null;
      this.contrast.diffs[i].setTexts(first, second);
    }
    this.doneHandler.sendEmptyMessage(0);
  }
}
