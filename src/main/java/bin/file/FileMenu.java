/*
 * Builds one action dialog that serves every kind of selection in the file browser: one or many
 * local files, zip tree entries, or rar entries. Each show, showFh or showZe call stores the
 * selection and clears the fields of the other kinds. It then enables or grays the buttons for
 * that kind and picks sign from the other pane's adapter mark. onClick dispatches through sign to
 * fromfile, fromzip or fromrar, which check the panes' RW flags and pass the work to confirm
 * dialogs or helper classes. Long presses on local files record a pending copy or move in static
 * fields, and CopyOrMove later pastes it into the current pane.
 */
package bin.file;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import bin.rar.archive.RarEntry;
import bin.ui.ActionDialog;
import bin.ui.ConfirmDialog;
import bin.ui.PermissionChecker;
import bin.file.compress.CreateZip;
import bin.file.compress.FileAddtoZip;
import bin.file.compress.OpenRfile;
import bin.file.compress.OpenZfile;
import bin.file.compress.RfileProperty;
import bin.file.compress.Tree;
import bin.file.compress.ZfileAddtoZip;
import bin.file.compress.ZfileProperty;
import bin.file.compress.ZfileRename;
import bin.zip.TreeEntry;
import bin.mt.Main;
import bin.mt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance listens to every button and to the title of its dialog. Both listeners act on the
 * mode chosen by the last show call, so a show method must run before any click is handled.
 */
public class FileMenu implements View.OnClickListener,View.OnLongClickListener {  
	  
	/**
	 * Names of the items picked for a pending paste, taken from getNames. The field is static, so
	 * the pending paste survives dismissing the dialog and is shared by every instance.
	 */
	private static String[] temp = null;
	/**
	 * Folder the pending items came from; CopyOrMove does nothing when the current pane's path
	 * equals this one.
	 */
	private static String tempPath = null;
	
	// pending paste operation: 0 none, COPY or MOVE
	private static int method = 0;
	private static final int COPY = 0x1;
	private static final int MOVE = 0x2;
	
	/**
	 * Multi-selection of local FileInfo objects. It is set only by show(ArrayList) and is null
	 * whenever fileInfo is set, which is how the handlers tell one item from many.
	 */
	private ArrayList fileInfos;
	private FileInfo fileInfo;

	/**
	 * Rar selection, kept the same way as fileInfos and fileInfo: a show method fills either the
	 * list or the single entry and nulls all the others.
	 */
	private ArrayList rarEntries;
	private RarEntry rarEntry;
	
	/**
	 * Zip tree selection; getZnames reads the list only when zipEntry is null.
	 */
	private ArrayList zipEntries;
	private TreeEntry zipEntry;

	// 0/1: local files, 2/3: zip entries, 4: rar entries
	private int sign;

	private ActionDialog dialog;
	/**
	 * Header that shows the single name or the item count; tapping it copies the name.
	 */
	private TextView title;
	/**
	 * Eleven buttons in viewids order. The handlers compare the clicked View against these slots
	 * by index, so the order of viewids fixes what each index means.
	 */
	private View actionButtons[] = new View[11];
	/**
	 * Nine labels in labelids order. The show methods pair label slots with button slots of other
	 * indexes, such as button 4 with label 2, button 0 with label 6, and button 2 with label 8.
	 */
	private TextView actionLabels[] = new TextView[9];	
	
