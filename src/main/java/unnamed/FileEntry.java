/*
 * Holds one listing row of a file panel, with its path, its permission string in "rwxr-xr-x" form,
 * its owner, size and link target. It also holds the row's selection flag.
 */
package unnamed;

public final class FileEntry{
  
  public String parentPath;
  public String name;
  public String permissions = "---------";
  public String ownerName;
  public String groupName;
  public String type = "";
  /**
   * -1 means the size is unknown.
   */
  public long size = -1;
  public String dateText;
  public boolean directory = false;
  public boolean link = false;
  public String linkTarget;
  public ThumbLoader thumbLoader;
  public boolean selected = false;
  
  /**
   * The ".." parent row can never be selected. Both methods ignore it.
   */
  public final void toggleSelected(){
    if(!name.equals("..")) selected = !selected;
  }
  
  public final void setSelected(boolean value){
    if(!name.equals("..")) selected = value;
  }
  
}
