/*
 * Chooses the icon for one FileEntry row and, for APK and image files, decodes a thumbnail into a
 * static cache shared by all loaders. bindView sets a cached bitmap or a type icon, and tags the
 * view with this loader when a thumbnail may still arrive. loadThumbnail decodes on the calling
 * thread and then posts to ThumbHandler, which redraws the view carrying that tag. The loading,
 * queued and failed flags prevent repeated decodes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;

import bin.editor.Main;
import bin.editor.R;

public final class ThumbLoader{
  
  public FileEntry entry;
  /**
   * The loader itself is the tag value, so each row's icon view identifies which loader it waits
   * on.
   */
  Object tag = this;
  ListView listView;
  boolean failed = false;
  String cacheKey;
  private String mimeType = null;
  public static final ThumbCache cache = new ThumbCache();
  /**
   * Bound to the constructing thread's Looper, so loaders must be built on a thread that has one;
   * ThumbHandler then touches views on that thread.
   */
  Handler handler = new ThumbHandler(this);
  private boolean queued = false, loading = false;
  
  public ThumbLoader(FileEntry entry){
    this.entry = entry;
    entry.thumbLoader = this;
    // Links use their target path as key; other entries join parentPath and name with no separator
    // added. Two links to the same target therefore share one cached bitmap, and a null key means
    // no icon is set and no thumbnail is loaded.
    cacheKey = entry.link ? entry.linkTarget : entry.parentPath + entry.name;
  }
  
  public final void bindView(ImageView iconView, ListView listView, FileListAdapter adapter){
    this.listView = listView;
    if(cacheKey == null) return;
    if(cache.get(cacheKey) != null){
      iconView.setImageBitmap(cache.get(cacheKey));
      iconView.setTag(null);
    }else if(entry.directory){
      iconView.setImageResource(R.drawable.fi_dir);
      iconView.setTag(null);
    }else if(entry.name.toLowerCase().endsWith(".apk")){ //type apk
      iconView.setTag(tag);
      if(failed) iconView.setImageResource(R.drawable.fi_apk2);
      else{
        iconView.setImageResource(R.drawable.fi_apk);
        // Decodes right away on this thread, unless the adapter is paused; then loadThumbnail
        // returns false and the placeholder stays.
        if(!loading) loadThumbnail(adapter);
      }
    }else{
      if(mimeType == null) mimeType = FileUtils.getMimeType(entry.name);
      if(mimeType.startsWith("image")){ //type image
        iconView.setTag(tag);
        if(failed) iconView.setImageResource(R.drawable.fi_image2);
        else{
          iconView.setImageResource(R.drawable.fi_image);
          if(!loading) loadThumbnail(adapter);
        }
      }else if(mimeType.startsWith("video")){ //type video
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_video);
      }else if(entry.name.toLowerCase().endsWith(".xml")){ //type xml
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_xml);
      }else if(mimeType.equals("text/plain")){ //type txt
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_text);
      }else if(mimeType.equals("text/html")){ //type htm
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_htm);
      }else if(mimeType.startsWith("audio")){ //type audio
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_audio);
      }else if(mimeType.endsWith("zip") || mimeType.endsWith("x-rar-compressed") || mimeType.endsWith("x-tar")){ //type zip
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_zip);
      }else if(mimeType.endsWith("msword")){ //type doc
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_doc);
      }else if(mimeType.equals("application/pdf")){ //type pdf
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_pdf);
      }else if(mimeType.equals("application/vnd.ms-excel")){ //type xls
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_xls);
      }else if(entry.name.toLowerCase().endsWith(".ttf")){ //type ttf
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_ttf);
      }else if(entry.name.toLowerCase().endsWith(".sh") || entry.name.toLowerCase().endsWith(".rc")){ //type sh
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_sh);
      }else{ //default/other
        iconView.setTag(null);
        iconView.setImageResource(R.drawable.fi_file);
      }
    }
  }
  
  public final boolean loadThumbnail(FileListAdapter adapter){
    if(loading || adapter.paused || (cacheKey == null)){
      return false;
    }else if(failed || ((cache.get(cacheKey) != null) && queued)){
      return false;
    }
    loading = true;
    queued = true;
    if(entry.name.toLowerCase().endsWith(".apk")){
      Bitmap bitmap = BitmapUtils.decodeSampled(FileUtils.getIconSource(Main.instance, entry.link ? entry.linkTarget : entry.parentPath + entry.name), Main.iconSize, Main.iconSize);
      if(bitmap == null) failed = true;
      else cache.put(bitmap, cacheKey);
      // Posted on success and failure alike, so ThumbHandler shows either the bitmap or the failed
      // icon.
      handler.sendEmptyMessage(0);
    }else if(FileUtils.getMimeType(entry.name).startsWith("image")){
      Bitmap bitmap = BitmapUtils.decodeEntry(entry);
      if(bitmap == null) failed = true;
      else cache.put(bitmap, cacheKey);
      handler.sendEmptyMessage(0);
    }else{
      loading = false;
      return false;
    }
    loading = false;
    return true;
  }
  
}
