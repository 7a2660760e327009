/*
 * Orders FileEntry objects for a file list. Directories come before files in either direction;
 * after that, entries are compared case-insensitively by name, type, size or extension, chosen by
 * sortMode. The descending flag reverses the result, except for name tie-breaks.
 */
package unnamed;

import java.util.Comparator;

public final class FileComparator implements Comparator{
  
  public int sortMode = 0;
  public boolean descending = false;
  
  public FileComparator(int mode, boolean descending){
    sortMode = mode;
    this.descending = descending;
  }
  
  /**
   * Splits at the last dot. If there is no dot, or the only dot is at index 0, the whole name is
   * the stem: ".bashrc" has stem ".bashrc" and an empty extension, while "a.tar.gz" gives stem
   * "a.tar" and extension "gz".
   */
  private FileNameParts splitName(String name){
    FileNameParts parts = new FileNameParts(this);
    int pos = name.lastIndexOf(".");
    if(pos <= 0){
      parts.stem = name;
      parts.extension = "";
    }else{
      parts.stem = name.substring(0, pos);
      parts.extension = name.substring(pos + 1, name.length());
    }
    return parts;
  }
  
  @Override
  public final int compare(Object p1, Object p2){
    FileEntry f1 = (FileEntry) p1, f2 = (FileEntry) p2;
    int ret = 0;
    boolean tieByName = false;
    // Returned before the descending flip, so folders stay on top in both directions.
    if(f1.directory && !f2.directory) return -1000;
    else if(!f1.directory && f2.directory) return 1000;
    if(sortMode == 0) ret = (f1.name.toLowerCase().compareTo(f2.name.toLowerCase())); //name
    else if(sortMode == 1){ //type
      ret = (f1.type.toLowerCase().compareTo(f2.type.toLowerCase()));
      if(ret == 0) tieByName = true;
      if(tieByName) ret = (f1.name.toLowerCase().compareTo(f2.name.toLowerCase()));
    }else if(sortMode == 2){ //size
      ret = (f1.size < f2.size) ? -1 : ((f1.size > f2.size) ? 1 : 0);
      if(ret == 0) tieByName = true;
      if(tieByName) ret = (f1.name.toLowerCase().compareTo(f2.name.toLowerCase()));
    }else if(sortMode == 3){ //extension
      FileNameParts n1 = splitName(f1.name.toLowerCase());
      FileNameParts n2 = splitName(f2.name.toLowerCase());
      ret = n1.extension.compareTo(n2.extension);
      // Equal extensions fall back to the stem, and the result is reversed in descending order; an
      // unknown sortMode leaves ret at 0.
      if(ret == 0) ret = n1.stem.compareTo(n2.stem);
    }
    // ties broken by name stay in ascending order
    if(tieByName) return ret;
    return descending ? -ret : ret;
  }
  
}
