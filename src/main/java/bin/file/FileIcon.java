/*
 * Holds the icon state for one FileInfo and draws it into an ImageView. The constructor links the
 * instance to its FileInfo, and loadIcon does the slow work once, loading an APK icon or an image
 * thumbnail into Icon and posting a message to its handler. setIcon shows Icon when present or a
 * placeholder otherwise, tagging views that still wait for an icon with this instance's tag
 * object. iconError selects an alternate placeholder when loading returned nothing.
 */
package bin.file;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bin.ui.ThumbnailLoader;
import bin.mt.Main;

public class FileIcon{
	public FileInfo f;
    ListView listView;
	public Drawable Icon;
	// marks image views that are still waiting for a loaded icon
	Object tag=new Object();
	public TextView namet;
	boolean iconError=false;
	
	Handler handler=new FileIconHandler(this);

	private String type=null;

	/**
	 * Replaces any FileIcon previously attached to the same FileInfo.
	 */
	public FileIcon(FileInfo fi){
		f=fi;
		fi.fi=this;
	}
	
	private boolean alreadyLoad=false;
	
	/**
	 * Runs at most once per instance; returns true only when it attempted a load for an .apk name
	 * or image MIME type, and false on a repeat call or any other file type.
	 */
	public boolean loadIcon(){
		if(alreadyLoad)return false;
		alreadyLoad=true;
		if(f.Name.toLowerCase().endsWith(".apk")){
			// For links the link target is used; otherwise Path and Name are joined with no
			// separator, so Path must already end with one.
			String pathName=(f.isLink)?f.link:(f.Path + f.Name);
			Icon = FileUtil.loadUninstallApkIcon(Main.m, pathName);
			if(Icon==null)
			   iconError=true;
			handler.sendMessage(new Message());
			return true;
		}else{
			// This local type shadows the field, so the value cached by setIcon is not filled
			// here.
			String type=FileUtil.getMIMEType(f.Name);
			if(!type.startsWith("image"))
              return false;
			Icon = ThumbnailLoader.loadThumbnail(f);
			if(Icon==null)
			   iconError=true;
			handler.sendMessage(new Message());
			return true;
		}
	}
	
	/**
	 * Stores the listView for later use. Views showing a final image get a null tag, while .apk
	 * and image entries without an Icon get this instance's tag and a placeholder, the alternate
	 * one when iconError is set.
	 */
	public void setIcon(final ImageView im, ListView listView){
		this.listView=listView;
		if(f.isDirectory){
			im.setImageResource(2130837515);
			im.setTag(null);
		}else if(f.Name.toLowerCase().endsWith(".apk")){
			
			if(Icon!=null){
				im.setImageDrawable(Icon);
				im.setTag(null);
			}else{
				im.setTag(tag);
				if(iconError)
				  im.setImageResource(2130837512);
				else
				  im.setImageResource(2130837511);
			}
		}else if(f.Name.toLowerCase().endsWith(".xml")){
			im.setTag(null);
			im.setImageResource(2130837532);
		}else if(f.Name.toLowerCase().endsWith(".sh") || f.Name.toLowerCase().endsWith(".rc")){
			im.setTag(null);
			im.setImageResource(2130837526);
		}else{
			if(type==null)
		       type=FileUtil.getMIMEType(f.Name);
		    if(type.startsWith("image")){
				if(Icon!=null){
					im.setImageDrawable(Icon);
					im.setTag(null);
				}else{
					im.setTag(tag);
				    if(iconError)
					  im.setImageResource(2130837521);
					else
					  im.setImageResource(2130837520);
					
				}
			}else if(type.startsWith("video")){
				im.setTag(null);
				im.setImageResource(2130837530);
			}else if(type.equals("text/plain")){
				im.setTag(null);
				im.setImageResource(2130837528);
			}else if(type.equals("text/html")){
				im.setTag(null);
				im.setImageResource(2130837519);
			}else if(type.startsWith("audio")){
				im.setTag(null);
				im.setImageResource(2130837513);
			}else if(type.endsWith("zip") || type.endsWith("x-rar-compressed") || type.endsWith("x-tar")){
				im.setTag(null);
				im.setImageResource(2130837533);
			}else if(type.endsWith("msword")){
				im.setTag(null);
				im.setImageResource(2130837516);
			}else if(type.equals("application/pdf")){
				im.setTag(null);
				im.setImageResource(2130837524);
			}else if(type.equals("application/vnd.ms-excel")){
				im.setTag(null);
				im.setImageResource(2130837531);
			}else if(f.Name.toLowerCase().endsWith(".ttf")){
				im.setTag(null);
				im.setImageResource(2130837529);
			}else{
				im.setTag(null);
				im.setImageResource(2130837518);
			}
		}
	}
	
	
	
}
