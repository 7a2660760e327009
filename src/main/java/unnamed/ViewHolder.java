/*
 * Holds one list row's five views, stored as the row tag so recycled rows skip findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder{
  
  public TextView nameView;
  public TextView sizeView;
  public TextView linkView;
  public TextView dateView;
  public ImageView iconView;
  final FileListAdapter adapter;
  
  public ViewHolder(FileListAdapter adapter){
    this.adapter = adapter;
  }
  
}