	public FileMenu(){
		
		// Binds the dialog's views once. The two arrays are sized exactly for the id lists below,
		// so adding an id also needs a larger array.
		dialog = new ActionDialog(R.layout.action_item,(byte) 0);
		int viewids[]={
				R.id.copy,R.id.move,R.id.delete,R.id.rename,R.id.open,R.id.link
				,R.id.permission,R.id.zip,R.id.proper,R.id.bookmark,R.id.sendfile};
		title = (TextView) dialog.findViewById(R.id.fileName);		
		title.setOnClickListener(this);
		for(int x=0;x<viewids.length;x++){
			actionButtons[x] = dialog.findViewById(viewids[x]);
			actionButtons[x].setOnClickListener(this);			
		}
		
		// Only the first, second, third and fifth buttons take long presses. onLongClick maps them
		// to: record a copy, record a move, cancel the pending paste, and paste.
		actionButtons[0].setOnLongClickListener(this);
		actionButtons[1].setOnLongClickListener(this);
		actionButtons[2].setOnLongClickListener(this);
		actionButtons[4].setOnLongClickListener(this);
		
		int labelids[]={R.id.paste,R.id.cop,R.id.mov,R.id.del,
				R.id.ren,R.id.lin,R.id.per,R.id.zi,R.id.pro};
		for(int x=0;x<labelids.length;x++){
			actionLabels[x] = (TextView) dialog.findViewById(labelids[x]);
		}
	}
	
	/**
	 * Puts the trimmed text on the clipboard and confirms with a message; only the title tap calls
	 * it.
	 */
	private void copyText(String cs){
		ClipboardManager cm = (ClipboardManager)Main.m.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(cs.trim());
		Main.message(R.string.copied);
	}
	
