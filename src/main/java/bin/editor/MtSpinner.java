/*
 * A Spinner whose selection list opens as a custom PopupWindow, inflated from spinner_pop and
 * shown under the spinner, instead of the built-in dropdown. performClick builds a new popup on
 * each click, with its width matched to the spinner and its list backed by a SpinnerPopupAdapter
 * for this spinner. Choosing a row sets the selection and dismisses and drops the popup.
 * setAdapter keeps the adapter in a package-visible field besides passing it to Spinner.
 */
package bin.editor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

// how a spinner is displayed
public class MtSpinner extends Spinner implements AdapterView.OnItemClickListener {

	private ListView listView;
	private PopupWindow popup;
	SpinnerAdapter adapter;

	public MtSpinner(Context context) {
		super(context);
	}

	public MtSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MtSpinner(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MtSpinner(Context context, AttributeSet attrs,
			int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
	}

	@Override
	public void onItemClick(AdapterView parent,
			View view, int pos, long id) {
		setSelection(pos);
		
		if (popup != null) {
			popup.dismiss();
			// Cleared so that only a popup built by performClick is dismissed.
			popup = null;
		}
	}

	@Override
	public boolean performClick() {
		View layout = inflate(getContext(), R.layout.spinner_pop, null);

		listView = (ListView) layout.findViewById(R.id.listView1);

		// wrap content for both sizes; the width is then set to match the spinner
		popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable plus focusability lets the popup take key presses and outside
		// touches.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		// Both sizes start as wrap content; the width is then fixed to the spinner's current width
		// and applied with update.
		popup.setWidth(getWidth());	
		popup.update();
		
		listView.setAdapter(new SpinnerPopupAdapter(this));
		listView.setOnItemClickListener(this);
		// The list opens scrolled to the item that is currently selected.
		listView.setSelection(getSelectedItemPosition());

		// Shifts the popup 4 dp left and 6 dp up from the spinner's lower-left corner.
		popup.showAsDropDown(this, Main.dpToPx(Main.instance, -4.0F), Main.dpToPx(Main.instance, -6.0F));

		return true;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}
}
