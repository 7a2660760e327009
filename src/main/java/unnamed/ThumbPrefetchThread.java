/*
 * Decodes thumbnails in order for the visible rows and the next 20 below them, on a background
 * thread. It quits once the adapter's generation differs from the one it was started with, and
 * waits while the adapter is paused.
 */
package unnamed;

final class ThumbPrefetchThread extends Thread{
  
  final FileListAdapter adapter;
  private final int generation;
  
  ThumbPrefetchThread(FileListAdapter adapter, int generation){
    this.adapter = adapter;
    this.generation = generation;
  }
  
  @Override
  public final void run(){
    // wait until the list has been laid out
    while((adapter.listView.getLastVisiblePosition() == -1) && (generation == adapter.generation)){
      try{Thread.sleep(10);}
      catch(InterruptedException e){}
    }
    // A generation change during the layout wait means a newer listing or prefetch has taken over.
    if(generation != adapter.generation) return;
    int last;
    if(adapter.mode == 0){
      // With rows 0 to 9 visible and 100 entries, last is min(99, 29) = 29, so rows 0 to 29 are
      // loaded.
      last = Math.min(adapter.entries.size() - 1, adapter.listView.getLastVisiblePosition() + 20);
      for(int i = adapter.listView.getFirstVisiblePosition(); i <= last; i++){
        while(adapter.paused){
          try{Thread.sleep(1);}
          catch(InterruptedException e){}
        }
        // Size and generation are rechecked each step, because the list can be refilled while this
        // thread runs.
        if((generation != adapter.generation) || (i >= adapter.entries.size())) break;
        try{((FileEntry) adapter.entries.get(i)).thumbLoader.loadThumbnail(adapter);}
        catch(IndexOutOfBoundsException e){break;}
      }
    }else{
      last = Math.min(adapter.zipEntries.size() - 1, adapter.listView.getLastVisiblePosition() + 20);
      for(int i = adapter.listView.getFirstVisiblePosition(); i <= last; i++){
        while(adapter.paused){
          try{Thread.sleep(1);}
          catch(InterruptedException e){}
        }
        if((generation != adapter.generation) || (i >= adapter.zipEntries.size())) break;
        try{
          if(((ZipEntry2) adapter.zipEntries.get(i)).thumbnailLoader != null) ((ThumbnailLoader) ((ZipEntry2) adapter.zipEntries.get(i)).thumbnailLoader).loadThumbnail(adapter.owner.pathState);
        }
        catch(IndexOutOfBoundsException e){break;}
      }
    }
  }
  
}
