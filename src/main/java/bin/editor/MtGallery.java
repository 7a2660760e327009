/*
 * A Gallery that pages one item per fast horizontal fling and lets a zoomed image be panned before
 * the gallery itself scrolls. Only the two-argument constructor turns off click sounds and
 * installs the double-tap gesture detector and touch listener. onScroll compares the scaled image
 * size and position with PhotoViewer's screen size to decide whether the finger moves the image,
 * the gallery, or both. setLabels and setImageAdapter store views and the adapter in
 * package-visible fields for other classes to use.
 */
package bin.editor;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import unnamed.GalleryAdapter;
import unnamed.ZoomImageView;

// how a gallery is displayed
public class MtGallery extends Gallery {
    
	GestureDetector gestureDetector;
	public MtGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
		super.setSoundEffectsEnabled(false);
        gestureDetector = new GestureDetector
			(new GalleryDoubleTapListener(this, (byte) 0));
		setOnTouchListener(new GalleryTouchListener(this));
	}

	public MtGallery(Context ctx) {
		super(ctx);
	}
	
    public MtGallery(Context context, AttributeSet attrs,  int defStyle) {
        super(context, attrs, defStyle);
    }

	TextView titleView;
	TextView subtitleView;
	GalleryAdapter imageAdapter;
	
    public final void setLabels(TextView title, TextView subtitle) {
        titleView = title;
        subtitleView = subtitle;
    }
	
	/**
	 * Keeps its own typed reference to the adapter as well as passing it to Gallery.
	 */
	public final void setImageAdapter(GalleryAdapter adapter) {
		imageAdapter = adapter;
		super.setAdapter(adapter);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
						   float velocityX, float velocityY) {
		// Only horizontal speeds above 500 count. At 800, a finger moving right sends DPAD_LEFT
		// and a finger moving left sends DPAD_RIGHT, so the gallery moves one item; at 300 nothing
		// happens. The fling is consumed either way.
		if (Math.abs(velocityX) > 500.0f)
			onKeyDown(e2.getX() > e1.getX() ? 
					  KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
	
	ZoomImageView selectedImage;
	// a zoomed image is panned until its edge is reached, then the gallery scrolls
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float 
							distanceX, float distanceY) {
		
		// distanceX is positive when the finger moves left and negative when it moves right.
		View image = this.getSelectedView();
		
		if (image instanceof ZoomImageView) {
			selectedImage = (ZoomImageView) image;
			float[] matrix = new float[9];
			selectedImage.getImageMatrix().getValues(matrix);
			float imageWidth = selectedImage.getScale() * selectedImage.getImageWidth();
			float imageHeight = selectedImage.getScale() * selectedImage.getImageHeight();
			
			// An image that fits on the screen at its current scale has nothing to pan, so the
			// gallery scrolls normally.
			if ((int) imageWidth <= PhotoViewer.screenWidth &&
				(int) imageHeight <= PhotoViewer.screenHeight)
				super.onScroll(e1, e2, distanceX, distanceY);
			else {
				// x is the image's left edge in view coordinates, and value is its right edge.
				float x = matrix[Matrix.MTRANS_X];
				
				float value = x + imageWidth;
				Rect rect = new Rect();
				selectedImage.getGlobalVisibleRect(rect);
				if (distanceX > 0) {
					// If the view's visible area starts right of the screen edge, the gallery is
					// already partly scrolled, so it keeps scrolling.
					if (rect.left > 0) {
						// When the drag is mostly vertical, the image pans only vertically and the
						// gallery gets half the horizontal distance.
						if (Math.abs(distanceY) > Math.abs(distanceX)) {
							selectedImage.moveBy(0, -distanceY);
							super.onScroll(e1, e2, distanceX / 2, distanceY);
						}
						else
							super.onScroll(e1, e2, distanceX, distanceY);
					}
					else {
						// Example with a screen width of 1080 and an image width of 1500: at x
						// -200 the right edge is 1300, so the image still pans. At x -500 the
						// right edge is 1000, the edge has been reached, and the gallery scrolls.
						if (value < PhotoViewer.screenWidth) {
							if (Math.abs(distanceY) > Math.abs(distanceX)) {
								selectedImage.moveBy(0, -distanceY);
								super.onScroll(e1, e2, distanceX / 2, distanceY);
							}
							else
								super.onScroll(e1, e2, distanceX, distanceY);
						}
						else
							selectedImage.moveBy(-distanceX, -distanceY);
					}
				}
				else if (distanceX < 0) {
					// The view's right side is inside the screen, so the gallery is mid-scroll and
					// continues.
					if (rect.right < PhotoViewer.screenWidth) {
						if (Math.abs(distanceY) > Math.abs(distanceX)) {
							selectedImage.moveBy(0, -distanceY);
							super.onScroll(e1, e2, distanceX / 2, distanceY);
						}
						else
							super.onScroll(e1, e2, distanceX, distanceY);
					}
					else {
						// A positive x means the image's left edge is already on screen, so
						// dragging further right scrolls the gallery instead of panning.
						if (x > 0) {
							if (Math.abs(distanceY) > Math.abs(distanceX)) {
								selectedImage.moveBy(0, -distanceY);
								super.onScroll(e1, e2, distanceX / 2, distanceY);
							}
							else
								super.onScroll(e1, e2, distanceX, distanceY);
						}
						else
							selectedImage.moveBy(-distanceX, -distanceY);
					}
				}
			}
		}
		else
			super.onScroll(e1, e2, distanceX, distanceY);
		// Returns false regardless of which branch handled the scroll.
		return false;
	}
}
