/*
 * Feeds a ListView with one of three entry lists chosen by mark: 0 for FileInfo items in files, 1
 * for zip TreeEntry items in zfiles, 2 for RarEntry items in rfiles. getCount, getItem and getView
 * all switch on mark, so mark must match the list being shown before the list view asks for rows.
 * set, setz and setr refill a list in place and bump the generation and changeCount counters. For
 * files and zfiles they also prepare per-entry icon objects and start a background icon thread
 * with the new generation value. getView reuses row views through a FileViewHolder and styles text
 * by selection mode and the global list size setting.
 */
package bin.file;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bin.rar.entry.RarEntry;
import bin.ui.FileViewHolder;
import bin.file.compress.Tree;
import bin.file.compress.ZfileIcon;
import bin.zip.TreeEntry;
import bin.mt.Main;
import bin.mt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileAdapter extends BaseAdapter
{


	/**
	 * The three lists are kept by reference and later refilled in place by set, setz and setr, so
	 * the caller's lists change too; the ListView is taken from the FileList, whose lv must
	 * already be set.
	 */
	public FileAdapter(List files, List zfiles, List rfiles, FileList filist)
	{
		fileList=filist;
		listView = fileList.lv;
		this.files = files;
		this.zfiles = zfiles;
		this.rfiles= rfiles;
		_inflater = LayoutInflater.from(Main.m);
	}

	@Override
	public int getCount()
	{
		// Any mark other than 0, 1 or 2 counts as an empty list.
		switch (mark)
		{
			case 0:
				return files.size();
			case 1:
				return zfiles.size();
			case 2:
				return rfiles.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int index)
	{
		// Like getCount, an unknown mark returns null; index goes to List.get unchecked, so it
		// must be below the current list size.
		switch (mark)
		{
			case 0:
				return files.get(index);
			case 1:
				return zfiles.get(index);
			case 2:
				return rfiles.get(index);
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are row positions, so they do not follow an entry across a list replacement.
		return position;
	}

	/**
	 * Used by the zip and rar branches of getView; the plain file branch shows the preformatted
	 * fi.time string instead.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row already carries its FileViewHolder as tag, so the findViewById lookups
		// run only once per inflated row.
		View newView=convertView;
		FileViewHolder newViewHolder=null;
		///创建或更新View
		if(newView==null){
			// Inflated with no parent, so the list's layout parameters are not applied at
			// inflation.
			newView = _inflater.inflate(2130903065, null);
			newViewHolder = new FileViewHolder();	
			newViewHolder.nameText = (TextView) newView.findViewById(R.id.nameText); 
			newViewHolder.sizeText = (TextView) newView.findViewById(R.id.sizeText);
			newViewHolder.linkText = (TextView) newView.findViewById(R.id.linkText);
            newViewHolder.timeText = (TextView) newView.findViewById(R.id.timeText);
			newViewHolder.iconView = (ImageView) newView.findViewById(R.id.iconView);
			newView.setTag(newViewHolder);
		}else{
			newViewHolder = (FileViewHolder)newView.getTag();
		}

		/////设置view值
		if(mark==0){
			// When position is past the end of the current list, the recycled row's old contents
			// are left as they were.
			if (files.size() > position)
			{
				FileInfo fi = (FileInfo) files.get(position);
				newViewHolder.nameText.setText(fi.Name);
				// In selection mode selected entries get one color resource and the rest the
				// normal one; outside it every row uses the normal color, which also resets
				// recycled rows.
				if (seling)
					newViewHolder.nameText.setTextColor(Main.m.getResources().getColor(fi.isSel ?2131099656: 2131099651));
				else
					newViewHolder.nameText.setTextColor(Main.m.getResources().getColor(2131099651));

                // A size of -1 means no size is shown, so the text is cleared.
                if (fi.size != -1)
					newViewHolder.sizeText.setText(FileUtil.formetFileSize(fi.size));
				else
					newViewHolder.sizeText.setText(null);

                // Delegates to the FileIcon attached to this entry by set; it shows a loaded
                // drawable or a placeholder and may tag the view as waiting.
                fi.fi.setIcon(newViewHolder.iconView, listView);
                
				// The ".." parent entry shows neither the link marker nor a time.
				if (!fi.Name.equals(".."))
				{
					if (fi.isLink)
						newViewHolder.linkText.setText(" ->");
					else
						newViewHolder.linkText.setText(null);
					newViewHolder.timeText.setText(fi.time);
				}
				else
				{
					newViewHolder.linkText.setText(null);
					newViewHolder.timeText.setText(null);
				}
			}
		}else if(mark==1){
			if (zfiles.size() > position)
			{
				TreeEntry fi = (TreeEntry) zfiles.get(position);
				newViewHolder.nameText.setText(Tree.getName(fi.getName()));
				if (seling)
					newViewHolder.nameText.setTextColor(Main.m.getResources().getColor(fi.selected ?2131099656: 2131099651));
				else
					newViewHolder.nameText.setTextColor(Main.m.getResources().getColor(2131099651));

               

                // Directories show no size.
                if (!fi.isDirectory())
					newViewHolder.sizeText.setText(FileUtil.formetFileSize(fi.getSize()));
				else
					newViewHolder.sizeText.setText(null);

				// mimeType and zipIcon are filled in by setz, which only creates a ZfileIcon for
				// image entries, so entries must pass through setz first; otherwise the static
				// type icon from setIcon is used.
				if(Main.showZipImage && fi.mimeType.startsWith("image")){
					fi.zipIcon.setImageIcon(newViewHolder.iconView,listView);
				}else{
					setIcon(newViewHolder.iconView,fi);
				}
                
                if (!fi.getName().equals("..")){
					// Zip entries hold their time as milliseconds, while rar entries return a Date
					// directly.
					Date date=new Date(fi.getTime());
					newViewHolder.timeText.setText(format.format(date));
				}else{
					newViewHolder.timeText.setText(null);
				}
				
				// Archive entries never show a link marker; clearing it removes one left by a
				// recycled file row.
				newViewHolder.linkText.setText(null);
			}
		}else if(mark==2){
			if (rfiles.size() > position){
				RarEntry fi = (RarEntry) rfiles.get(position);
				newViewHolder.nameText.setText(Tree.getName(fi.getName()));
				if (seling)
					newViewHolder.nameText.setTextColor(Main.m.getResources().getColor(fi.selected ?2131099656: 2131099651));
				else
					newViewHolder.nameText.setTextColor(Main.m.getResources().getColor(2131099651));

              

                if (!fi.isDirectory())
					newViewHolder.sizeText.setText(FileUtil.formetFileSize(fi.getSize()));
				else
					newViewHolder.sizeText.setText(null);

				// Rar rows always get a static type icon; no thumbnail is loaded for them.
				setIcon(newViewHolder.iconView,fi);
                
                if (!fi.getName().equals("..")){
					Date date=fi.getTime();
					newViewHolder.timeText.setText(format.format(date));
				}else{
					newViewHolder.timeText.setText(null);
				}
				
				newViewHolder.linkText.setText(null);
			}
		}
        ///设置文字大小
		newViewHolder.nameText.setMaxLines(Main.maxLine);
        
        // listSize 1, 2 and 3 give name sizes of 13, 14 and 15 sp with 10, 11 and 11 sp for the
        // other texts; any other value leaves the sizes the row already had.
        if (Main.listSize == 1) {
			newViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			newViewHolder.sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			newViewHolder.linkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			newViewHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		} else if (Main.listSize == 2) {
			newViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			newViewHolder.sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			newViewHolder.linkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			newViewHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		} else if (Main.listSize == 3) {
			newViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			newViewHolder.sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			newViewHolder.linkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			newViewHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		}
        return newView;
	}

	FileList fileList;
	/**
	 * Selects which list backs the adapter: 0 files, 1 zfiles, 2 rfiles.
	 */
	public int mark;
	/**
	 * Incremented on each list replacement and sort-time load; the new value is handed to the icon
	 * thread started at that point.
	 */
	int generation;
	/**
	 * When true, getView colors each row by the entry's own selection flag.
	 */
	public boolean seling = false;
	/**
	 * Incremented on every list replacement or icon load request; loadIcon passes its current
	 * value to LoadIconThread.
	 */
	int changeCount=0;
	boolean busy=false; 

	ListView listView;
	List files;
	List zfiles;
	private List rfiles;
	private LayoutInflater _inflater;
	
	/**
	 * Starts LoadIconThread only for the file and zip lists; for the rar list only the counter
	 * changes.
	 */
	public void loadIcon(){
		changeCount++;
		if(mark==0 || mark==1){
		   new LoadIconThread(this,changeCount).start();
		}
	}
	
	/**
	 * Takes a fresh generation for the thread: zip lists start LoadZipIconThread only when zip
	 * images are enabled, file lists start SortIconThread, and a rar list starts nothing.
	 */
	public void loadIconAfterSort(){
		changeCount++;
		int gen=++generation;
		if(mark==1){
			if(!Main.showZipImage){
				return;
			}
			new LoadZipIconThread(this,gen).start(); 
		}else if(mark==0){
			new SortIconThread(this,gen).start();
		}
	}
	
	/**
	 * Building a new FileIcon per entry attaches it to the FileInfo through fi, replacing any
	 * earlier one, so getView's icon call depends on this loop running before the rows are drawn.
	 */
	public void set(ArrayList files){
		int gen=++generation;
		changeCount++;
		this.files.clear();
		this.files.addAll(files);
		
		for (FileInfo f:(List<FileInfo>)this.files)
		  new FileIcon(f);
		
		// The thread receives the generation taken before the list was refilled.
		new ReloadIconThread(this,gen).start();
	}

	/**
	 * Clears the view tag first so a recycled view is no longer marked as waiting for a FileIcon
	 * load. Name suffixes .xml, .sh and .rc win over the MIME type, which is looked up from the
	 * name on every call, and .ttf is checked only after every MIME category misses; for example a
	 * type of "application/msword" matches the endsWith("msword") test.
	 */
	public void setIcon(ImageView im, RarEntry rarEntry){
		im.setTag(null);
		if(rarEntry.isDirectory()){
			im.setImageResource(2130837515);
		}else if(rarEntry.getName().toLowerCase().endsWith(".xml")){
			im.setImageResource(2130837532);
		}else if(rarEntry.getName().toLowerCase().endsWith(".sh") ||
				  rarEntry.getName().toLowerCase().endsWith(".rc")){
			im.setImageResource(2130837526);
		}else{
			String type=FileUtil.getMIMEType(rarEntry.getName());
			if(type.startsWith("image")){
				im.setImageResource(2130837520);
			}else if(type.equals("application/vnd.android.package-archive")){
				im.setImageResource(2130837511);
			}else if(type.startsWith("video")){
				im.setImageResource(2130837530);
			}else if(type.equals("text/plain")){
				im.setImageResource(2130837528);
			}else if(type.equals("text/html")){
				im.setImageResource(2130837519);
			}else if(type.startsWith("audio")){
				im.setImageResource(2130837513);
			}else if(type.endsWith("zip") || type.endsWith("x-rar-compressed") || type.endsWith("x-tar")){
				im.setImageResource(2130837533);
			}else if(type.endsWith("msword")){
				im.setImageResource(2130837516);
			}else if(type.equals("application/pdf")){
				im.setImageResource(2130837524);
			}else if(type.equals("application/vnd.ms-excel")){
				im.setImageResource(2130837531);
			}else if(rarEntry.getName().toLowerCase().endsWith(".ttf")){
				im.setImageResource(2130837529);
			}else{
				im.setImageResource(2130837518);
			}
		}
	}
	
	/**
	 * Same choice as the rar version but reads the mimeType cached by setz, and tests for image
	 * types last rather than first.
	 */
	public void setIcon(ImageView im, TreeEntry rarEntry){
		im.setTag(null);
		if(rarEntry.isDirectory()){
			im.setImageResource(2130837515);
		}else if(rarEntry.getName().toLowerCase().endsWith(".xml")){
			im.setImageResource(2130837532);
		}else if(rarEntry.getName().toLowerCase().endsWith(".sh") ||
				  rarEntry.getName().toLowerCase().endsWith(".rc")){
			im.setImageResource(2130837526);
		}else{
	
			if(rarEntry.mimeType.equals("application/vnd.android.package-archive")){
				im.setImageResource(2130837511);
			}else if(rarEntry.mimeType.startsWith("video")){
				im.setImageResource(2130837530);
			}else if(rarEntry.mimeType.equals("text/plain")){
				im.setImageResource(2130837528);
			}else if(rarEntry.mimeType.equals("text/html")){
				im.setImageResource(2130837519);
			}else if(rarEntry.mimeType.startsWith("audio")){
				im.setImageResource(2130837513);
			}else if(rarEntry.mimeType.endsWith("zip") || 
				rarEntry.mimeType.endsWith("x-rar-compressed") || 
				rarEntry.mimeType.endsWith("x-tar")){
				im.setImageResource(2130837533);
			}else if(rarEntry.mimeType.endsWith("msword")){
				im.setImageResource(2130837516);
			}else if(rarEntry.mimeType.equals("application/pdf")){
				im.setImageResource(2130837524);
			}else if(rarEntry.mimeType.equals("application/vnd.ms-excel")){
				im.setImageResource(2130837531);
			}else if(rarEntry.getName().toLowerCase().endsWith(".ttf")){
				im.setImageResource(2130837529);
			}else if(rarEntry.mimeType.startsWith("image")){
				im.setImageResource(2130837520);
			}else{
				im.setImageResource(2130837518);
			}
		}
	}
	
	/**
	 * Refills the rar list; no icon thread is started because rar rows use only static icons.
	 */
	public void setr(ArrayList res){
		generation++;
		changeCount++;
		this.rfiles.clear();
		this.rfiles.addAll(res);
	}
	
	/**
	 * Caches each entry's MIME type for getView and setIcon, and creates a ZfileIcon only for
	 * image entries that do not have one yet.
	 */
	public void setz(ArrayList rf){
		int gen=++generation;
		changeCount++;
		this.zfiles.clear();
		this.zfiles.addAll(rf);
		for(TreeEntry t: (List<TreeEntry>)this.zfiles){
			t.mimeType=FileUtil.getMIMEType(t.getName());
			if(!t.mimeType.startsWith("image"))continue;
			if(t.zipIcon==null)
			  new ZfileIcon(t);
		}
		// Without zip image display no thumbnail thread starts, though the MIME types and icon
		// objects above are still prepared.
		if(!Main.showZipImage){
			return;
		}
		new ZipIconThread(this,gen).start(); 
	}
}
