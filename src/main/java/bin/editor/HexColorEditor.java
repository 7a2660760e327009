package bin.editor;

import android.view.View;
import android.widget.EditText;

import unnamed.LayoutDialog;

// Hex editor for a 32-bit value, one byte per field starting with the lowest byte
final class HexColorEditor implements View.OnClickListener {
  final ArscList list;
  private LayoutDialog dialog;
  private unnamed.ItemState color;
  private EditText redInput;
  private EditText greenInput;
  private EditText blueInput;
  private EditText alphaInput;
  private View okButton;

  HexColorEditor(ArscList list, final unnamed.ItemState colorItem) {
    this.list = list;
    this.color = colorItem;
    this.dialog = new LayoutDialog(list, R.layout.list_int_editor, true);
    // Despite its name, redInput holds bits 0-7, the byte ColorPickerDialog shows as blue.
    this.redInput = (EditText)this.dialog.findViewById(R.id.editText1);
    this.greenInput = (EditText)this.dialog.findViewById(R.id.editText2);
    this.blueInput = (EditText)this.dialog.findViewById(R.id.editText3);
    this.alphaInput = (EditText)this.dialog.findViewById(R.id.editText4);
    this.okButton = this.dialog.findViewById(R.id.ok);
    this.okButton.setOnClickListener(this);
    this.dialog.findViewById(R.id.cancel).setOnClickListener(this);
    this.redInput.addTextChangedListener(new HexTextWatcher(list, this.redInput));
    this.greenInput.addTextChangedListener(new HexTextWatcher(list, this.greenInput));
    this.blueInput.addTextChangedListener(new HexTextWatcher(list, this.blueInput));
    this.alphaInput.addTextChangedListener(new HexTextWatcher(list, this.alphaInput));
    final int state = colorItem.getState();
    // Example: state 0x80FF4020 fills the fields with 20, 40, ff, 80 in field order.
    this.redInput.setText(fmt(Integer.toHexString(state & 0xFF)));
    this.greenInput.setText(fmt(Integer.toHexString(state >>> 8 & 0xFF)));
    this.blueInput.setText(fmt(Integer.toHexString(state >>> 16 & 0xFF)));
    this.alphaInput.setText(fmt(Integer.toHexString(state >>> 24 & 0xFF)));
    this.dialog.show();
  }

  /**
   * Left-pads to two digits: "a" becomes "0a". Longer input would throw, but every byte here is
   * masked to 0xFF first.
   */
  private static String fmt(final String hex) {
    final StringBuffer sb = new StringBuffer();
    sb.append("00".substring(hex.length())).append(hex);
    return sb.toString();
  }

  /**
   * An empty field counts as 0; text that is not hex throws NumberFormatException.
   */
  private static int parseHex(final String value) {
    int intValue;
    if(value.length() == 0) {
      intValue = 0;
    } else {
      intValue = Integer.valueOf(value, 16);
    }
    return intValue;
  }

  @Override
  public final void onClick(final View v) {
    if(v == this.okButton) {
      // Each field is masked to one byte before shifting, so no field spills into its neighbour.
      // Example: 20, 40, ff, 80 gives 0x80FF4020.
      final int value = (parseHex(this.redInput.getText().toString()) & 0xFF) | ((parseHex(this.greenInput.getText().toString()) & 0xFF) << 8) | ((parseHex(this.blueInput.getText().toString()) & 0xFF) << 16) | ((parseHex(this.alphaInput.getText().toString()) & 0xFF) << 24);
      this.color.setState(value);
      // Written through setValue with the item's limit, not through setString as the text editors
      // do.
      ArscList.currentArsc.setValue(value, this.color.getLimit());
      this.list.modified = true;
      if(this.list.navLevel == 4) {
        this.list.refreshList();
      }
    }
    this.dialog.dismiss();
  }
}
