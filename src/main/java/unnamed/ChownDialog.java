/*
 * Shows a dialog with two spinners for choosing a new owner and group for one file, then applies
 * the choice through ShellFiles.changeOwner. The constructor builds the uid list with buildEntries
 * and fills both spinners from one shared adapter. It then preselects the entries whose names
 * match the file's current owner and group. buildEntries names app uids with userPrefix, which the
 * static initializer sets once per class load. onClick compares the spinner positions with the
 * remembered start indices, so only a changed selection leads to a shell call.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChownDialog implements android.view.View.OnClickListener {
	/**
	 * Put before (uid - 10000) to build the names of app uids; it falls back to "app_" when it
	 * cannot be derived.
	 */
	private static final String userPrefix;
	private LayoutDialog dialog;
	/**
	 * OwnerEntry list in ascending uid order; a spinner position indexes straight into it for both
	 * user and group.
	 */
	private ArrayList entries;
	private String filePath;
	/**
	 * Start positions of the two spinners; onClick compares the current selections against these
	 * to detect a change.
	 */
	private int groupIndex;
	private Spinner groupSpinner;
	private View okButton;
	private int userIndex;
	private Spinner userSpinner;
	public ChownDialog(final FileEntry entry) {
		super();
		// The full path is parentPath followed directly by name, with no separator added here.
		this.filePath = new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).toString();
		dialog = new LayoutDialog(R.layout.file_owner, true);
		okButton = dialog.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		dialog.findViewById(R.id.cancel).setOnClickListener(this);
		userSpinner = (Spinner) dialog.findViewById(R.id.spinner1);
		groupSpinner = (Spinner) dialog.findViewById(R.id.spinner2);
		entries = buildEntries();
		String[] labels = new String[entries.size()];
		for (int i = 0; i < labels.length; i++) {
			OwnerEntry ownerEntry = (OwnerEntry) entries.get(i);
			// Gives a label like "1000 - system"; label i always describes element i of entries.
			labels[i] = new StringBuilder(String.valueOf(ownerEntry.uid)).append(" - ").append(ownerEntry.name).toString();
		}
		ArrayAdapter arrayAdapter = new ArrayAdapter(Main.instance, R.layout.spinner_item, labels);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		userSpinner.setAdapter(arrayAdapter);
		// Both spinners share one adapter, so a given position means the same uid in either
		// spinner.
		groupSpinner.setAdapter(arrayAdapter);
		// The user spinner starts at the entry named by ownerName and the group spinner at
		// groupName. When no name matches, the index is -1, so onClick treats any selection as a
		// change.
		userIndex = findEntryIndex(entry.ownerName);
		userSpinner.setSelection(this.userIndex);
		groupIndex = findEntryIndex(entry.groupName);
		groupSpinner.setSelection(this.groupIndex);
		((TextView) dialog.findViewById(R.id.title)).setText(entry.name);
		dialog.show();
	}

	/**
	 * Linear search by exact, case-sensitive name that returns the first match; a null or unknown
	 * name gives -1.
	 */
	private final int findEntryIndex(final String name) {
		int size = entries.size();
		int result = -1;
		for (int i = 0; i < size; i++) {
			if (((OwnerEntry) entries.get(i)).name.equals(name)) {
				return i;
			}
		}
		return result;
	}

	static {
		// Derive the app user prefix (e.g. "app_") from the owner of this app's data directory
		String prefix = "app_";
		// Any failure keeps "app_", for example a missing entry or a group name shorter than the
		// uid digits, which makes the substring end negative.
		try {
			String path = ShellFiles.getEntry("/data/data/bin.mt").groupName;
			// Strips as many trailing characters from the group name as (app uid - 10000) has
			// digits: for group "u0_a123" and uid 10123, uidStr is "123", end is 4 and the prefix
			// is "u0_a".
			int uid = Main.instance.getApplication().getApplicationInfo().uid - 10000;
			String uidStr = String.valueOf(uid);
			int end = path.length() - uidStr.length();
			String name = path.substring(0, end);
			prefix = name;
		} catch (Throwable e) {
		}
		userPrefix = prefix == null ? "app_" : prefix;
	}

	private java.util.ArrayList buildEntries() {
		ArrayList entryList = new ArrayList();
		// Fixed system ids, listed in ascending uid order, so the later sort only has to cover app
		// uids.
		entryList.add(new OwnerEntry(this, 0, "root"));
		entryList.add(new OwnerEntry(this, 1000, "system"));
		entryList.add(new OwnerEntry(this, 1001, "radio"));
		entryList.add(new OwnerEntry(this, 1002, "bluetooth"));
		entryList.add(new OwnerEntry(this, 1003, "graphics"));
		entryList.add(new OwnerEntry(this, 1004, "input"));
		entryList.add(new OwnerEntry(this, 1005, "audio"));
		entryList.add(new OwnerEntry(this, 1006, "camera"));
		entryList.add(new OwnerEntry(this, 1007, "log"));
		entryList.add(new OwnerEntry(this, 1008, "compass"));
		entryList.add(new OwnerEntry(this, 1009, "mount"));
		entryList.add(new OwnerEntry(this, 1010, "wifi"));
		entryList.add(new OwnerEntry(this, 1011, "adb"));
		entryList.add(new OwnerEntry(this, 1012, "install"));
		entryList.add(new OwnerEntry(this, 1013, "media"));
		entryList.add(new OwnerEntry(this, 1014, "dhcp"));
		entryList.add(new OwnerEntry(this, 1015, "sdcard_rw"));
		entryList.add(new OwnerEntry(this, 1016, "vpn"));
		entryList.add(new OwnerEntry(this, 1017, "keystore"));
		entryList.add(new OwnerEntry(this, 1018, "usb"));
		entryList.add(new OwnerEntry(this, 1019, "drm"));
		entryList.add(new OwnerEntry(this, 1021, "gps"));
		entryList.add(new OwnerEntry(this, 1023, "media_rw"));
		entryList.add(new OwnerEntry(this, 1024, "mtp"));
		entryList.add(new OwnerEntry(this, 1026, "drmrpc"));
		entryList.add(new OwnerEntry(this, 1027, "nfc"));
		entryList.add(new OwnerEntry(this, 2000, "shell"));
		entryList.add(new OwnerEntry(this, 2001, "cache"));
		entryList.add(new OwnerEntry(this, 2002, "diag"));
		entryList.add(new OwnerEntry(this, 3001, "net_bt_admin"));
		entryList.add(new OwnerEntry(this, 3002, "net_bt"));
		entryList.add(new OwnerEntry(this, 3003, "inet"));
		entryList.add(new OwnerEntry(this, 3004, "net_raw"));
		entryList.add(new OwnerEntry(this, 3005, "net_admin"));
		entryList.add(new OwnerEntry(this, 3006, "net_bw_stats"));
		entryList.add(new OwnerEntry(this, 3007, "net_bw_acct"));
		entryList.add(new OwnerEntry(this, 9998, "misc"));
		entryList.add(new OwnerEntry(this, 9999, "nobody"));
		ArrayList arrayList = new ArrayList();
		// "*uid*" markers of app uids already added
		StringBuffer stringBuffer = new StringBuffer("*");
		// Several installed apps can share a uid; the marker buffer keeps one entry per uid.
		List list = Main.instance.getPackageManager().getInstalledApplications(0);
		for (ApplicationInfo info : (List<ApplicationInfo>) list) {
			// Skips uids below 10000 and uids already seen. The star delimiters prevent false
			// hits: "*10012*" is not found inside "*110012*".
			if ((info.uid < 10000) || stringBuffer.indexOf("*" + info.uid + "*") != -1) {
				continue;
			}
			stringBuffer.append(info.uid).append("*");
			// For example, uid 10057 is named userPrefix + "57".
			arrayList.add(new OwnerEntry(this, info.uid, new StringBuilder(String.valueOf(userPrefix)).append(info.uid - 10000).toString()));
		}
		// App entries are sorted ascending and appended after the fixed ids, which are all below
		// 10000, so the whole list stays ascending.
		Collections.sort(arrayList, new UidComparator(this, ((byte) 0)));
		entryList.addAll(arrayList);
		arrayList.clear();
		return entryList;
	}

	@Override
	public final void onClick(android.view.View view) {
		if (view == okButton) {
			// The shell command runs only when a selection changed; the toast reports success
			// (ch_s) or failure (ch_f), and the dialog closes either way.
			if ((userIndex != userSpinner.getSelectedItemPosition()) || (groupIndex != groupSpinner.getSelectedItemPosition())) {
				int resId = R.string.ch_f;
				if (ShellFiles.changeOwner(filePath, ((OwnerEntry) entries.get(userSpinner.getSelectedItemPosition())).uid, ((OwnerEntry) entries.get(groupSpinner.getSelectedItemPosition())).uid)) {
					resId = R.string.ch_s;
				}
				Main.showToastShort(resId);
			}
			dialog.dismiss();
		} else {
			dialog.dismiss();
		}
	}
}
