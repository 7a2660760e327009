package unnamed;

public final class FileEntry2{
  
  public String parentPath;
  public String name;
  public String permissions = "---------";
  public String ownerName;
  public String groupName;
  public String type = "";
  public long size = -1;
  public String dateText;
  public boolean directory = false;
  public boolean link = false;
  public String linkTarget;
  public ThumbLoader thumbLoader;
  public boolean checked = false;
  
  public final void toggleChecked(){
    if(!name.equals("..")) checked = !checked;
  }
  
  public final void setChecked(boolean value){
    if(!name.equals("..")) checked = value;
  }
  
}
