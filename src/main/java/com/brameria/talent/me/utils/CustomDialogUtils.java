/*
 * Builds a three-button dialog from a layout, and each button press goes to one optional listener
 * before the dialog is dismissed. The listener field is read only when a button is clicked, so
 * setOnButtonClickListener may be called before or after createDialogForThreeButton.
 */
package com.brameria.talent.me.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.brameria.talent.R;
import com.brameria.talent.util.DensityUtil;

public class CustomDialogUtils {

	private Context context;

	public CustomDialogUtils(Context context) {
		this.context = context;
	}

	public Dialog createDialogForThreeButton() {
		View view = View.inflate(context, R.layout.dialog_for_three, null);
		final LinearLayout layout=(LinearLayout)view.findViewById(R.id.ll_dialog);
		final Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// The content width is fixed at 300 dp, converted to pixels for the screen density, and
		// the height wraps the content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 300),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setContentView(layout, lp);
		view.findViewById(R.id.btn_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null listener is allowed, and the dialog still closes.
						if (listener != null) {
							listener.onFirstButtonClick();
						}
						dialog.dismiss();
					}
				});

		view.findViewById(R.id.btn_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onSecondButtonClick();
						}
						dialog.dismiss();
					}
				});

		view.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onThirdButtonClick();
						}
						dialog.dismiss();
					}
				});

		return dialog;
	}

	public OnDialogButtonClickListener listener;

	public void setOnButtonClickListener(OnDialogButtonClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The callbacks map in order to the edit, delete and cancel buttons.
	 */
	public interface OnDialogButtonClickListener {
		void onFirstButtonClick();

		void onSecondButtonClick();
		
		void onThirdButtonClick();
	}

}
