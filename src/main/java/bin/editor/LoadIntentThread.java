/*
 * In a background thread, stores the screen size in PhotoViewer's static fields and takes the
 * image paths and start index from the intent, then signals the handler. PhotoViewerHandler reads
 * these paths and this index.
 */
package bin.editor;

import android.content.Intent;
import android.os.Handler;

final class LoadIntentThread extends Thread {
  final PhotoViewer viewer;
  private final Intent intent;
  private final Handler handler;

  LoadIntentThread(PhotoViewer viewer, Intent intent, Handler handler) {
    this.viewer = viewer;
    this.intent = intent;
    this.handler = handler;
  }

  @Override
  public final void run() {
    PhotoViewer.screenWidth = this.viewer.getWindow().getWindowManager().getDefaultDisplay().getWidth();
    PhotoViewer.screenHeight = this.viewer.getWindow().getWindowManager().getDefaultDisplay().getHeight();
    this.viewer.paths = this.intent.getStringArrayListExtra("pathes");
    // Without an mIndex extra, viewing starts at image 0.
    this.viewer.index = this.intent.getIntExtra("mIndex", 0);
    this.handler.sendEmptyMessage(0);
  }
}
