/*
 * Starts a thumbnail prefetch on the browser's adapter for every message it receives, whatever its
 * what value.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler{
  
  final FileBrowser browser;
  
  RefreshHandler(FileBrowser browser){
    this.browser = browser;
  }
  
  @Override
  public final void handleMessage(Message msg){
    browser.adapter.prefetchThumbnails();
  }
  
}
