/*
 * Translates the listed rows one by one in the background through Translator.translate and writes
 * each result into both the extras and the translations of Trans. Each step is reported to the
 * progress handler as its zero-based position in indexes, and the run ends with -1, which
 * TransProgressHandler treats as done. Setting Trans.saving stops the run early.
 */
package bin.editor;

import android.os.Handler;

import java.util.List;

import unnamed.Translator;

final class TransTranslateThread extends Thread {
  final Trans trans;
  private final List indexes;
  private final Handler progressHandler;
  private final int sourceLang;
  private final int targetLang;
  private final int provider;
  private final Handler errorHandler;

  TransTranslateThread(Trans trans, List indexes, Handler progressHandler, int sourceLang, int targetLang, int provider, Handler errorHandler) {
    this.trans = trans;
    this.indexes = indexes;
    this.progressHandler = progressHandler;
    this.sourceLang = sourceLang;
    this.targetLang = targetLang;
    this.provider = provider;
    this.errorHandler = errorHandler;
  }

  @Override
  public final void run() {
    int i = 0;
    int errorCount = 0;
    for (Integer intValue : (List<Integer>) this.indexes) {
      int position = intValue.intValue();
      Handler handler = this.progressHandler;
      int i2 = i + 1;
      // The step number is sent before any skip or stop, so steps 0, 1, 2 match positions in
      // indexes.
      handler.sendEmptyMessage(i);
      // With rememberOnline set, rows that already have extra text are skipped without a request.
      if (!Trans.rememberOnline || this.trans.extras[position] == null) {
        if (this.trans.saving) {
          break;
        }
        try {
          this.trans.extras[position] = this.trans.translations[position] = Translator.translate(this.sourceLang, this.targetLang, this.trans.originals[position], this.provider);
          this.trans.hasChanges = true;
          if (this.trans.saving) {
            break;
          }
          // A success resets the count, so only failures in a row add up; the 100 ms pause spaces
          // out requests.
          errorCount = 0;
          try {
            Thread.sleep(100);
            i = i2;
          } catch (InterruptedException e) {
            i = i2;
          }
        } catch (Exception e2) {
          // Gives up after three failures in a row
          errorCount++;
          if (errorCount == 3) {
            // Sends 0 to errorHandler on giving up. The final -1 is still sent after the loop.
            this.errorHandler.sendEmptyMessage(0);
            break;
          } else {
            i = i2;
          }
        }
      } else {
        i = i2;
      }
    }
    this.progressHandler.sendEmptyMessage(-1);
  }
}
