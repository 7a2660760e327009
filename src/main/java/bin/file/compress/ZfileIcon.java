/*
 * Loads a thumbnail for one zip entry on demand and binds it to an ImageView. The constructor
 * links the entry's icon field back to this object. loadIcon does its work once per instance. It
 * uses a cached png under /MT/.thumbnails/ named by the CRC, or else reads the whole entry from
 * tree.zf into memory and passes the bytes and cache file to ThumbnailLoader. It then messages its
 * handler. setImageIcon shows the icon or a placeholder. While there is no icon, it tags the view
 * with this object's tag and remembers the list view.
 */
package bin.file.compress;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bin.mt.Main;
import bin.ui.ThumbnailLoader;
import bin.zip.TreeEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ZfileIcon {
	public Drawable icon;
	public TextView namet;
	ListView listView;
	Object tag = new Object();
	boolean iconError = false;
	Handler handler = new ZfileIconHandler(this);
	/**
	 * Set before loading starts, so any later call returns false at once, even after a failure.
	 */
	private boolean alreadyLoad = false;
	public TreeEntry ze;

	public ZfileIcon(TreeEntry entry) {
		this.ze = entry;
		entry.icon = this;
	}

	public boolean loadIcon(Tree tree) {
		if (alreadyLoad) {
			return false;
		} else {
			alreadyLoad = true;
		}
		// thumbnails are cached by the entry's CRC
		File f = new File(new StringBuffer(Main.sd).append("/MT/.thumbnails/")
				.append(Long.toHexString(ze.getCrc())).append(".png")
				.toString());
		if (f.exists()) {
			icon = new BitmapDrawable(BitmapFactory.decodeFile(f.getPath()));
		} else {
			InputStream input = null;
			ByteArrayOutputStream output = null;
			try {
				input = tree.zf.getInputStream(ze);
				output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int read;
				while ((read = input.read(buffer, 0, buffer.length)) != -1) {
					output.write(buffer, 0, read);
				}
				icon = ThumbnailLoader.loadThumbnail(output.toByteArray(), f);
			} catch (Exception e) {
				// A failure is only logged. icon stays null, so iconError is set below.
				Log.e("loadIcon", e.getMessage() + ":");
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
					}
				}
			}
		}
		if (icon == null) {
			iconError = true;
		}
		// The handler is messaged on both success and failure; iconError tells the two apart.
		handler.sendMessage(new Message());
		System.gc();
		return true;
	}

	public void setImageIcon(ImageView imageView, ListView listView) {
		if (icon != null) {
			imageView.setImageDrawable(icon);
			// The tag is cleared once a real icon is shown.
			imageView.setTag(null);
		} else {
			this.listView = listView;
			imageView.setTag(tag);
			// iconError chooses between the two placeholder resources.
			if (iconError) {
				imageView.setImageResource(2130837521);
			} else
				imageView.setImageResource(2130837520);
		}
	}
}
