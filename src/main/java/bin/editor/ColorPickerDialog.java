/*
 * Dialog that edits one packed ARGB color from an ItemState using four seek bars, and rebuilds a
 * preview swatch and an R/G/B/A label whenever any bar moves. The constructor shows the dialog at
 * once. On OK, the packed color is written back to the item and passed with the item's offset to
 * the ValueCallback, and the list is marked modified. Any other click only dismisses.
 */
package bin.editor;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.ItemState;
import unnamed.LayoutDialog;
import unnamed.ValueCallback;

// A color picker dialog
final class ColorPickerDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
  private SeekBar[] mSeekBar;
  private LayoutDialog mDialog;
  private View mOk;
  private TextView mLabel;
  private View mColor;
  private ItemState mItem;
  private ValueCallback mCallback;
  final ArscList list;

  public ColorPickerDialog(ArscList list, final Activity context, final ValueCallback callback, final ItemState colorItem) {
    this.list = list;
    this.mSeekBar = new SeekBar[4];
    this.mDialog = new LayoutDialog(context, R.layout.dg_color_picker, true);
    this.mCallback = callback;
    this.mItem = colorItem;
    this.mSeekBar[0] = (SeekBar)this.mDialog.findViewById(R.id.seekBar1);
    this.mSeekBar[1] = (SeekBar)this.mDialog.findViewById(R.id.seekBar2);
    this.mSeekBar[2] = (SeekBar)this.mDialog.findViewById(R.id.seekBar3);
    this.mSeekBar[3] = (SeekBar)this.mDialog.findViewById(R.id.seekBar4);
    // Bars map as 0 red, 1 green, 2 blue and 3 alpha; e.g. 0x80FF0000 gives R 255, G 0, B 0, A
    // 128.
    final int color = colorItem.getState();
    this.mSeekBar[0].setProgress(color >>> 16 & 0xFF);
    this.mSeekBar[1].setProgress(color >>> 8 & 0xFF);
    this.mSeekBar[2].setProgress(color & 0xFF);
    this.mSeekBar[3].setProgress(color >>> 24 & 0xFF);
    for(final SeekBar sb : this.mSeekBar) {
      sb.setOnSeekBarChangeListener(this);
    }
    (this.mOk = this.mDialog.findViewById(R.id.ok)).setOnClickListener(this);
    this.mDialog.findViewById(R.id.cancel).setOnClickListener(this);
    this.mColor = this.mDialog.findViewById(R.id.textView2);
    this.mLabel = (TextView)this.mDialog.findViewById(R.id.textView1);
    final StringBuffer sb2 = new StringBuffer();
    sb2.append("R:").append(this.mSeekBar[0].getProgress()).append("\nG:").append(this.mSeekBar[1].getProgress()).append("\nB:").append(this.mSeekBar[2].getProgress()).append("\nA:").append(this.mSeekBar[3].getProgress());
    this.mLabel.setText(sb2.toString());
    // The first label and swatch are built here because the setProgress calls ran before the
    // listeners were attached, so no change reached this class.
    this.mColor.setBackgroundColor(Color.argb(this.mSeekBar[3].getProgress(), this.mSeekBar[0].getProgress(), this.mSeekBar[1].getProgress(), this.mSeekBar[2].getProgress()));
    this.mDialog.show();
  }

  @Override
  public final void onClick(final View v) {
    if(v == this.mOk) {
      // Color.argb packs the bars back in A, R, G, B order, into the same layout the constructor
      // unpacked.
      this.mItem.setState(Color.argb(this.mSeekBar[3].getProgress(), this.mSeekBar[0].getProgress(), this.mSeekBar[1].getProgress(), this.mSeekBar[2].getProgress()));
      this.mCallback.setValue(this.mItem.getState(), this.mItem.getOffset());
      this.list.modified = true;
      // The list is rebuilt right away only at navigation level 4, so the new value shows there at
      // once.
      if(this.list.navLevel == 4) {
        this.list.refreshList();
      }
    }
    this.mDialog.dismiss();
  }

  @Override
  public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    // All four bars are read, not just the moved one, so the label and swatch always show the full
    // current color.
    final StringBuffer sb = new StringBuffer();
    sb.append("R:").append(this.mSeekBar[0].getProgress()).append("\nG:").append(this.mSeekBar[1].getProgress()).append("\nB:").append(this.mSeekBar[2].getProgress()).append("\nA:").append(this.mSeekBar[3].getProgress());
    this.mLabel.setText(sb.toString());
    this.mColor.setBackgroundColor(Color.argb(this.mSeekBar[3].getProgress(), this.mSeekBar[0].getProgress(), this.mSeekBar[1].getProgress(), this.mSeekBar[2].getProgress()));
  }

  @Override
  public final void onStartTrackingTouch(final SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(final SeekBar seekBar) {
  }
}
