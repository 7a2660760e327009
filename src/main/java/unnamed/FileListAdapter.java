/*
 * Supplies rows for the browser's ListView from one of three entry lists, chosen by mode: plain
 * files, zip entries or other archive entries. The set methods refill in place the lists passed to
 * the constructor, and setEntries and setZipEntries also attach thumbnail loaders to the new
 * entries. getView builds or reuses a row through a ViewHolder, sets its name, size, date and link
 * text, and picks an icon, handing file rows to ThumbLoader. Thumbnail prefetching runs on a
 * ThumbPrefetchThread, which stops once generation changes and waits while paused is set.
 */
package unnamed;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FileListAdapter extends BaseAdapter{
  
  ListView listView;
  FileBrowser owner; 
  public boolean selectMode = false;
  
  public int mode; //0 = entries, 1 = zipEntries, 2 = archiveEntries
  List entries;
  List zipEntries;
  private List archiveEntries;
  /**
   * Bumped whenever a prefetch starts or zip or archive entries are replaced. A ThumbPrefetchThread
   * quits as soon as its captured value stops matching.
   */
  int generation = 0;
  /**
   * While true, ThumbLoader.loadThumbnail refuses to decode and ThumbPrefetchThread spins until it
   * clears, so thumbnail work is held back without being cancelled.
   */
  boolean paused = false;
  private LayoutInflater inflater;
  /**
   * Static, so every adapter shares one formatter; rows show dates as two-digit year, month, day,
   * hour and minute.
   */
  private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
  
  /**
   * Keeps the given lists rather than copies, so the set methods below change the caller's lists
   * too. owner.listView must already exist, because it is read once here.
   */
  public FileListAdapter(List entries, List zipEntries, List archiveEntries, FileBrowser owner){
    this.owner = owner;
    this.listView = owner.listView;
    this.entries = entries;
    this.zipEntries = zipEntries;
    this.archiveEntries = archiveEntries;
    inflater = LayoutInflater.from(Main.instance);
  }
  
  public final void prefetchThumbnails(){
    // Only modes 0 and 1 can prefetch, and zip listings only when thumbnails are enabled; archive
    // listings return here.
    if(!((mode == 0) || (mode == 1)) || ((mode == 1) && !Main.showThumbnails)) return;
    // Incremented before starting, so any prefetch thread still running from an earlier call sees
    // a stale value and quits.
    generation++;
    new ThumbPrefetchThread(this, generation).start();
  }
  
  public final void setZipEntries(ArrayList files){
    // Bumped before the list is cleared, so a running prefetch stops instead of indexing into the
    // changing list.
    generation++;
    zipEntries.clear();
    zipEntries.addAll(files);
    for(ZipEntry2 entry : (List<ZipEntry2>) zipEntries){
      // The MIME type is stored on each entry once here, and getView reads it on every bind to
      // choose the icon.
      entry.mimeType = FileUtils.getMimeType(entry.getName());
      // Image entries without a loader get a ThumbnailLoader; for image rows with thumbnails on,
      // getView casts entry.thumbnailLoader and calls showIcon on it.
      if(entry.mimeType.startsWith("image") && (entry.thumbnailLoader == null)) new ThumbnailLoader(entry);
    }
  }
  
  /**
   * Archive entries get no cached mimeType, so getView derives it on each bind.
   */
  public final void setArchiveEntries(ArrayList files){
    generation++;
    archiveEntries.clear();
    archiveEntries.addAll(files);
  }
  
  public final void setEntries(ArrayList files){
    entries.clear();
    entries.addAll(files);
    // Each new ThumbLoader sets entry.thumbLoader in its constructor, and both getView and the
    // prefetch thread dereference that field.
    for(FileEntry entry : (List<FileEntry>) entries) new ThumbLoader(entry);
  }
  
  @Override
  public final int getCount(){
    // Any mode other than 0, 1 or 2 reports an empty list.
    int size = 0;
    if(mode == 0) size = entries.size();
    else if(mode == 1) size = zipEntries.size();
    else if(mode == 2) size = archiveEntries.size();
    return size;
  }
  
  @Override
  public final Object getItem(int position){
    Object object = null;
    if(mode == 0) object = entries.get(position);
    else if(mode == 1) object = zipEntries.get(position);
    else if(mode == 2) object = archiveEntries.get(position);
    return object;
  }
  
  @Override
  public final long getItemId(int position){
    return position;
  }
  
  @Override
  public final View getView(final int position, View convertView, ViewGroup parent){
    View view = convertView;
    final ViewHolder holder;
    // A new row is inflated only when the list has none to recycle. Its ViewHolder is stored as
    // the tag, which LocateHandler and ScrollWaitThread also read.
    if(view == null){
      view = inflater.inflate(R.layout.file_item, null);
      holder = new ViewHolder(this);
      holder.nameView = (TextView) view.findViewById(R.id.file_name);
      holder.sizeView = (TextView) view.findViewById(R.id.file_size);
      holder.linkView = (TextView) view.findViewById(R.id.file_link);
      holder.dateView = (TextView) view.findViewById(R.id.file_date);
      holder.iconView = (ImageView) view.findViewById(R.id.file_icon);
      view.setTag(holder);
    }else holder = (ViewHolder) view.getTag();
    
    if(mode == 0){
      // A position past the end of the list skips binding and leaves the reused row's old content,
      // but the text sizes below are still applied.
      if(entries.size() > position){
        FileEntry entry = (FileEntry) entries.get(position);
        holder.nameView.setText(entry.name);
        // In select mode a selected entry is drawn in the selected color. Otherwise the normal
        // text color is set, which also clears any locate highlight left on a reused row.
        if(selectMode) holder.nameView.setTextColor(Main.instance.getResources().getColor(entry.selected ? R.color.selected : R.color.textc));
        else holder.nameView.setTextColor(Main.instance.getResources().getColor(R.color.textc)); 
        // A size of -1 leaves the size field blank.
        if(entry.size != -1) holder.sizeView.setText(FileUtils.formatSize(entry.size));
        else holder.sizeView.setText(null);
        // ThumbLoader picks the icon and remembers listView, so its handler can find the tagged
        // view later.
        entry.thumbLoader.bindView(holder.iconView, listView, this);
        // The ".." parent row shows no link marker or date.
        if(!entry.name.equals("..")){
          if(entry.link) holder.linkView.setText(" ->");
          else holder.linkView.setText(null);
          holder.dateView.setText(entry.dateText);
        }else{
          holder.linkView.setText(null);
          holder.dateView.setText(null);
        }
      }
    }else if(mode == 1){
      if(zipEntries.size() > position){
        ZipEntry2 entry = (ZipEntry2) zipEntries.get(position);
        holder.nameView.setText(Archive.getBaseName(entry.getName()));
        if(selectMode) holder.nameView.setTextColor(Main.instance.getResources().getColor(entry.selected ? R.color.selected : R.color.textc));
        else holder.nameView.setTextColor(Main.instance.getResources().getColor(R.color.textc));
        if(!entry.isDirectory()) holder.sizeView.setText(FileUtils.formatSize(entry.getSize()));
        else holder.sizeView.setText(null);
        // Image entries use their thumbnail loader only when thumbnails are enabled; every other
        // case falls back to a static icon.
        if(Main.showThumbnails && entry.mimeType.startsWith("image")){
          ((ThumbnailLoader) entry.thumbnailLoader).showIcon(holder.iconView, listView);
        }else{
          final ImageView iconView = holder.iconView;
          // ThumbHandler finds its view with findViewWithTag on its loader's tag, so clearing the
          // tag keeps it from drawing a late thumbnail into this reused row.
          iconView.setTag(null);
          // Tests run in order and the first match wins. Directories and .xml, .sh and .rc names
          // are decided by name before any MIME test, and .ttf is checked only after the MIME
          // tests fail.
          if(entry.isDirectory()) iconView.setImageResource(R.drawable.fi_dir);
          else if(entry.getName().toLowerCase().endsWith(".xml")) iconView.setImageResource(R.drawable.fi_xml);
          else if(entry.getName().toLowerCase().endsWith(".sh") || entry.getName().toLowerCase().endsWith(".rc")) iconView.setImageResource(R.drawable.fi_sh);
          else if(entry.mimeType.equals("application/vnd.android.package-archive")) iconView.setImageResource(R.drawable.fi_apk);
          else if(entry.mimeType.startsWith("video")) iconView.setImageResource(R.drawable.fi_video);
          else if(entry.mimeType.equals("text/plain")) iconView.setImageResource(R.drawable.fi_text);
          else if(entry.mimeType.equals("text/html")) iconView.setImageResource(R.drawable.fi_htm);
          else if(entry.mimeType.startsWith("audio")) iconView.setImageResource(R.drawable.fi_audio);
          else if(entry.mimeType.endsWith("zip") || entry.mimeType.endsWith("x-rar-compressed") || entry.mimeType.endsWith("x-tar")) iconView.setImageResource(R.drawable.fi_zip);
          else if(entry.mimeType.endsWith("msword")) iconView.setImageResource(R.drawable.fi_doc);
          else if(entry.mimeType.equals("application/pdf")) iconView.setImageResource(R.drawable.fi_pdf);
          else if(entry.mimeType.equals("application/vnd.ms-excel")) iconView.setImageResource(R.drawable.fi_xls);
          else if(entry.getName().toLowerCase().endsWith(".ttf")) iconView.setImageResource(R.drawable.fi_ttf);
          else if(entry.mimeType.startsWith("image")) iconView.setImageResource(R.drawable.fi_image);
          else iconView.setImageResource(R.drawable.fi_file);
        }
        if(!entry.getName().equals("..")){
          Date date = new Date(entry.getTime());
          holder.dateView.setText(dateFormat.format(date));
        }else holder.dateView.setText(null);
        // Zip and archive rows never show the link marker, so it is cleared on reused rows.
        holder.linkView.setText(null);
      }
    }else if(mode == 2){
      if(archiveEntries.size() > position){
        ArchiveEntry entry = (ArchiveEntry) archiveEntries.get(position);
        holder.nameView.setText(Archive.getBaseName(entry.getName()));
        if(selectMode) holder.nameView.setTextColor(Main.instance.getResources().getColor(entry.selected ? R.color.selected : R.color.textc));
        else holder.nameView.setTextColor(Main.instance.getResources().getColor(R.color.textc));
        if(!entry.isDirectory()) holder.sizeView.setText(FileUtils.formatSize(entry.getSize()));
        else holder.sizeView.setText(null);
        final ImageView iconView = holder.iconView;
        iconView.setTag(null);
        // Same order as mode 1, except that images are tested first among MIME types because
        // archive rows have no thumbnail path.
        if(entry.isDirectory()) iconView.setImageResource(R.drawable.fi_dir);
        else if(entry.getName().toLowerCase().endsWith(".xml")) iconView.setImageResource(R.drawable.fi_xml);
        else if(entry.getName().toLowerCase().endsWith(".sh") || entry.getName().toLowerCase().endsWith(".rc")) iconView.setImageResource(R.drawable.fi_sh);
        else{
          String mimeType = FileUtils.getMimeType(entry.getName());
          if(mimeType.startsWith("image")) iconView.setImageResource(R.drawable.fi_image);
          else if(mimeType.equals("application/vnd.android.package-archive")) iconView.setImageResource(R.drawable.fi_apk);
          else if(mimeType.startsWith("video")) iconView.setImageResource(R.drawable.fi_video);
          else if(mimeType.equals("text/plain")) iconView.setImageResource(R.drawable.fi_text);
          else if(mimeType.equals("text/html")) iconView.setImageResource(R.drawable.fi_htm);
          else if(mimeType.startsWith("audio")) iconView.setImageResource(R.drawable.fi_audio);
          else if(mimeType.endsWith("zip") || mimeType.endsWith("x-rar-compressed") || mimeType.endsWith("x-tar")) iconView.setImageResource(R.drawable.fi_zip);
          else if(mimeType.endsWith("msword")) iconView.setImageResource(R.drawable.fi_doc);
          else if(mimeType.equals("application/pdf")) iconView.setImageResource(R.drawable.fi_pdf);
          else if(mimeType.equals("application/vnd.ms-excel")) iconView.setImageResource(R.drawable.fi_xls);
          else if(entry.getName().toLowerCase().endsWith(".ttf")) iconView.setImageResource(R.drawable.fi_ttf);
          else iconView.setImageResource(R.drawable.fi_file);
        }
        if(!entry.getName().equals("..")){
          Date date = entry.getDate();
          holder.dateView.setText(dateFormat.format(date));
        }else holder.dateView.setText(null);
        holder.linkView.setText(null);
      }
    }
    // Applied on every bind, so rows pick up changes to the global settings.
    holder.nameView.setMaxLines(Main.maxLine);
    // listSize 1, 2 and 3 choose growing font sizes in sp; size 1, for example, gives 13 sp names
    // with 10 sp details. Any other value leaves the sizes the row already had.
    if(Main.listSize == 1){
      holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
      holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
      holder.linkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
      holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }else if(Main.listSize == 2){
      holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      holder.linkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    }else if(Main.listSize == 3){
      holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
      holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      holder.linkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    }
    return view;
  }
  
}
