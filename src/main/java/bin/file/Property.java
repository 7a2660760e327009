/*
 * Shows a properties dialog, either for one path or for several names under one directory. For a
 * directory, or for several names, it starts a scan thread that is given this object. get walks a
 * tree, adds to size, dirs and files, and posts to mHandler so the counts refresh as they grow.
 * Dismissal sets isBreak, which ends the walk. For a single path, the labels also lead to the
 * permission and owner dialogs and, for a link, to the link target.
 */
package bin.file;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import bin.f.ActionDialog;
import bin.f.FileInfoLookup;
import bin.f.PermissionChecker;
import bin.mt.Main;
import bin.mt.R;

import java.io.File;
import java.util.ArrayList;

public class Property implements DialogInterface.OnDismissListener,View.OnClickListener
{
	FileInfo fileInfo;
	TextView[] views;
	TextView small;
	String smalls;
	ActionDialog dialog;
	boolean isBreak = false;
	Handler mHandler;
	long size = 0L;
	int dirs = 0;
	int files = 0;
	public Property(String path)
	{
		fileInfo = FileInfoLookup.getFileInfo(path);
		dialog = new ActionDialog(R.layout.property, (byte) 0);
		// Positions here are the views indexes used below and in onClick: 10 is the link target,
		// and 11 and 12 are the permission and owner buttons.
		int[] ids = {
			R.id.name,R.id.path,R.id.type,R.id.size,R.id.utc,R.id.permission,R.id.user,R.id.groups,
			R.id.children,R.id.lchildren,R.id.link,R.id.permission_mod,R.id.owner_mod
		};
		views = new TextView[ids.length];
		for(int i=0;i<ids.length;i++)
		{
			views[i] = (TextView)dialog.findViewById(ids[i]);
		}
		views[11].setOnClickListener(this);
		views[12].setOnClickListener(this);
		views[0].setText(fileInfo.Name);
		views[1].setText(fileInfo.Path);

		views[0].setOnClickListener(this);
		views[1].setOnClickListener(this);

		// A link gets the link label even when it points at a directory, because isLink is tested
		// first.
		views[2].setText((fileInfo.isLink ? Main.getStr(R.string.link) : (fileInfo.isDirectory) ? Main.getStr(R.string.dirs): Main.getStr(R.string.files)));
		if(!fileInfo.isDirectory)
		{
			dialog.findViewById(R.id.children_line).setVisibility(View.GONE);
			dialog.findViewById(R.id.lchildren_line).setVisibility(View.GONE);
			// Formatted size followed by the exact byte count in parentheses.
			views[3].setText(new StringBuffer(FileUtil.formetFileSize(fileInfo.size)).append("(").append(fileInfo.size).append(")").toString());
		}
		else {
			// Directory totals start at zero and fill in as the scan reports through mHandler.
			views[3].setText("0");
			views[8].setText("0");
			views[9].setText("0");
			small = (TextView)dialog.findViewById(R.id.small);
			mHandler = new PropertySizeHandler(this);
			dialog.findViewById(R.id.progress).setVisibility(View.VISIBLE);
			new PropertyScanThread(this).start();
		}
		views[4].setText(fileInfo.timet);
		views[5].setText(fileInfo.permissions);
		views[6].setText(fileInfo.owner);
		views[7].setText(fileInfo.user);
		if(fileInfo.isLink)
		{
			views[10].setText(fileInfo.link);
			views[10].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			views[10].getPaint().setAntiAlias(true);
			views[10].setOnClickListener(this);
			views[11].setVisibility(View.GONE);
			views[12].setVisibility(View.GONE);
		}
		else dialog.findViewById(R.id.link_line).setVisibility(View.GONE);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	public Property(String[] names,String path)
	{	
		dialog = new ActionDialog(R.layout.property2, (byte) 0);
		// Only the first four are used; the rest stay null so that onClick's checks of 10 to 12 match
		// nothing.
		views = new TextView[13];
		views[0] = (TextView)dialog.findViewById(R.id.path);
		views[1] = (TextView)dialog.findViewById(R.id.type);
		views[2] = (TextView)dialog.findViewById(R.id.size);
		views[3] = (TextView)dialog.findViewById(R.id.utc);
		small = (TextView)dialog.findViewById(R.id.small);
		views[0].setText(path);
		views[1].setText("0");
		views[2].setText("0");
		views[3].setText("0");
		views[0].setOnClickListener(this);
		mHandler = new PropertyHandler(this);
		dialog.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		new PropertySizeThread(this,names,path).start();
		dialog.show();
	}

	private void copyText(String text)
	{
		ClipboardManager clip = (ClipboardManager)Main.m.getSystemService(Main.m.CLIPBOARD_SERVICE);
		clip.setText(text.trim());
		Main.message(R.string.copied);
	}
	final void get(String path)
	{
		ArrayList list;
		// smalls holds the directory being scanned, with a trailing slash.
		smalls = new StringBuilder(String.valueOf(path)).append("/").toString();
		list = FileInfoLookup.listFiles(smalls);
		mHandler.sendEmptyMessage(0);
		// Counts come from FileInfoLookup's counters after the listing just made, so they are read
		// right after listFiles.
		dirs += FileInfoLookup.dirCount;
		files += FileInfoLookup.fileCount;

		// Links are skipped, so linked directories are neither followed nor counted. Nested
		// directories recurse and files add their size, and isBreak is checked for each entry so a
		// dismissal ends the walk soon.
		for(int i=list.size()-1;i>=0;i--)
		{
			if(isBreak) return;
			FileInfo fi = (FileInfo) list.get(i);
			if(fi.isLink) continue;
			if(fi.isDirectory) get(new StringBuilder(String.valueOf(fi.Path)).append(fi.Name).toString());
			else size += fi.size;
		}
		mHandler.sendEmptyMessage(0);
	}
	public void onClick(View v)
	{
		if(v == views[11])
		{
			FileList fl = Main.getFL();
			// A restricted path needs its resolved permission to be allowed, and any other path
			// needs the current list to be writable (RW); either refusal keeps this dialog open.
			if(PermissionChecker.isRestricted(new StringBuilder(String.valueOf(fl.path)).append(fileInfo.Name).toString()))
			{
				if(!PermissionChecker.isAllowed(PermissionChecker.resolve(new StringBuilder(String.valueOf(fl.path)).append(fileInfo.Name).toString())))
				{
					Main.messagel(String.format(Main.getStr(R.string.per_denied),fileInfo.Name));
					return;
				}
			}
			else if(!fl.RW)
			{
				Main.messagel(R.string.root_only_can_change);
				return;
			}

			dialog.dismiss();
			ChangePermission cp = new ChangePermission(fileInfo);
		}
		else if(v == views[12])
		{
			// Same checks as for the permission button.
			FileList fl = Main.getFL();
			if(PermissionChecker.isRestricted(new StringBuilder(String.valueOf(fl.path)).append(fileInfo.Name).toString()))
			{
				if(!PermissionChecker.isAllowed(PermissionChecker.resolve(new StringBuilder(String.valueOf(fl.path)).append(fileInfo.Name).toString())))
				{
					Main.messagel(String.format(Main.getStr(R.string.per_denied),fileInfo.Name));
					return;
				}
			}
			else if(!fl.RW)
			{
				Main.messagel(R.string.root_only_can_change);
				return;
			}
			dialog.dismiss();
			Owner o = new Owner(fileInfo);
		}
		else if(v == views[10])
		{
			dialog.dismiss();
			File f = new File(views[10].getText().toString());
			// A directory target is opened in the list; otherwise the list moves to the parent and
			// selects the target by name.
			if(f.isDirectory()) Main.getFL().listFiles(f.getPath());
			else Main.getFL().setPosition(new StringBuilder(String.valueOf(f.getParent())).append("/").toString(),f.getName());
		}
		else if(v == views[0] || v == views[1])
		{
			copyText(((TextView)v).getText().toString());
		}
	}

	public void onDismiss(DialogInterface dialog)
	{
		// Stops any scan running in get.
		isBreak = true;
	}
}
