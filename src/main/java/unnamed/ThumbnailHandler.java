/*
 * Runs after a load attempt. It redraws the row whose ImageView still carries the loader's tag,
 * showing the cached bitmap, or else a placeholder that differs when loading failed.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import bin.editor.R;

final
class ThumbnailHandler
extends Handler
{
	final ThumbnailLoader loader;

	ThumbnailHandler(final ThumbnailLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public final void
	handleMessage(final Message msg)
	{
		if (loader.listView != null)
		{
			// If the row no longer carries this tag, nothing is found and nothing is drawn.
			ImageView iv = (ImageView) loader.listView.findViewWithTag(loader.tag);
			if (iv != null)
			{
				if (ThumbLoader.cache.get(loader.cacheKey) != null)
				{
					iv.setImageBitmap(ThumbLoader.cache.get(loader.cacheKey));
				}
				else
				{
					if (loader.failed)
						iv.setImageResource(R.drawable.fi_image2);
					else
						iv.setImageResource(R.drawable.fi_image);
				}
			}
		}
	}
}
