package com.lorredex.citybanktablet.sweet;

import android.content.Context;

/**
 * The app's alert dialog: pedant's SweetAlertDialog (types 1 error, 2 success, 3 warning, 5
 * progress) with the short setter names the code calls and a click listener that receives this
 * class.
 */
public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context, alertType);
	}

	@Override
	public SweetAlertDialog setTitleText(String text) {
		super.setTitleText(text);
		return this;
	}

	@Override
	public SweetAlertDialog setContentText(String text) {
		super.setContentText(text);
		return this;
	}

	@Override
	public SweetAlertDialog setCancelText(String text) {
		super.setCancelText(text);
		return this;
	}

	@Override
	public SweetAlertDialog setConfirmText(String text) {
		super.setConfirmText(text);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		super.setConfirmClickListener(wrap(listener));
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		super.setCancelClickListener(wrap(listener));
		return this;
	}

	/** Title. */
	public SweetAlertDialog a(String text) {
		return setTitleText(text);
	}

	/** Content text. */
	public SweetAlertDialog b(String text) {
		return setContentText(text);
	}

	/** Cancel button text; a non-null text also shows the cancel button. */
	public SweetAlertDialog c(String text) {
		return setCancelText(text);
	}

	/** Confirm button text. */
	public SweetAlertDialog d(String text) {
		return setConfirmText(text);
	}

	/** Cancel button listener. */
	public SweetAlertDialog a(OnSweetClickListener listener) {
		return setCancelClickListener(listener);
	}

	/** Confirm button listener. */
	public SweetAlertDialog b(OnSweetClickListener listener) {
		return setConfirmClickListener(listener);
	}

	// A null listener stays null, so the library's default (dismiss) applies.
	private cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener wrap(final OnSweetClickListener listener) {
		if (listener == null)
			return null;
		return new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
				listener.onClick(SweetAlertDialog.this);
			}
		};
	}
}
