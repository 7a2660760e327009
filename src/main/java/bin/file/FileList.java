/*
 * Shows one pane of a two-pane file browser. It lists a disk directory when adapter.mark is 0,
 * TreeEntry archive entries in zfiles when it is 1, and RarEntry entries in rfiles when it is 2.
 * Loading, sorting and opening run as task objects started from here, while the loadingView stays
 * visible. Row taps either move through folders or, while adapter.seling is set, change the
 * selection; selnum, the row colours and the toolbar's select bar are kept in step. Before moving
 * into a folder, the scroll position is saved in positions; readrecorded restores it when going
 * back. setList must run before any other call, because it creates adapter, lv and mHandler.
 */
package bin.file;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import bin.file.compress.OpenRfile;
import bin.file.compress.OpenZfile;
import bin.file.compress.Tree;
import bin.main.ToolBar;
import bin.mt.Main;
import bin.rar.model.RarEntry;
import bin.util.FileInfoLookup;
import bin.util.FileViewHolder;
import bin.util.PermissionChecker;
import bin.zip.TreeEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileList implements OnScrollListener,OnItemClickListener{
      /**
       * path is the directory being listed. lastPath is resolved by refreshRW into absPath. info
       * holds the folder and file count text built by refreshInfo.
       */
      public String path,absPath,lastPath,info;
      /**
       * Labels for the folder and file counts in info, read once when the class loads.
       */
      static private String file=Main.getStr(2131034225);  static private String dir=Main.getStr(2131034226);
      /**
       * RW holds the write check from refreshRW. left tells which pane this is. batch means the
       * next two taps select a range. setLastSelection and toFirst tell readrecorded how to scroll
       * once a list is loaded.
       */
      public ListView lv;  public boolean RW,left,descending,waiting,batch; private boolean setLastSelection,toFirst; 
      public List files=new java.util.ArrayList<FileInfo>();  
      public List zfiles=new java.util.ArrayList<TreeEntry>();
      public List rfiles=new java.util.ArrayList<RarEntry>();
      public FileAdapter adapter; public View loadingView; 
      public FileList(String path,boolean left) {
          this.path=path;this.left=left;RW=false;  descending=false;
          adapter=null;lv=null;info="";  px=0;batch=setLastSelection=false;
          batchPosition=-1;firstList=true;waiting=true; selnum=0;
          lastPath=absPath="";locate=null;toFirst=true;
      }
      /**
       * positions holds saved first-visible rows, with the slot picked by path length.
       * batchPosition is the first tap of a range, or -1 if none yet. locate is a name that
       * readrecorded scrolls to after loading.
       */
      public int px; int selnum; private int batchPosition; private boolean firstList; public String locate; int[] positions=new int[500];
      Handler mHandler; boolean inCopyRefresh; public Tree tree;
      /**
       * The slot is the length of the current location minus one. For a disk path "/sdcard/" (8
       * chars) that is slot 7; inside an archive, the archive path and the inner path lengths are
       * added. Any two locations of equal length share a slot, and lengths of 501 or more are not
       * saved.
       */
      final void recorded(){ int n=adapter.mark!=0?tree.filePath.length()+tree.path.length()-1:path.length()-1;
        if(n<500)positions[n]=lv.getFirstVisiblePosition();
      }
      /**
       * Snapshots of the loaded lists that refreshInfo counts over; they are filled outside this
       * class.
       */
      ArrayList tmp,ztmp,rtmp;
      final void refreshInfo(){
             // In both archive modes the folder count starts at -1, so one folder entry is left
             // out of the total.
             if(adapter.mark==1){int a=-1,b=0;
                 Iterator it=ztmp.iterator();  while(it.hasNext())
                     if(((TreeEntry)it.next()).isDirectory())a++;
                     else b++;info=new StringBuffer(dir).append(":").append(a).append(",").append(file).append(":").append(b).toString();
             }else if(adapter.mark==2){int a=-1,b=0;
                 Iterator it=rtmp.iterator();  while(it.hasNext())
                     if(((RarEntry)it.next()).isDirectory())a++;
                     else b++;info=new StringBuffer(dir).append(":").append(a).append(",").append(file).append(":").append(b).toString();
             }else{
               // Only the first disk listing counts tmp itself; later ones use the counters kept
               // in FileInfoLookup. With "..", 3 folders and 2 files under "/sdcard/", dirCount
               // ends at 4-1=3. At the root "/" (length 1) nothing is taken off.
               if(firstList){int fileCount=0,dirCount=0;
                   Iterator it=tmp.iterator();while(it.hasNext())
                       if(((FileInfo)it.next()).isDirectory)dirCount++;
                       else fileCount++;if(path.length()>1)dirCount--;
                   info=new StringBuffer(dir).append(":").append(dirCount).append(",").append(file).append(":").append(fileCount).toString();firstList=false;
               }else info=new StringBuffer(dir).append(":").append(FileInfoLookup.dirCount).append(",").append(file).append(":").append(FileInfoLookup.fileCount).toString();
             }
      }
      /**
       * Setting setLastSelection makes readrecorded bring back the scroll position saved before
       * this folder was entered.
       */
      public void back(String path){setLastSelection=true;listFiles(path);}
      /**
       * Runs only for a disk listing that is not inside a copy refresh. Any exception, such as a
       * null adapter before setList, is ignored.
       */
      public void backstageRefresh(){try{if(adapter.mark==0&&!inCopyRefresh)new BackstageRefreshTask(this).start();}catch(Exception e){}}
      public void listFiles(){listFiles(path);}
      public void listFiles(final String path){
          // Leaving an archive resets the mode, empties both entry lists and closes the tree
          // before the disk listing starts.
          if(adapter.mark!=0){adapter.mark=0;zfiles.clear();rfiles.clear();tree.close();tree=null;}  loadingView.setVisibility(View.VISIBLE);
          // A pending select bar is hidden, so it does not stay up over the new listing.
          if(ToolBar.readyforsel){ToolBar.selectBar.setVisibility(View.INVISIBLE);ToolBar.readyforsel=false;}
          new ListFilesTask(this, path).start();
      }
      public void listRfiles(){
    	  loadingView.setVisibility(View.VISIBLE);
          if(ToolBar.readyforsel){ToolBar.selectBar.setVisibility(View.INVISIBLE);ToolBar.readyforsel=false;}
          // The callback wraps this pane so the task can report back to it when done.
          RarListCallback wrapper=new RarListCallback(this);
          new RarListTask(this, wrapper).start();
      }
      public void listZfiles(){
    	  loadingView.setVisibility(View.VISIBLE);
          if(ToolBar.readyforsel){ToolBar.selectBar.setVisibility(View.INVISIBLE);ToolBar.readyforsel=false;}
          ZipListCallback wrapper=new ZipListCallback(this);
          new ZipListTask(this, wrapper).start();
      }
      @Override public void onItemClick(AdapterView a,View v,int p,long i) {
          // Position p indexes the list that belongs to the current mode: files, zfiles or rfiles.
          FileViewHolder tag;if(adapter.mark==0){FileInfo fi=(FileInfo)files.get(p);
          if(adapter.seling){
              // The ".." row can never be selected.
              if(!fi.Name.equals("..")){
                    if(batch){
                        // The second tap of a range selects every row between the two taps,
                        // inclusive; for example, taps at 3 and then 7 select rows 3 to 7. Only
                        // rows on screen are recoloured, then selnum is counted again from
                        // scratch.
                        if(batchPosition!=-1){  int j=Math.min(p, batchPosition);int k=Math.max(p, batchPosition);
                             for(;j<=k;j++)((FileInfo)files.get(j)).sel(true);
                             j=lv.getFirstVisiblePosition();k=lv.getLastVisiblePosition();
                             // getChildAt takes an index counted from the first visible row, so
                             // the adapter position is shifted by getFirstVisiblePosition.
                             // Recycled rows can have no tag, hence the null check.
                             for(;j<=k;j++){if(((FileInfo)files.get(j)).isSel){tag=(FileViewHolder)lv.getChildAt(j-lv.getFirstVisiblePosition()).getTag();
                                   if(tag!=null)tag.nameView.setTextColor(Main.m.getResources().getColor(2131099656));
                             }}
                             batch=false;Main.batchv1.setVisibility(View.VISIBLE);Main.batchv2.setVisibility(View.INVISIBLE);selnum=0;
                             for(j=0,k=files.size();j<k;j++)if(((FileInfo)files.get(j)).isSel)selnum++;  return;
                        }else{batchPosition=p;fi.sel(true);tag=(FileViewHolder)v.getTag();tag.nameView.setTextColor(Main.m.getResources().getColor(2131099656));}
                    }else{fi.sel();
                        // A single tap toggles the row and moves selnum by one. Once selnum drops
                        // to zero or below, selection mode ends.
                        if(fi.isSel)selnum++;else selnum--;
                        tag=(FileViewHolder)v.getTag();
                        tag.nameView.setTextColor(Main.m.getResources().getColor(fi.isSel?2131099656:2131099651));
                        if(selnum<=0)this.sel_cancel();
                    }}
          }else if(fi.isDirectory)if(fi.Name.equals("..")){back(new File(fi.Path).getParent());
          }else{recorded();toFirst=true;listFiles(new StringBuilder(fi.Path).append(fi.Name).toString());
          }else FileUtil.openFile(new StringBuilder(fi.Path).append(fi.Name).toString());
          }else if(adapter.mark==1){
              // The archive modes repeat the disk-mode selection logic, using setSelected and
              // toggleSelected on their entries.
              TreeEntry fi=(TreeEntry)zfiles.get(p);
              if(adapter.seling){
                  if(!fi.getName().equals("..")){
                        if(batch){
                            if(batchPosition!=-1){  int j=Math.min(p, batchPosition);int k=Math.max(p, batchPosition);
                                 for(;j<=k;j++)((TreeEntry)zfiles.get(j)).setSelected(true);
                                 j=lv.getFirstVisiblePosition();k=lv.getLastVisiblePosition();
                                 for(;j<=k;j++){if(((TreeEntry)zfiles.get(j)).selected){tag=(FileViewHolder)lv.getChildAt(j-lv.getFirstVisiblePosition()).getTag();
                                       if(tag!=null)tag.nameView.setTextColor(Main.m.getResources().getColor(2131099656));
                                 }}
                                 batch=false;Main.batchv1.setVisibility(View.VISIBLE);Main.batchv2.setVisibility(View.INVISIBLE);selnum=0;
                                 for(j=0,k=zfiles.size();j<k;j++)if(((TreeEntry)zfiles.get(j)).selected)selnum++;  return;
                            }else{batchPosition=p;fi.selected=true;tag=(FileViewHolder)v.getTag();tag.nameView.setTextColor(Main.m.getResources().getColor(2131099656));}
                        }else{fi.toggleSelected();
                            if(fi.selected)selnum++;else selnum--;
                            tag=(FileViewHolder)v.getTag();
                            tag.nameView.setTextColor(Main.m.getResources().getColor(fi.selected?2131099656:2131099651));
                            if(selnum<=0)this.sel_cancel();
                        }}
              }else if(fi.isDirectory()){if(!fi.getName().equals("..")){recorded();tree.path=fi.getName();listZfiles();toFirst=true;
              }else zBack();
              }else if(FileUtil.canOpenInZip(fi.getName()))new OpenZfile(fi,true);
              else Main.message(2131034390);
          }else if(adapter.mark==2){
              final RarEntry fi=(RarEntry)rfiles.get(p);
              if(adapter.seling){
                  if(!fi.getName().equals("..")){
                        if(batch){
                            if(batchPosition!=-1){  int j=Math.min(p, batchPosition);int k=Math.max(p, batchPosition);
                                 for(;j<=k;j++)((RarEntry)rfiles.get(j)).setSelected(true);
                                 j=lv.getFirstVisiblePosition();k=lv.getLastVisiblePosition();
                                 for(;j<=k;j++){if(((RarEntry)rfiles.get(j)).selected){tag=(FileViewHolder)lv.getChildAt(j-lv.getFirstVisiblePosition()).getTag();
                                       if(tag!=null)tag.nameView.setTextColor(Main.m.getResources().getColor(2131099656));
                                 }}
                                 batch=false;Main.batchv1.setVisibility(View.VISIBLE);Main.batchv2.setVisibility(View.INVISIBLE);selnum=0;
                                 for(j=0,k=rfiles.size();j<k;j++)if(((RarEntry)rfiles.get(j)).selected)selnum++;  return;
                            }else{batchPosition=p;fi.selected=true;tag=(FileViewHolder)v.getTag();tag.nameView.setTextColor(Main.m.getResources().getColor(2131099656));}
                        }else{fi.toggleSelected();
                            if(fi.selected)selnum++;else selnum--;
                            tag=(FileViewHolder)v.getTag();
                            tag.nameView.setTextColor(Main.m.getResources().getColor(fi.selected?2131099656:2131099651));
                            if(selnum<=0)this.sel_cancel();
                        }}
              }else if(fi.isDirectory()){if(!fi.getName().equals("..")){recorded();tree.path=new StringBuilder(fi.getName()).append("/").toString();listRfiles();toFirst=true;
              }else zBack();
              }else new OpenRfile(fi,true);
          }
      }
      @Override
      public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount){}

      @Override
      public void onScrollStateChanged(AbsListView view,int scrollState){
          // Mode 2 ignores scroll state. In the other modes, icons load when scrolling stops;
          // during a scroll, adapter.tm is bumped and busy is set.
          if(adapter.mark==0||adapter.mark==1)
          switch(scrollState){
              case OnScrollListener.SCROLL_STATE_IDLE:adapter.loadIcon();break;
              default:adapter.tm++;adapter.busy=true;break;
          }
      }
      /**
       * These do the same as tapping a folder row in the matching mode, so other code can open a
       * location directly.
       */
      public void open(final RarEntry fi){recorded();tree.path=new StringBuilder(fi.getName()).append("/").toString();listRfiles();toFirst=true;}
      public void open(final TreeEntry fi){recorded();tree.path=fi.getName();listZfiles();toFirst=true;}
      public void open(final String path){recorded();toFirst=true;listFiles(path);}
      /**
       * If the other pane already shows the same archive, by name, in the same mode and under the
       * same absPath, a message is shown and nothing is opened.
       */
      public void openRar(final String p){FileList f=left?Main.fl2:Main.fl1;
          if(f.adapter.mark==2&&f.absPath.equals(absPath)&&Tree.getName(p).equals(Tree.getName(f.tree.filePath))){Main.message(2131034357);}
          else{loadingView.setVisibility(View.VISIBLE);OpenRarCallback wrapper=new OpenRarCallback(this);
          new OpenRarTask(this, p, wrapper).start();}
      }
      public void openZip(final String p){FileList f=left?Main.fl2:Main.fl1;
          if(f.adapter.mark==1&&f.absPath.equals(absPath)&&Tree.getName(p).equals(Tree.getName(f.tree.filePath))){Main.message(2131034357);}
          else{loadingView.setVisibility(View.VISIBLE);OpenZipCallback wrapper=new OpenZipCallback(this);
          new OpenZipTask(this, p, wrapper).start();}
      }
      public void readrecorded(){
          // A saved slot is used once and then set back to zero, so a later back with no save
          // scrolls to the top.
          if(setLastSelection){final int n=adapter.mark!=0?tree.filePath.length()+tree.path.length()-1:path.length()-1;
                if(n<500){
                      lv.setSelection(positions[n]);positions[n]=0;
                }setLastSelection=false;
          }else if(locate!=null){
              // The first row whose name equals locate is chosen. Selection lands one row above
              // it, or at 0, and LocateTask carries on from there. locate is cleared whether or
              // not a match was found.
              int i=0,size=files.size();
              for(;i<size;i++)if(((FileInfo)files.get(i)).Name.equals(locate)){
            	  lv.setSelection(Math.max(i-1, 0));
                  final LocateCallback w=new LocateCallback(this);
                  new LocateTask(this, i, w).start();
                  break;
              }locate=null;
          }else if(toFirst){lv.setSelection(0);toFirst=false;}
      }
      public void refreshA(){
    	  // a_ is shown only for the right pane.
    	  Main.m.a_rw.setVisibility(RW?View.VISIBLE:View.INVISIBLE);
          Main.m.a_.setVisibility(left?View.INVISIBLE:View.VISIBLE);
      }
      public void refreshRW(){  
    	  // absPath must be resolved first, because the write check reads the new value.
    	  absPath=PermissionChecker.resolvePath(lastPath);RW=PermissionChecker.isWritable(absPath);
      }
      public void refreshSize(){
          // Each pane writes to its own size label.
          if(this.left)Main.m.a_size.setText(PermissionChecker.sizeText(absPath));
          else Main.m.a_size2.setText(PermissionChecker.sizeText(absPath));
      }
      public void refreshSort(){
    	  loadingView.setVisibility(View.VISIBLE);
          final SortCallback wrapper=new SortCallback(this);
          new SortTask(this, wrapper).start();
      }
      public void refreshZipFile(){
    	  loadingView.setVisibility(View.VISIBLE);
          final RefreshZipCallback wrapper=new RefreshZipCallback(this);
      	  new RefreshZipTask(this, wrapper).start();
      }
      /**
       * The early return checks files, whatever the current mode.
       */
      public void sel_all(){if(files.size()==0)return;
          int i,k;this.adapter.seling=true;ToolBar.readyforsel=false;FileViewHolder tag;
          switch(adapter.mark){
              case 0:for(i=0,k=files.size();i<k;i++)((FileInfo)files.get(i)).sel(true);
                     for(i=lv.getFirstVisiblePosition(),k=lv.getLastVisiblePosition();i<=k;i++){
                         tag=(FileViewHolder)lv.getChildAt(i-lv.getFirstVisiblePosition()).getTag();
                         // The ".." row keeps its normal colour, and the count leaves it out when
                         // it comes first.
                         if(tag!=null)if(!tag.nameView.getText().toString().equals(".."))tag.nameView.setTextColor(Main.m.getResources().getColor(2131099656));
                     }if(((FileInfo)files.get(0)).Name.equals(".."))this.selnum=files.size()-1;else this.selnum=files.size();break;    
              case 1:for(i=0,k=zfiles.size();i<k;i++)((TreeEntry)zfiles.get(i)).setSelected(true);
                     for(i=lv.getFirstVisiblePosition(),k=lv.getLastVisiblePosition();i<=k;i++){
                         tag=(FileViewHolder)lv.getChildAt(i-lv.getFirstVisiblePosition()).getTag();
                         if(tag!=null)if(!tag.nameView.getText().toString().equals(".."))tag.nameView.setTextColor(Main.m.getResources().getColor(2131099656));
                     }this.selnum=zfiles.size()-1;break;
              case 2:for(i=0,k=rfiles.size();i<k;i++)((RarEntry)rfiles.get(i)).setSelected(true);
                     for(i=lv.getFirstVisiblePosition(),k=lv.getLastVisiblePosition();i<=k;i++){
                         tag=(FileViewHolder)lv.getChildAt(i-lv.getFirstVisiblePosition()).getTag();
                         if(tag!=null)if(!tag.nameView.getText().toString().equals(".."))tag.nameView.setTextColor(Main.m.getResources().getColor(2131099656));
                     }this.selnum=rfiles.size()-1;break;          
          }
      }
      public void sel_batch(){
          // Each call flips range mode and forgets any first tap. batchv1 and batchv2 swap to show
          // which mode is active.
          this.adapter.seling=true;ToolBar.readyforsel=false;batchPosition=-1;this.batch=!this.batch;
          if(this.batch){Main.batchv1.setVisibility(View.INVISIBLE);Main.batchv2.setVisibility(View.VISIBLE);}
          else{Main.batchv1.setVisibility(View.VISIBLE);Main.batchv2.setVisibility(View.INVISIBLE);}
      }
      public void sel_cancel(){
          ToolBar.readyforsel=false;this.adapter.seling=false;this.batch=false;
          FileViewHolder tag;
          // Rows are cleared and recoloured only if something was selected. The select bar is
          // hidden in every case.
          if(this.selnum>0){
              switch(adapter.mark){
                  case 0:for(int i=0,k=files.size();i<k;i++)((FileInfo)files.get(i)).sel(false);
                          for(int i=lv.getFirstVisiblePosition(),k=lv.getLastVisiblePosition();i<=k;i++){
                              tag=(FileViewHolder)lv.getChildAt(i-lv.getFirstVisiblePosition()).getTag();
                              if(tag!=null)tag.nameView.setTextColor(Main.m.getResources().getColor(2131099651));
                          }break;
                  case 1:for(int i=0,k=zfiles.size();i<k;i++)((TreeEntry)zfiles.get(i)).setSelected(false);
                          for(int i=lv.getFirstVisiblePosition(),k=lv.getLastVisiblePosition();i<=k;i++){
                              tag=(FileViewHolder)lv.getChildAt(i-lv.getFirstVisiblePosition()).getTag();
                              if(tag!=null)tag.nameView.setTextColor(Main.m.getResources().getColor(2131099651));
                          }break;
                  case 2:for(int i=0,k=rfiles.size();i<k;i++)((RarEntry)rfiles.get(i)).setSelected(false);
                          for(int i=lv.getFirstVisiblePosition(),k=lv.getLastVisiblePosition();i<=k;i++){
                              tag=(FileViewHolder)lv.getChildAt(i-lv.getFirstVisiblePosition()).getTag();
                              if(tag!=null)tag.nameView.setTextColor(Main.m.getResources().getColor(2131099651));
                          }break;
              }selnum=0;
          }ToolBar.selectBar.setVisibility(View.INVISIBLE);
      }
      /**
       * Inverts every row. The new count is the total, less ".." when it comes first, minus the
       * old count; for example, 10 rows with ".." and 3 selected gives 9-3=6. If no row ends up
       * selected, selection mode ends.
       */
      public void sel_instead(){if(files.size()==0)return;
          int i,k;this.adapter.seling=true;ToolBar.readyforsel=false;FileViewHolder tag;
          switch(adapter.mark){
              case 0:for(i=0,k=files.size();i<k;i++)((FileInfo)files.get(i)).sel();
                     for(i=lv.getFirstVisiblePosition(),k=lv.getLastVisiblePosition();i<=k;i++){
                         tag=(FileViewHolder)lv.getChildAt(i-lv.getFirstVisiblePosition()).getTag();
                         // Unlike sel_all, there is no null check on the tag here.
                         if(!tag.nameView.getText().toString().equals(".."))tag.nameView.setTextColor(Main.m.getResources().getColor(((FileInfo)files.get(i)).isSel?2131099656:2131099651));
                     }if(((FileInfo)files.get(0)).Name.equals(".."))this.selnum=files.size()-1-this.selnum;else this.selnum=files.size()-this.selnum;  
                     if(selnum<=0)this.sel_cancel();break;
              case 1:for(i=0,k=zfiles.size();i<k;i++)((TreeEntry)zfiles.get(i)).toggleSelected();
                     for(i=lv.getFirstVisiblePosition(),k=lv.getLastVisiblePosition();i<=k;i++){
                         tag=(FileViewHolder)lv.getChildAt(i-lv.getFirstVisiblePosition()).getTag();
                         if(!tag.nameView.getText().toString().equals(".."))tag.nameView.setTextColor(Main.m.getResources().getColor(((TreeEntry)zfiles.get(i)).selected?2131099656:2131099651));
                     }if(((TreeEntry)zfiles.get(0)).getName().equals(".."))this.selnum=zfiles.size()-1-this.selnum;else this.selnum=zfiles.size()-this.selnum; 
                     if(selnum<=0)this.sel_cancel();break;
              case 2:for(i=0,k=rfiles.size();i<k;i++)((RarEntry)rfiles.get(i)).toggleSelected();
                     for(i=lv.getFirstVisiblePosition(),k=lv.getLastVisiblePosition();i<=k;i++){
                         tag=(FileViewHolder)lv.getChildAt(i-lv.getFirstVisiblePosition()).getTag();
                         if(!tag.nameView.getText().toString().equals(".."))tag.nameView.setTextColor(Main.m.getResources().getColor(((RarEntry)rfiles.get(i)).selected?2131099656:2131099651));
                     }if(((RarEntry)rfiles.get(0)).getName().equals(".."))this.selnum=rfiles.size()-1-this.selnum;else this.selnum=rfiles.size()-this.selnum; 
                     if(selnum<=0)this.sel_cancel();break;
          }
      }
      public void setHome(){
          // Each pane stores its own home path under its own key. commit writes it before
          // returning.
          SharedPreferences.Editor editor=Main.ini.edit();editor.putString(left?"home1":"home2",path);editor.commit();
      }
      public void setList(ListView lv,View loadingView){
          // mHandler and the adapter are created here, so no list call should come before this
          // method.
          this.lv=lv;this.loadingView=loadingView;mHandler=new FileListHandler(this);
          Main.m.registerForContextMenu(this.lv);
          // The adapter gets the same three list objects that the tasks fill, so they are cleared
          // in place and never replaced.
          this.adapter=new FileAdapter(files,zfiles,rfiles,this);
          this.lv.setAdapter(this.adapter);
          this.lv.setOnItemClickListener(this);
          this.lv.setOnTouchListener(new FileListTouchListener(this));
          this.lv.setOnItemLongClickListener(new FileListLongClickListener(this));
          this.lv.setOnScrollListener(this);
          this.listFiles();
      }
      /**
       * When the disk path is already shown, it only scrolls to locate and does not reload.
       * Otherwise it leaves any archive and lists p, and readrecorded then uses locate.
       */
      public void setPosition(final String p,final String locate){
          this.locate=locate;
          if(adapter.mark==0){
              if(p.equals(path)){readrecorded();return;}
          }else{adapter.mark=0;zfiles.clear();rfiles.clear();tree.close();tree=null;
          }listFiles(p);
      }
      public void zBack(){
          // tree.back() returning true means there is still a level inside the archive, so the
          // current mode reloads. Returning false leaves the archive and lists path on disk. Both
          // cases restore the saved scroll position.
          if(this.tree.back()){setLastSelection=true;
              if(this.adapter.mark==1){this.listZfiles();
              }else if(this.adapter.mark==2){this.listRfiles();}
          }else{adapter.mark=0;setLastSelection=true;zfiles.clear();rfiles.clear();tree.close();tree=null;listFiles();}
      }
}
