/*
 * Carries one directory scan's entry list plus directory and file counts.
 */
package unnamed;

import java.util.ArrayList;

public final class ScanResult{
  
  public ArrayList entries = new ArrayList();
  public int dirCount = 0, fileCount = 0;
  
}
