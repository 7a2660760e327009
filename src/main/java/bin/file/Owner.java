/*
 * Lets the user change a file's owner and group. get builds a fixed table of Android system ids,
 * followed by one app_N entry for each distinct installed app uid from 10000 up. Both spinners
 * share one adapter over that list, so a spinner position indexes entries directly. The positions
 * found for the current owner and group are kept, so OK changes ownership only when a selection
 * has moved.
 */
package bin.file;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import bin.f.ActionDialog;
import bin.f.FileInfoLookup;
import bin.mt.Main;
import bin.mt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Owner implements View.OnClickListener
{
	private Spinner ownerSpinner,groupSpinner;
	private View okButton;
	private ActionDialog dialog;
	private ArrayList entries;
	private String path;
	private int ownerIndex,groupIndex;
	public Owner(FileInfo info)
	{
		// Full path: the directory path followed by the name.
		path = new StringBuilder(String.valueOf(info.Path)).append(info.Name).toString();
		dialog = new ActionDialog(R.layout.owner_change);
		okButton = dialog.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		dialog.findViewById(R.id.cancel).setOnClickListener(this);
		ownerSpinner = (Spinner)dialog.findViewById(R.id.owner_user);
		groupSpinner = (Spinner)dialog.findViewById(R.id.owner_group);
		entries = get();
		String[] names = new String[entries.size()];
		for(int i=0;i<names.length;i++)
		{
			OwnerEntry o = (OwnerEntry)entries.get(i);
			// Labels read uid - name, for example 1000 - system.
			names[i] = new StringBuilder(String.valueOf(o.uid)).append(" - ").append(o.name).toString();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Main.m,android.R.layout.simple_spinner_item,names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ownerSpinner.setAdapter(adapter);
		groupSpinner.setAdapter(adapter);
		// indexOf yields -1 when the owner's name is not in the table.
		ownerIndex = indexOf(info.owner);
		ownerSpinner.setSelection(ownerIndex);
		groupIndex = indexOf(info.user);
		groupSpinner.setSelection(groupIndex);
		((TextView)dialog.findViewById(R.id.title)).setText(info.Name);
		dialog.show();
	}
	/**
	 * Linear search by exact name; the first match wins.
	 */
	private int indexOf(String name)
	{
		int size = entries.size();
		for(int i=0;i<size;i++)
		{
			if(((OwnerEntry)entries.get(i)).name.equals(name)) return i;
		}
		return -1;
	}
	public ArrayList get()
	{
		ArrayList l = new ArrayList();
		l.add(new OwnerEntry(this,0,"root"));
		l.add(new OwnerEntry(this,1000,"system"));
		l.add(new OwnerEntry(this,1001,"radio"));
		l.add(new OwnerEntry(this,1002,"bluetooth"));
		l.add(new OwnerEntry(this,1003,"graphics"));
		l.add(new OwnerEntry(this,1004,"input"));
		l.add(new OwnerEntry(this,1005,"audio"));
		l.add(new OwnerEntry(this,1006,"camera"));
		l.add(new OwnerEntry(this,1007,"log"));
		l.add(new OwnerEntry(this,1008,"compass"));
		l.add(new OwnerEntry(this,1009,"mount"));
		l.add(new OwnerEntry(this,1010,"wifi"));
		l.add(new OwnerEntry(this,1011,"adb"));
		l.add(new OwnerEntry(this,1012,"install"));
		l.add(new OwnerEntry(this,1013,"media"));
		l.add(new OwnerEntry(this,1014,"dhcp"));
		l.add(new OwnerEntry(this,1015,"sdcard_rw"));
		l.add(new OwnerEntry(this,1016,"vpn"));
		l.add(new OwnerEntry(this,1017,"keystore"));
		l.add(new OwnerEntry(this,1018,"usb"));
		l.add(new OwnerEntry(this,1019,"drm"));
		l.add(new OwnerEntry(this,1021,"gps"));
		l.add(new OwnerEntry(this,1023,"media_rw"));
		l.add(new OwnerEntry(this,1024,"mtp"));
		l.add(new OwnerEntry(this,1026,"drmrpc"));
		l.add(new OwnerEntry(this,1027,"nfc"));
		l.add(new OwnerEntry(this,2000,"shell"));
		l.add(new OwnerEntry(this,2001,"cache"));
		l.add(new OwnerEntry(this,2002,"diag"));

		l.add(new OwnerEntry(this,3001,"net_bt_admin"));
		l.add(new OwnerEntry(this,3002,"net_bt"));
		l.add(new OwnerEntry(this,3003,"inet"));
		l.add(new OwnerEntry(this,3004,"net_raw"));
		l.add(new OwnerEntry(this,3005,"net_admin"));
		l.add(new OwnerEntry(this,3006,"net_bw_stats"));
		l.add(new OwnerEntry(this,3007,"net_bw_acct"));

		l.add(new OwnerEntry(this,9998,"misc"));
		l.add(new OwnerEntry(this,9999,"nobody"));
		ArrayList m = new ArrayList();
		PackageManager pm = Main.m.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		// Star-delimited record of uids already added, so apps sharing one uid give a single
		// entry. Searching *uid* keeps 10012 from matching inside 100123.
		StringBuffer names = new StringBuffer("*");
		for(ApplicationInfo app: apps)
		{

			if(app.uid>=10000 && names.indexOf("*" + app.uid + "*") == -1)
			{
				names.append(app.uid).append("*");
				// App entries are named by their offset from 10000, so uid 10057 becomes app_57.
				m.add(new OwnerEntry(this,app.uid,new StringBuilder("app_").append(app.uid - 10000).toString()));
			}
		}
		// Only the app entries are sorted and appended, so the fixed system entries stay first in
		// their listed order.
		Collections.sort(m,new UidComparator(this));
		l.addAll(m);
		m.clear();
		return l;
	}
	public void onClick(View v)
	{
		if(v == okButton)
		{
			if(ownerIndex != ownerSpinner.getSelectedItemPosition() || groupIndex != groupSpinner.getSelectedItemPosition())
			{
				// The owner is passed as a name and the group as a numeric uid, both taken from
				// the same entries list.
				boolean r = FileInfoLookup.changeOwner(path,((OwnerEntry)entries.get(ownerSpinner.getSelectedItemPosition())).name,((OwnerEntry)entries.get(groupSpinner.getSelectedItemPosition())).uid);
				Main.message(r ? R.string.ownership_change_success : R.string.ownership_change_fail);
			}
			dialog.dismiss();
		}
		else dialog.dismiss();
	}
}
