/*
 * Supplies a gallery with one zoomable view per image path. getView builds a new ZoomImageView on
 * every call without reusing convertView. It fills the view through decode, which first reads only
 * the bounds and then decodes at a power-of-two sample size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import bin.editor.PhotoViewer;
import bin.editor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One ZoomImageView per image path, decoded at most about twice the screen size. An image that
 * does not decode shows the broken-image icon.
 */
public final class GalleryAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> paths;

	public GalleryAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getTitle(int position) {
		return new File(paths.get(position)).getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZoomImageView view = new ZoomImageView(context);
		view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Bitmap bitmap = decode(paths.get(position));
		if (bitmap != null) view.setImageBitmap(bitmap);
		else view.setImageResource(R.drawable.fi_image2);
		return view;
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// For example, a 4000×3000 image on a 1080×1920 screen: 4000 > 2160, so sample 2 gives
		// 2000×1500, which is within both limits. A file whose bounds cannot be read reports -1
		// sizes, skips the loop and decodes to null.
		int sample = 1;
		// The limits come from PhotoViewer.screenWidth and screenHeight, so those must be set
		// before the first view is built.
		while (options.outWidth / sample > 2 * PhotoViewer.screenWidth || options.outHeight / sample > 2 * PhotoViewer.screenHeight)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
