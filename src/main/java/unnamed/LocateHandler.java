/*
 * Message what -1 starts a thumbnail prefetch; any other what is a list position whose row name
 * gets the locate color.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import bin.editor.Main;
import bin.editor.R;

final class LocateHandler extends Handler{
  
  final FileBrowser browser;
  
  LocateHandler(FileBrowser browser){
    this.browser = browser;
  }
  
  @Override
  public final void handleMessage(Message message){
    if(message.what == -1) browser.adapter.prefetchThumbnails();
    else{
      // Positions scrolled out of view give a null child and are skipped.
      View view = browser.listView.getChildAt(message.what - browser.listView.getFirstVisiblePosition());
      if(view != null) ((ViewHolder) view.getTag()).nameView.setTextColor(Main.instance.getResources().getColor(R.color.locate));
    }
  }
  
}
