/*
 * Binds a selection toolbar in a Trans activity. It has five buttons whose clicks run select all,
 * invert selection, mark-mode toggle, online translate and range-select toggle, plus setters that
 * swap paired icons and labels. Button positions come from the ids array and are matched by index
 * in onClick.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import bin.editor.R;
import bin.editor.Trans;

public final class SelectToolbar implements View.OnClickListener {
	private View selectImage;
	private View selectCancelImage;
	private View batchImage;
	private View batchImage2;
	private TextView selectText;
	private View[] buttons = new View[5];
	private Trans activity;
	private View toolbar;
	private View titleView;

	public SelectToolbar(Trans activity) {
		this.activity = activity;
		// Each id's position is the button index tested in onClick, so reordering this array
		// changes which action each button runs.
		final int[] ids = { R.id.tool3_select_all, R.id.tool3_select_instead,
				R.id.tool3_sel, R.id.tool3_operations, R.id.tool3_batch };
		toolbar = activity.findViewById(R.id.toolbar2);
		titleView = activity.findViewById(R.id.textView1);
		selectText = (TextView) activity.findViewById(R.id.sel_textview);

		for (int i = 0; i < 5; i++) {
			buttons[i] = activity.findViewById(ids[i]);
			buttons[i].setOnClickListener(this);
		}
		selectImage = activity.findViewById(R.id.imageView_select);
		selectCancelImage = activity.findViewById(R.id.imageView_select_cancel);
		batchImage = activity.findViewById(R.id.imageView_batch);
		batchImage2 = activity.findViewById(R.id.imageView_batch2);
	}

	/**
	 * VISIBLE shows the select icon and the "select" label. Any other value hides the select icon
	 * that way and makes the cancel icon VISIBLE with the "cancel" label.
	 */
	public final void setEditButtonsVisibility(int visible) {
		selectImage.setVisibility(visible);
		if (visible == View.VISIBLE) {
			selectCancelImage.setVisibility(View.INVISIBLE);
			selectText.setText(R.string.select);
		} else {
			selectCancelImage.setVisibility(View.VISIBLE);
			selectText.setText(R.string.cancel);
		}
	}

	/**
	 * batchImage2 takes the opposite state: INVISIBLE when batchImage is VISIBLE, otherwise
	 * VISIBLE.
	 */
	public final void setRangeButtonVisibility(int visible) {
		batchImage.setVisibility(visible);
		if (visible == View.VISIBLE) {
			batchImage2.setVisibility(View.INVISIBLE);
		} else {
			batchImage2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The toolbar and the title view always share the same visibility.
	 */
	public final void setBarVisibility(int visible) {
		toolbar.setVisibility(visible);
		titleView.setVisibility(visible);
	}

	public final void onClick(View view) {
		if (view == buttons[0]) {
			activity.selectAll();
		} else if (view == buttons[1]) {
			activity.invertSelection();
		} else if (view == buttons[2]) {
			activity.toggleMarkMode();
		} else if (view == buttons[3]) {
			activity.showOnlineTranslate();
		} else if (view == buttons[4]) {
			activity.toggleRangeSelect();
		}
	}
}
