/*
 * Opens a LayoutDialog with four two-digit hex fields split from an ItemState's int. On OK it
 * joins them back, stores the int in the item and in ArscList.currentArsc at the item's offset,
 * and marks the list modified. Each field has its own HexTextWatcher. Both buttons dismiss the
 * dialog, but hex that does not parse throws on OK before the dismiss is reached.
 */
package bin.editor;

import android.view.View;
import android.widget.EditText;

import unnamed.LayoutDialog;

// Hex editor for a 32-bit value, one byte per field starting with the lowest byte
final class HexValueEditor implements View.OnClickListener {
  final ArscList list;
  private LayoutDialog dialog;
  private unnamed.ItemState item;
  private EditText byte0Input;
  private EditText byte1Input;
  private EditText byte2Input;
  private EditText byte3Input;
  private View okButton;

  HexValueEditor(ArscList list, final unnamed.ItemState item) {
    this.list = list;
    this.item = item;
    this.dialog = new LayoutDialog(list, R.layout.list_int_editor, true);
    // byte0Input holds bits 0-7, the byte ColorPickerDialog shows as blue.
    this.byte0Input = (EditText)this.dialog.findViewById(R.id.editText1);
    this.byte1Input = (EditText)this.dialog.findViewById(R.id.editText2);
    this.byte2Input = (EditText)this.dialog.findViewById(R.id.editText3);
    this.byte3Input = (EditText)this.dialog.findViewById(R.id.editText4);
    this.okButton = this.dialog.findViewById(R.id.ok);
    this.okButton.setOnClickListener(this);
    this.dialog.findViewById(R.id.cancel).setOnClickListener(this);
    this.byte0Input.addTextChangedListener(new HexTextWatcher(list, this.byte0Input));
    this.byte1Input.addTextChangedListener(new HexTextWatcher(list, this.byte1Input));
    this.byte2Input.addTextChangedListener(new HexTextWatcher(list, this.byte2Input));
    this.byte3Input.addTextChangedListener(new HexTextWatcher(list, this.byte3Input));
    final int state = item.getState();
    // Example: state 0x80FF4020 fills the fields with 20, 40, ff, 80 in field order.
    this.byte0Input.setText(fmt(Integer.toHexString(state & 0xFF)));
    this.byte1Input.setText(fmt(Integer.toHexString(state >>> 8 & 0xFF)));
    this.byte2Input.setText(fmt(Integer.toHexString(state >>> 16 & 0xFF)));
    this.byte3Input.setText(fmt(Integer.toHexString(state >>> 24 & 0xFF)));
    this.dialog.show();
  }

  /**
   * Left-pads to two digits: "a" becomes "0a". Longer input would throw, but every byte here is
   * masked to 0xFF first.
   */
  private static String fmt(final String hex) {
    final StringBuffer sb = new StringBuffer();
    // substring(hex.length()) drops one zero per digit: a one-digit input keeps one 0, a two-digit
    // input keeps none.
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
      // valueOf with radix 16 accepts a leading minus, so -1 parses, and the & 0xFF in onClick
      // then keeps only ff.
      intValue = Integer.valueOf(value, 16);
    }
    return intValue;
  }

  @Override
  public final void onClick(final View v) {
    if(v == this.okButton) {
      // Each field is masked to one byte before shifting, so no field spills into its neighbour.
      // Example: 20, 40, ff, 80 gives 0x80FF4020.
      final int value = (parseHex(this.byte0Input.getText().toString()) & 0xFF) | ((parseHex(this.byte1Input.getText().toString()) & 0xFF) << 8) | ((parseHex(this.byte2Input.getText().toString()) & 0xFF) << 16) | ((parseHex(this.byte3Input.getText().toString()) & 0xFF) << 24);
      this.item.setState(value);
      // Written through setValue with the item's limit, not through setString as the text editors
      // do.
      ArscList.currentArsc.setValue(value, this.item.getOffset());
      this.list.modified = true;
      // Only at navigation level 4 is the shown list rebuilt; at other levels the rows stay as
      // they are.
      if(this.list.navLevel == 4) {
        this.list.refreshList();
      }
    }
    // Reached for both buttons; cancel changes nothing.
    this.dialog.dismiss();
  }
}