	/**
	 * Handles a button for local files, where fl is the current pane and fl2 the other one. A
	 * branch that writes first checks the RW flag of the pane it writes to; on failure it
	 * dismisses, shows a message and returns. Every other branch falls through to the dismiss at
	 * the end. Grayed buttons are not clickable, so branches that read fileInfo directly rely on
	 * show(FileInfo) having run.
	 */
	private void fromfile(View view){
		FileList fl = Main.getFL();
		FileList fl2 =  Main.getFL2();
		
		// Copy only needs the destination pane to be writable. With sign 0 both panes are local
		// and must show different folders; with sign 1 the names go to FileAddtoZip instead.
		if (view == actionButtons[0]) {
			if(!fl2.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			if(sign==0){
				if(fl.absPath.equals(fl2.absPath)){
					Main.message(R.string.err_selectother);
				}else{
					new ConfirmDialog().show(title.getText().toString(), 
						new StringBuffer(Main.getStr(R.string.copyWarning))
						.append("\n")
						.append(fl2.path)
						.toString(),									
						new CopyConfirm(this,fl,fl2));
				}
			}else{
				new FileAddtoZip(getNames());
			}
		}else if (view == actionButtons[1]) {
			// Move needs both panes writable, unlike copy, and the two folders must differ.
			if(!fl.RW||!fl2.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			if(fl.absPath.equals(fl2.absPath)){
				Main.message(R.string.err_selectother1);				
			}else{
				new ConfirmDialog().show(title.getText().toString(),
						new StringBuffer(Main.getStr(R.string.moveWarning))
						.append("\n")
						.append(fl2.path)
						.toString(),						
						new MoveConfirm(this,fl,fl2));
			}
		}else if (view == actionButtons[2]) {
			if(!fl.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			new ConfirmDialog().show(title.getText().toString(),
					 Main.getStr(R.string.deleteWarning),
					 new DeleteConfirm(this,fl));				
		}else if (view == actionButtons[3]) {
			if(!fl.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			// A single item is renamed by its full path, made by joining Path directly to Name.
			// Several items are passed as bare names plus the current pane's folder.
			if(fileInfo!=null)
				new Rename(new File(new StringBuilder(String.valueOf(fileInfo.Path)).append(fileInfo.Name).toString()));
			else
				new Rename(getNames(),fl.path);
		}else if (view == actionButtons[4]) {
			// Open is clickable only after show(FileInfo), so fileInfo is set here. A folder opens
			// inside the current pane instead of going to Open.
			if(fileInfo.isDirectory){
				fl.open(new StringBuilder(String.valueOf(fileInfo.Path)).append(fileInfo.Name).toString());
			}else
				new Open(new File(new StringBuilder(String.valueOf(fileInfo.Path)).append(fileInfo.Name).toString()));
		}else if (view == actionButtons[5]) {
			if(!fl2.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			// Within one folder, a link needs a single item and is made by Link. Across folders,
			// the confirm dialog links into the other pane.
			if(fl.absPath.equals(fl2.absPath)){
				if(fileInfo!=null)
					new Link(fileInfo.Name,fileInfo.Path);
				else
					Main.message(R.string.err_select);
			}else{
				new ConfirmDialog().show(title.getText().toString(), 
					new StringBuffer(Main.getStr(R.string.LinkWarning))
					.append("\n")
					.append(fl2.path)
					.toString(),									
					new LinkConfirm(this,fl,fl2));
			}
		}else if (view == actionButtons[6]) {
			// For a single item under a mounted path, the mount point must be made writable first,
			// and that check replaces the RW check. Otherwise the pane's RW flag decides. The full
			// path here is built from the pane's path, not from fileInfo.Path.
			if(fileInfo!=null&&PermissionChecker.isMountedPath(new StringBuilder(String.valueOf(fl.path)).append(fileInfo.Name).toString())){
				if(!PermissionChecker.ensureWritable(PermissionChecker.getMountPoint(
					new StringBuilder(String.valueOf(fl.path)).append(fileInfo.Name).toString()))){
					dialog.dismiss();
					Main.messagel(String.format(Main.getStr(R.string.def_tip), fileInfo.Name));
					return;
				}
			}else if(!fl.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			if(fileInfo!=null)
				new ChangePermission(fileInfo);
			else
				new ChangePermission(getNames(),fl.path,title.getText().toString());
			
		}else if (view == actionButtons[7]) {
			// Names the archive after the item, in the item's own folder, cutting at the last dot.
			// For example, report.txt gives report.zip, a.b.c gives a.b.zip, and notes, which has
			// no dot, gives notes.zip. Several items are zipped from the current folder by their
			// names.
			if(fileInfo!=null){
				int index = fileInfo.Name.lastIndexOf('.');
				if(index !=-1)
					new CreateZip(new File(new StringBuilder(String.valueOf(fileInfo.Path)).append(fileInfo.Name).toString()),
					new StringBuilder(String.valueOf(fileInfo.Path)).append(fileInfo.Name.substring(0,index)).append(".zip").toString());
				else
					new CreateZip(new File(new StringBuilder(String.valueOf(fileInfo.Path)).append(fileInfo.Name).toString()),
					new StringBuilder(String.valueOf(fileInfo.Path)).append(fileInfo.Name).append(".zip").toString());
			}else
				new CreateZip(new File(fl.path),getNames());
		}else if (view == actionButtons[8] ) {
			if(fileInfo!=null)
				new Property(new StringBuilder(String.valueOf(fileInfo.Path)).append(fileInfo.Name).toString());
			else
				new Property(getNames(),fl.path);
		}else if (view == actionButtons[9]) {
			// bookmark.add returns true when the path was added, and the message reports added or
			// removed from that result.
			if(Main.bookmark.add(new StringBuilder(String.valueOf(fileInfo.Path)).append(fileInfo.Name).toString()))
				Main.message(R.string.have_add);
			else
				Main.message(R.string.have_remove);
		}else if (view == actionButtons[10]) {
			FileUtil.sendFile(new File(new StringBuilder(String.valueOf(fileInfo.Path)).append(fileInfo.Name).toString()));
		}
		// Every branch that did not return early reaches this, so the dialog closes once the
		// action has started.
		dialog.dismiss();
	}

	/**
	 * Rar entries reach only copy, open and property, because the show methods gray the rest. Copy
	 * here extracts into the other pane, which must be writable.
	 */
	private void fromrar(View view){		
		FileList fl = Main.getFL();
		FileList fl2 =  Main.getFL2();
		
		if (view == actionButtons[0]) {
			if(!fl2.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			new ConfirmDialog().show(title.getText().toString(), 
				new StringBuffer(Main.getStr(R.string.extractWarning))
				.append("\n")
				.append(fl2.path)
				.toString(),									
				new ExtractRarConfirm(this,fl2));
		}else if (view == actionButtons[4]) {
			// A folder entry is browsed inside the current pane; a file entry goes to OpenRfile.
			if(rarEntry.isDirectory()){
				fl.open(rarEntry);
			}else
				new OpenRfile(rarEntry,false);
		}else if(view == actionButtons[8]){
			new RfileProperty(rarEntry);
		}
		dialog.dismiss();
	}
	
	/**
	 * Handles zip entries. Copy extracts into the other pane when sign is 2; with sign 3 it passes
	 * the entry names to ZfileAddtoZip. Delete and rename check the current pane's RW flag before
	 * going ahead.
	 */
	private void fromzip(View view){
		FileList fl = Main.getFL();
		FileList fl2 =  Main.getFL2();
		
		if (view == actionButtons[0]) {
			if(!fl2.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			if(sign==2){
				new ConfirmDialog().show(title.getText().toString(), 
					new StringBuffer(Main.getStr(R.string.extractWarning))
					.append("\n")
					.append(fl2.path)
					.toString(),									
					new ExtractZipConfirm(this,fl2));
			}else{
				new ZfileAddtoZip(getZnames());
			}
		}else if (view == actionButtons[2]) {
			if(!fl.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			new ConfirmDialog().show(title.getText().toString(),
					 Main.getStr(R.string.deleteWarning),
					 new DeleteZipConfirm(this));				
		}else if (view == actionButtons[3]) {
			if(!fl.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			new ZfileRename(zipEntry.getName());
		}else if (view == actionButtons[4]) {
			if(zipEntry.isDirectory()){
				fl.open(zipEntry);
			}else
				new OpenZfile(zipEntry,false);
		}else if(view == actionButtons[8]){
			new ZfileProperty(zipEntry);
		}
		dialog.dismiss();
	}
	
	/**
	 * Returns the bare names of the selection, for one item or many, without any folder; callers
	 * pair them with a pane path. An empty multi-selection gives an empty array.
	 */
	final String[] getNames(){
		String [] tempnames;
		if(fileInfo==null){
			tempnames = new String[fileInfos.size()];
			for(int x=0;x<tempnames.length;x++)
				tempnames[x] = ((FileInfo)fileInfos.get(x)).Name;
			return tempnames;
		}else{
			tempnames = new String[]{fileInfo.Name};
			return tempnames;
		}
	}

	/**
	 * Collects rar entry names for the selection and adds a trailing slash to folders. For
	 * example, folder docs becomes docs/ while file a.txt stays a.txt.
	 */
	final List getRnames(){
		List l = new ArrayList();
		if(rarEntry==null){
			Iterator it = rarEntries.iterator();
			while(it.hasNext()){
				RarEntry h =(RarEntry)( it.next());
				l.add(h.isDirectory()?new StringBuilder(String.valueOf(h.getFileName())).append("/").toString():h.getFileName());
			}
		}else{
			l.add(rarEntry.isDirectory()?new StringBuilder(String.valueOf(rarEntry.getFileName())).append("/").toString():rarEntry.getFileName());
		}
		return l;
	}

	/**
	 * Collects zip entry names as getName returns them, with no slash added.
	 */
	final List getZnames(){
		List l = new ArrayList();
		if(zipEntry==null){
			Iterator it = zipEntries.iterator();
			while(it.hasNext()){
				TreeEntry h =(TreeEntry)( it.next());
				l.add(h.getName());
			}
		}else{
			l.add(zipEntry.getName());	
		}
		return l;
	}
	
	/**
	 * Pastes the pending items into the current pane. Pasting into the source folder returns
	 * silently and leaves the dialog open. A copy stays pending, so it can be pasted again; a move
	 * clears method, temp and tempPath, so it runs once.
	 */
	public void CopyOrMove(){
		FileList fl = Main.getFL();
		if(method == COPY){
			if(fl.path.equals(tempPath))
				return;
			if(!fl.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			dialog.dismiss();
			new Copy(temp,tempPath,fl.path,true);
			
		}else if(method == MOVE){
			if(fl.path.equals(tempPath))
				return;
			if(!fl.RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return;
			}
			// The pending state is reset before the Move starts. temp is nulled only after Move
			// has been given its reference.
			method=0;
			dialog.dismiss();
			new Move(temp,tempPath,fl.path,true);
			tempPath = null;
			temp = null;
		}
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Long presses act only on local files; zip and rar modes return with no change. Only sign
		// is checked here, not whether the button is clickable.
		if(sign!=0&&sign!=1)
			return false;
		if(view == actionButtons[0]){
			// Records a copy of the current selection from the current folder. It leaves selection
			// mode so the user can browse to the target.
			method =COPY;
			temp = getNames();			
			tempPath = Main.getFL().path;
			Main.message(R.string.can_paste);
			
			if(Main.getFL().adapter.seling)
				Main.getFL().sel_cancel();
			dialog.dismiss();
		}else if(view == actionButtons[1]){
			// Recording a move needs the source pane writable, the same rule the move button
			// applies.
			if(!Main.getFL().RW){
				dialog.dismiss();
				Main.messagel(R.string.localPath);
				return false;
			}
			method =MOVE;
			temp = getNames();			
			tempPath = Main.getFL().path;
			Main.message(R.string.can_paste1);
			
			if(Main.getFL().adapter.seling)
				Main.getFL().sel_cancel();
			dialog.dismiss();
		}else if(view == actionButtons[2]){
			// Cancels a pending copy or move; with nothing pending it does nothing and leaves the
			// dialog open.
			if(method == COPY||method ==MOVE){
				tempPath = null;
				temp = null;
				method =0;
				dialog.dismiss();
				Main.messagel(R.string.paste_canceled);
			}			
		}else if(view == actionButtons[4]){
			CopyOrMove();
		}
		
		// Always returns false, leaving the event unconsumed.
		return false;
	}
	
	/**
	 * Opens the menu for several local files. Open, bookmark and send are unavailable for many
	 * items. The other pane's mark picks sign and decides which of copy, move and link stay
	 * active.
	 */
	public void show(ArrayList fileInfos){
		this.fileInfo = null;
		this.fileInfos = fileInfos;
		this.zipEntry = null;
		this.zipEntries = null;
		this.rarEntry = null;
		this.rarEntries = null; 	
		title.setText(new StringBuilder(String.valueOf(fileInfos.size()))
				.append(Main.getStr(R.string.countFiles)).toString());
		actionButtons[9].setVisibility(View.INVISIBLE);
		actionButtons[10].setVisibility(View.INVISIBLE);
		
		actionButtons[4].setClickable(false);
		actionLabels[2].setTextColor(0xff999999);
		actionButtons[3].setClickable(true);
		actionLabels[1].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[6].setClickable(true);
		actionLabels[4].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[7].setClickable(true);
		actionLabels[5].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[8].setClickable(true);
		actionLabels[7].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[2].setClickable(true);
		actionLabels[8].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		
		// mark 1 sets sign 1: copy stays active and goes to FileAddtoZip, while move and link are
		// grayed. mark 0 sets sign 0 with all three active. mark 2 sets sign 0 but grays copy as
		// well. Any other mark leaves sign as the previous show set it.
		switch(Main.getFL2().adapter.mark){
		case 1:
			sign = 1;
			actionButtons[1].setClickable(false);
			actionLabels[0].setTextColor(0xff999999);
			actionButtons[5].setClickable(false);
			actionLabels[3].setTextColor(0xff999999);
			actionLabels[6].setText(R.string.local);
			actionButtons[0].setClickable(true);
			actionLabels[6].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			break;
		case 0:
			sign = 0;
			actionButtons[1].setClickable(true);
			actionLabels[0].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			actionButtons[5].setClickable(true);
			actionLabels[3].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			actionLabels[6].setText(R.string.extract);
			actionButtons[0].setClickable(true);
			actionLabels[6].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			break;
		case 2:
			sign = 0;
			actionButtons[1].setClickable(false);
			actionLabels[0].setTextColor(0xff999999);
			actionButtons[5].setClickable(false);
			actionLabels[3].setTextColor(0xff999999);
			actionLabels[6].setText(R.string.local);
			actionButtons[0].setClickable(false);
			actionLabels[6].setTextColor(0xff999999);
			break;		
		}
		dialog.show();
	}
	
	/**
	 * Opens the menu for one local item. Open, bookmark and send become available, with send shown
	 * only for files. The mark switch matches the one for many items, except that mark 2 sets sign
	 * 1 here; copy is grayed then, and fromfile reads sign only in the copy branch.
	 */
	public void show(FileInfo fileInfo){
		this.fileInfo = fileInfo;		
		this.fileInfos = null;
		this.zipEntry = null;
		this.zipEntries = null;
		this.rarEntry = null;
		this.rarEntries = null;
		
		title.setText(fileInfo.Name);
		actionButtons[9].setVisibility(View.VISIBLE);
		actionButtons[10].setVisibility(fileInfo.isDirectory ? View.INVISIBLE:View.VISIBLE);
		actionButtons[4].setClickable(true);
		actionLabels[2].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[3].setClickable(true);
		actionLabels[1].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[6].setClickable(true);
		actionLabels[4].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[7].setClickable(true);
		actionLabels[5].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[8].setClickable(true);
		actionLabels[7].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[2].setClickable(true);
		actionLabels[8].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		
		switch(Main.getFL2().adapter.mark){
		case 1:
			sign = 1;
			actionButtons[1].setClickable(false);
			actionLabels[0].setTextColor(0xff999999);
			actionButtons[5].setClickable(false);
			actionLabels[3].setTextColor(0xff999999);
			actionLabels[6].setText(R.string.local);
			actionButtons[0].setClickable(true);
			actionLabels[6].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			break;
		case 0:
			sign = 0;
			actionButtons[1].setClickable(true);
			actionLabels[0].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			actionButtons[5].setClickable(true);
			actionLabels[3].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			actionLabels[6].setText(R.string.extract);
			actionButtons[0].setClickable(true);
			actionLabels[6].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			break;
		case 2:
			sign = 1;
			actionButtons[1].setClickable(false);
			actionLabels[0].setTextColor(0xff999999);
			actionButtons[5].setClickable(false);
			actionLabels[3].setTextColor(0xff999999);
			actionLabels[6].setText(R.string.local);
			actionButtons[0].setClickable(false);
			actionLabels[6].setTextColor(0xff999999);
			break;		
		}
		dialog.show();
	}
	
	/**
	 * Opens the menu for several rar entries. Every button except copy is grayed, and copy is
	 * active only when mark is 0. sign is 4 for each of the three marks handled.
	 */
	public void showFh(ArrayList rarEntries){
		this.rarEntry = null;
		this.rarEntries = rarEntries;
		this.zipEntry = null;
		this.zipEntries = null;
		fileInfo =null;
		fileInfos = null;
		
		title.setText(new StringBuilder(String.valueOf(rarEntries.size()))
				.append(Main.getStr(R.string.countFiles)).toString());
		
		actionButtons[9].setVisibility(View.INVISIBLE);
		actionButtons[10].setVisibility(View.INVISIBLE);
		actionButtons[1].setClickable(false);
		actionLabels[0].setTextColor(0xff999999);
		actionButtons[5].setClickable(false);
		actionLabels[3].setTextColor(0xff999999);
		actionButtons[6].setClickable(false);
		actionLabels[4].setTextColor(0xff999999);
		actionButtons[7].setClickable(false);
		actionLabels[5].setTextColor(0xff999999);
		actionButtons[2].setClickable(false);
		actionLabels[8].setTextColor(0xff999999);
		actionButtons[3].setClickable(false);
		actionLabels[1].setTextColor(0xff999999);
		actionButtons[8].setClickable(false);
		actionLabels[7].setTextColor(0xff999999);
		actionButtons[4].setClickable(false);
		actionLabels[2].setTextColor(0xff999999);
		
		switch(Main.getFL2().adapter.mark){
		case 1:
		case 2:
			sign = 4;
			actionLabels[6].setText(R.string.local);
			actionButtons[0].setClickable(false);
			actionLabels[6].setTextColor(0xff999999);
			break;
		case 0:
			sign = 4;
			actionLabels[6].setText(R.string.extract1);
			actionButtons[0].setClickable(true);
			actionLabels[6].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			break;
		}
		dialog.show();
	}
	
	/**
	 * Opens the menu for one rar entry. Open and property become available as well, and copy
	 * follows the same mark rule as for many entries.
	 */
	public void showFh(RarEntry rarEntry){
		this.rarEntry = rarEntry;
		this.rarEntries = null;
		this.zipEntry = null;
		this.zipEntries = null;
		fileInfo = null;
		fileInfos = null;
	
		title.setText(Tree.getName(rarEntry.getFileName()));
		
		actionButtons[9].setVisibility(View.INVISIBLE);
		actionButtons[10].setVisibility(View.INVISIBLE);		
		actionButtons[4].setClickable(true);
		actionLabels[2].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[1].setClickable(false);
		actionLabels[0].setTextColor(0xff999999);
		actionButtons[5].setClickable(false);
		actionLabels[3].setTextColor(0xff999999);
		actionButtons[6].setClickable(false);
		actionLabels[4].setTextColor(0xff999999);
		actionButtons[7].setClickable(false);
		actionLabels[5].setTextColor(0xff999999);
		actionButtons[2].setClickable(false);
		actionLabels[8].setTextColor(0xff999999);
		actionButtons[3].setClickable(false);
		actionLabels[1].setTextColor(0xff999999);
		actionButtons[8].setClickable(true);
		actionLabels[7].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		
		switch(Main.getFL2().adapter.mark){
		case 1:
		case 2:
			sign = 4;
			actionLabels[6].setText(R.string.local);
			actionButtons[0].setClickable(false);
			actionLabels[6].setTextColor(0xff999999);
			break;
		case 0:
			sign = 4;
			actionLabels[6].setText(R.string.extract1);
			actionButtons[0].setClickable(true);
			actionLabels[6].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			break;
		}
		dialog.show();
	}
	
	/**
	 * Opens the menu for several zip entries, where only delete and possibly copy stay active.
	 * mark 0 gives sign 2, so copy extracts. mark 1 gives sign 3, so copy goes to ZfileAddtoZip.
	 * mark 2 gives sign 3 with copy grayed.
	 */
	public void showZe(ArrayList zipEntries){
		this.zipEntry = null;
		this.zipEntries = zipEntries;
		fileInfo = null;
		fileInfos = null;
		rarEntry = null;
		rarEntries = null;
		
		title.setText(new StringBuilder(String.valueOf(zipEntries.size()))
				.append(Main.getStr(R.string.countFiles)).toString());
		
		actionButtons[9].setVisibility(View.INVISIBLE);
		actionButtons[10].setVisibility(View.INVISIBLE);
		actionButtons[4].setClickable(false);
		actionLabels[2].setTextColor(0xff999999);
		actionButtons[1].setClickable(false);
		actionLabels[0].setTextColor(0xff999999);
		actionButtons[5].setClickable(false);
		actionLabels[3].setTextColor(0xff999999);
		actionButtons[6].setClickable(false);
		actionLabels[4].setTextColor(0xff999999);
		actionButtons[7].setClickable(false);
		actionLabels[5].setTextColor(0xff999999);
		actionButtons[3].setClickable(false);
		actionLabels[1].setTextColor(0xff999999);
		actionButtons[8].setClickable(false);
		actionLabels[7].setTextColor(0xff999999);
		actionButtons[2].setClickable(true);
		actionLabels[8].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		
		switch(Main.getFL2().adapter.mark){
		case 1:
			sign=3;			
			actionLabels[6].setText(R.string.local);
			actionButtons[0].setClickable(true);
			actionLabels[6].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			break;
		case 2:
			sign=3;			
			actionLabels[6].setText(R.string.local);
			actionButtons[0].setClickable(false);
			actionLabels[6].setTextColor(0xff999999);
			break;
		case 0:
			sign=2;			
			actionLabels[6].setText(R.string.extract1);
			actionButtons[0].setClickable(true);
			actionLabels[6].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			break;
		}
		dialog.show();
	}
	
	/**
	 * Opens the menu for one zip entry. Open, rename, property and delete are active too, and copy
	 * and sign follow the same mark rule as for many entries.
	 */
	public void showZe(TreeEntry zipEntry){
		this.zipEntry = zipEntry;			
		this.zipEntries = null;
		fileInfo = null;
		fileInfos = null;
		rarEntry = null;
		rarEntries = null;

		title.setText(Tree.getName(zipEntry.getName()));
		
		actionButtons[9].setVisibility(View.INVISIBLE);
		actionButtons[10].setVisibility(View.INVISIBLE);
		actionButtons[4].setClickable(true);
		actionLabels[2].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[1].setClickable(false);
		actionLabels[0].setTextColor(0xff999999);
		actionButtons[5].setClickable(false);
		actionLabels[3].setTextColor(0xff999999);
		actionButtons[6].setClickable(false);
		actionLabels[4].setTextColor(0xff999999);
		actionButtons[7].setClickable(false);
		actionLabels[5].setTextColor(0xff999999);
		actionButtons[3].setClickable(true);
		actionLabels[1].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[8].setClickable(true);
		actionLabels[7].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		actionButtons[2].setClickable(true);
		actionLabels[8].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
		
		switch(Main.getFL2().adapter.mark){
		case 1:
			sign=3;
			actionLabels[6].setText(R.string.local);
			actionButtons[0].setClickable(true);
			actionLabels[6].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			break;
		case 2:
			sign=3;
			actionLabels[6].setText(R.string.local);
			actionButtons[0].setClickable(false);
			actionLabels[6].setTextColor(0xff999999);
			break;
		case 0:
			sign=2;
			actionLabels[6].setText(R.string.extract1);
			actionButtons[0].setClickable(true);
			actionLabels[6].setTextColor(Main.m.getResources().getColor(R.color.Deep_Black));
			break;
		}
		dialog.show();
	}
	
	/**
	 * Routes a click. The title copies the single local name, or the name Tree.getName gives for a
	 * zip entry, and copies nothing for many items or rar entries. Any other view goes to the
	 * handler chosen by sign. An exception from a handler or helper is shown as a message, and
	 * since the handler's final dismiss is skipped, the dialog stays open.
	 */
	@Override
	public void onClick(View view) {
		try{	
		if(view == title){
			if(fileInfo!=null)
				copyText(fileInfo.Name);
			else if(zipEntry!=null)
				copyText(Tree.getName(zipEntry.getName()));
		}else{
			switch(sign){
			case 0:
			case 1:
				fromfile(view);
				break;
			case 2:
			case 3:
				fromzip(view);
				break;
			case 4:
				fromrar(view);
				break;
			}
		}
		}catch(Exception e){Main.messagel(e.toString());}
	}
	
}
