/*
 * Fills a properties dialog for one archive entry. A folder gets totals gathered from the active
 * panel's full entry list, leaves views[6] empty and hides tableRow8. A file shows its own sizes
 * and CRC, leaves views[4] and views[5] empty and hides tableRow6 and tableRow7. Each size shows
 * formatSize's text followed by the exact byte count in brackets, ending in "(1536)" for 1536
 * bytes.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final
class ZipPropertiesDialog
implements View.OnClickListener
{
	public
	ZipPropertiesDialog(final ZipEntry2 entry)
	{
		LayoutDialog dialog = new LayoutDialog(R.layout.zip_zproperty);
		int[] ids = {
			R.id.textView0, R.id.textView2, R.id.textView3,
			R.id.textView4, R.id.textView5, R.id.textView6,
			R.id.textView7
		};

		TextView[] views = new TextView[ids.length];

		for (int i = 0; i < ids.length; i++)
		{
			// Views by index: 0 name, 1 size, 2 compressed size, 3 time, 4 file count, 5 folder
			// count, 6 CRC.
			views[i] = (TextView) dialog.findViewById(ids[i]);
		}
		views[0].setText(entry.getName());
		// Tapping the name copies it to the clipboard.
		views[0].setOnClickListener(this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(entry.getTime());
		// getTime is read as milliseconds since the epoch and shown in the device's default time
		// zone.
		views[3].setText(sdf.format(date));
		if (entry.isDirectory())
		{
			long size = 0;
			long compressedSize = 0;
			int files = 0;
			// Starts at -1 because the prefix test also matches the folder's own entry.
			int dirs = -1;
			// Reads the active panel's archive, so the entry must come from that archive.
			ZipEntry2[] arr = Main.getActivePanel().pathState.zipEntries;
			// For "a/" with entries "a/", "a/b/" and "a/b/c.txt", the folder count ends at 1 and
			// the file count at 1. The match is case-sensitive, so "A/x" is not counted.
			for (int i = 0; i < arr.length; i++)
			{
				ZipEntry2 en = arr[i];
				// The prefix match counts everything nested at any depth under the folder, not
				// only direct children.
				if (en.getName().startsWith(entry.getName()))
				{
					if (en.isDirectory())
					{
						dirs++;
					}
					else
					{
						files++;
						// A folder's sizes are the sums over the files under it.
						size += en.getSize();
						compressedSize += en.getCompressedSize();
					}
				}
			}
			views[1].setText(new StringBuffer(FileUtils.formatSize(size)).append("(").append(size).append(")").toString());
			views[2].setText(new StringBuffer(FileUtils.formatSize(compressedSize)).append("(").append(compressedSize).append(")").toString());
			views[4].setText(String.valueOf(files));
			views[5].setText(String.valueOf(dirs));
			dialog.findViewById(R.id.tableRow8).setVisibility(View.GONE);
		}
		else
		{
			views[1].setText(new StringBuffer(FileUtils.formatSize(entry.getSize())).append("(")
				.append(entry.getSize()).append(")").toString());
			views[2].setText(new StringBuffer(FileUtils.formatSize(entry.getCompressedSize())).append("(")
				.append(entry.getCompressedSize()).append(")").toString());
			// Upper-case hex without leading zeros, so a CRC of 0x0ABC shows as ABC.
			views[6].setText(Long.toHexString(entry.getCrc()).toUpperCase());
			dialog.findViewById(R.id.tableRow6).setVisibility(View.GONE);
			dialog.findViewById(R.id.tableRow7).setVisibility(View.GONE);
		}
		dialog.show();
	}

	@Override
	public final void
	onClick(final View v)
	{
		// v is always the name view, the only view given this listener.
		String s = ((TextView) v).getText().toString();
		ClipboardManager clipboard = (ClipboardManager) Main.instance.getSystemService(Context.CLIPBOARD_SERVICE); 
		// Copied text is trimmed of surrounding whitespace.
		clipboard.setText(s.trim());
		Main.showToastShort(R.string.copyToClipboard);
	}
}
