/*
 * Rescans browser.path on a background thread and compares the result with the displayed items,
 * position by position, on name, type and size. A listing that differs is applied and displayed,
 * and then message 0 goes to browser.handler. browser.busy is true from the start of the scan
 * until either outcome finishes.
 */
package unnamed;

final class ScanThread extends Thread{
  
  final FileBrowser browser;
  
  ScanThread(FileBrowser browser){
    this.browser = browser;
  }
  
  @Override
  public final void run(){
    browser.busy = true;
    ScanResult result = FileUtils.scanDirectory(browser.path, browser);
    browser.rawEntries = result.entries;
    // skip the refresh when the listing has not changed
    boolean equal = true;
    if(browser.rawEntries.size() != browser.items.size()) equal = false;
    else{
      for(int i = 0, count = browser.rawEntries.size(); i < count; i++){
        try{
          FileEntry f1 = (FileEntry) browser.rawEntries.get(i), f2 = (FileEntry) browser.items.get(i);
          if(!f1.name.equals(f2.name)) equal = false;
          else if(!f1.type.equals(f2.type)) equal = false;
          else if(f1.size != f2.size) equal = false;
        }
        catch(IndexOutOfBoundsException e){break;}
        if(!equal) break;
      }
    }
    if(!equal){
      browser.applyScanResult(result);
      browser.updateDisplay();
      browser.busy = false;
      browser.handler.sendEmptyMessage(0);
    }else{
      browser.rawEntries.clear();
      browser.busy = false;
    }
  }
  
}
