/*
 * Runs after a ThumbLoader finishes and updates the row view still tagged with that loader.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import bin.editor.R;

final class ThumbHandler extends Handler{
  
  final ThumbLoader loader;
  
  ThumbHandler(ThumbLoader loader){
    this.loader = loader;
  }
  
  @Override
  public final void handleMessage(Message msg){
    if(loader.listView == null) return;
    // A row rebound to another entry no longer carries this tag, so nothing is drawn into it.
    ImageView img = (ImageView) loader.listView.findViewWithTag(loader.tag);
    if(img == null) return;
    if(ThumbLoader.cache.get(loader.cacheKey) != null){
      img.setImageBitmap(ThumbLoader.cache.get(loader.cacheKey));
    }else if(loader.failed){
      if(loader.entry.name.toLowerCase().endsWith(".apk")) img.setImageResource(R.drawable.fi_apk2);
      else if(FileUtils.getMimeType(loader.entry.name).startsWith("image")) img.setImageResource(R.drawable.fi_image2);
    }else img.setImageBitmap(null);
  }
  
}
