/*
 * Polls every 100 ms until the given list position is visible and its row has a ViewHolder tag. It
 * then sends the position as the message what to a handler such as LocateHandler, which reads it
 * as the row to highlight.
 */
package unnamed;

import android.os.Handler;

final class ScrollWaitThread extends Thread{
  
  final FileBrowser browser;
  private final int position;
  private final Handler handler;
  
  ScrollWaitThread(FileBrowser browser, int position, Handler handler){
    this.browser = browser;
    this.position = position;
    this.handler = handler;
  }
  
  @Override
  public final void run(){
    while((browser.listView.getFirstVisiblePosition() > position) || (browser.listView.getLastVisiblePosition() < position) || (browser.listView.getChildAt(position - browser.listView.getFirstVisiblePosition()).getTag() == null)){
      try{Thread.sleep(100);}
      catch(InterruptedException e){}
    }
    handler.sendEmptyMessage(position);
  }
  
}
