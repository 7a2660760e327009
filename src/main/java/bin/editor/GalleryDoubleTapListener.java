/*
 * Handles double taps on MtGallery by stepping the selected ZoomImageView through three zoom
 * states. Each zoom is animated about the screen centre taken from PhotoViewer.screenWidth and
 * screenHeight. The state is stored on the image, which GalleryTouchListener also resets to 0
 * after a pinch.
 */
package bin.editor;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ZoomImageView;

final class GalleryDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
  final MtGallery gallery;

  private GalleryDoubleTapListener(MtGallery gallery) {
    this.gallery = gallery;
  }

  /**
   * The byte argument is ignored; it only selects this constructor, which delegates to the private
   * one.
   */
  GalleryDoubleTapListener(MtGallery gallery, byte ignored) {
    this(gallery);
  }

  @Override
  public final boolean onDoubleTap(MotionEvent e) {
    View v = gallery.getSelectedView();
    if (v instanceof ZoomImageView) {
      gallery.selectedImage = (ZoomImageView) v;
      // Cycles through the zoom states 0 -> 1 -> 2 -> 0
      switch (gallery.selectedImage.getZoomState()) {
        case 0:
          gallery.selectedImage.animateZoomTo(gallery.selectedImage.getMediumScale(), PhotoViewer.screenWidth / 2,
                                              PhotoViewer.screenHeight / 2);
          gallery.selectedImage.setZoomState(1);
          break;
        case 1:
          // Targets scale 1 when the image sits at exactly 1.0, and scale 2 otherwise.
          gallery.selectedImage.animateZoomTo(gallery.selectedImage.scale == 1.0f ? 1 : 2, PhotoViewer.screenWidth / 2,
                                              PhotoViewer.screenHeight / 2);
          gallery.selectedImage.setZoomState(2);
          break;
        case 2:
          gallery.selectedImage.animateZoomTo(gallery.selectedImage.getFitScale(), PhotoViewer.screenWidth / 2,
                                              PhotoViewer.screenHeight / 2);
          gallery.selectedImage.setZoomState(0);
          break;
      }
    }
    // Returns true even when the selected view is not a ZoomImageView, so the double tap is always
    // consumed.
    return true;
  }
}
