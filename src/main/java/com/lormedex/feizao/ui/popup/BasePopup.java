/*
 * A PopupWindow that inflates the given layout, sizes to its content, and is focusable and
 * touchable outside its bounds. toggle shows it below an anchor or dismisses it. Click listeners
 * set through setChildClickListener dismiss the popup after the caller's listener runs.
 */
package com.lormedex.feizao.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup
 */
public class BasePopup extends PopupWindow {

    protected View contentView;

	public BasePopup(Activity activity, int layoutId) {
		super(activity);
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Transparent background (ColorDrawable(0)).
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}

	public void toggle(View view) {
		if (!isShowing()) {
			// Horizontal offset is half the anchor's layout width, vertical offset 18 px: a width
			// of 200 gives 100, while WRAP_CONTENT (-2) gives -1.
			showAsDropDown(view, view.getLayoutParams().width / 2, 18);
		} else {
			dismiss();
		}
	}

    public void setChildVisibility(int id, int visibility) {
        // findViewById returns null for an id not in the layout, so the next line throws.
        View view = contentView.findViewById(id);
        view.setVisibility(visibility);
    }

	public void setChildClickListener(int id, final android.view.View.OnClickListener listener) {
		View view = contentView.findViewById(id);
		view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				// The popup closes only after the caller's listener has run.
				dismiss();
			}
		});
	}

    @Override
    public View getContentView() {
        return contentView;
    }
}
