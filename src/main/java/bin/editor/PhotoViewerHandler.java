/*
 * Builds the photo gallery once the intent data has been read. It finds the MtGallery, gives it a
 * GalleryAdapter over viewer.paths, selects viewer.index and hands it the two label views.
 * viewer.paths and index must be set before the message arrives.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import unnamed.GalleryAdapter;

final class PhotoViewerHandler extends Handler {
  final PhotoViewer viewer;

  PhotoViewerHandler(PhotoViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public final void handleMessage(Message msg) {
    this.viewer.gallery = (MtGallery) this.viewer.findViewById(R.id.gallery);
    this.viewer.gallery.setVerticalFadingEdgeEnabled(false);
    this.viewer.gallery.setImageAdapter(new GalleryAdapter(this.viewer, this.viewer.paths));
    this.viewer.gallery.setSelection(this.viewer.index);
    this.viewer.gallery.setLabels((TextView) this.viewer.findViewById(R.id.textView1), (TextView) this.viewer.findViewById(R.id.textView2));
    // relativeLayout1 takes no space once the gallery is filled.
    this.viewer.findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
    super.handleMessage(msg);
  }
}
