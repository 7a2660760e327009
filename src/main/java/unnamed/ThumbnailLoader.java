package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import bin.editor.Main;
import bin.editor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final
class ThumbnailLoader
{
	public
	ZipEntry2 entry;

	ListView listView = null;

	/**
	 * Tag placed on the ImageView so a finished load can find the row still showing this entry.
	 */
	Object tag = this;

	boolean failed = false;

	Handler handler = new ThumbnailHandler(this);

	String cacheKey;

	private boolean loading = false;

	public
	ThumbnailLoader(final ZipEntry2 e)
	{
		entry = e;
		e.thumbnailLoader = this;
		// Key is the hex CRC, so entries with equal CRC share one cached and stored thumbnail.
		cacheKey = String.valueOf(Long.toHexString(entry.getCrc()));
	}

	public final void
	showIcon(final ImageView iv, final ListView lv)
	{
		if (ThumbLoader.cache.get(cacheKey) != null)
		{
			iv.setImageBitmap(ThumbLoader.cache.get(cacheKey));
			// Clearing the tag keeps a later load message from overwriting an icon already set
			// from the cache.
			iv.setTag(null);
		}
		else
		{
			listView = lv;
			iv.setTag(tag);
			if (failed)
			{
				iv.setImageResource(R.drawable.fi_image2);
			}
			else
			{
				iv.setImageResource(R.drawable.fi_image);
			}
		}
	}

	public final boolean
	loadThumbnail(final Archive appState)
	{
		// Returns false when nothing was started: a load already failed, or the bitmap is cached
		// while loading is set.
		if (failed || (ThumbLoader.cache.get(cacheKey) != null && loading))
		{
			return false;
		}
		loading = true;
		Bitmap bitmap = null;
		// Thumbnails are stored on disk under the same hex CRC as the memory cache key.
		File f = new File(Main.rootPath + "/MT/.thumbnails/" + Long.toHexString(entry.getCrc()) + ".png");
		if (!f.exists())
		{
			InputStream io = null;
			ByteArrayOutputStream bo = null;
			try
			{
				io = appState.zipFile.getInputStream(entry);

				bo = new ByteArrayOutputStream();
				byte[] buf = new byte[1 * 1024];
				int l = 0;
				while ((l = io.read(buf, 0, buf.length)) != -1)
				{
					bo.write(buf, 0, l);
				}
				ThumbLoader.cache.put(BitmapUtils.decodeAndSave(bo.toByteArray(), f), cacheKey);
			}
			catch (Exception ex)
			{
				Log.e("loadIcon", ex.getMessage() + ":");
			}
			finally
			{
				if (io != null)
				{
					try
					{
						io.close();
					}
					catch (IOException ignored)
					{
					}
				}
				if (bo != null)
				{
					try
					{
						bo.close();
					}
					catch (IOException ignored)
					{
					}
				}
			}
		}
		else
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// ARGB_4444 uses two bytes per pixel, half of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeFile(f.getPath(), options);
			if (bitmap != null)
			{
				ThumbLoader.cache.put(bitmap, cacheKey);
			}
		}
		if (bitmap == null)
		{
			failed = true;
		}
		// The handler belongs to the thread that built this loader, so the image view is updated
		// there.
		handler.sendMessage(new Message());
		System.gc();
		return true;
	}
}
