/*
 * Lays out photo_viewer and starts a LoadIntentThread, which reads the launching intent off the UI
 * thread and reports to PhotoViewerHandler. paths, index and gallery are not set here.
 */
package bin.editor;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Image viewer: a gallery of the images in "pathes", opened at "mIndex".
 */
public class PhotoViewer extends BaseEditorActivity {
	public static int screenWidth, screenHeight;
	ArrayList<String> paths;
	int index;
	MtGallery gallery;

	@Override
	protected void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		setContentView(R.layout.photo_viewer);
		new LoadIntentThread(this, getIntent(), new PhotoViewerHandler(this)).start();
	}
}
