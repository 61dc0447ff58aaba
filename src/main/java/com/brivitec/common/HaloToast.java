/*
 * Builds and shows an AlertDialog at once. The button texts are fixed default labels unless
 * showInfoDialogE is given its own. Any button press closes the dialog, whether or not a listener
 * was passed.
 */
package com.brivitec.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialogs: OK only, OK and cancel, or OK and cancel with the caller's button texts.
 */
public class HaloToast {

	public static void showInfoDialog(Context context, String title,
			String message, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", ok).show();
	}

	public static void showInfoDialog(Context context, String title,
			String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// The two-button form delegates here with the default labels, so both forms share one
		// builder path.
		showInfoDialogE(context, title, message, ok, cancel, "确定", "取消");
	}

	public static void showInfoDialogE(Context context, String title,
			String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel, String okText,
			String cancelText) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, ok)
				.setNegativeButton(cancelText, cancel).show();
	}
}
