/*
 * Sends the user to an app's store listing or a publisher search, optionally after a confirmation
 * dialog. One lazily created shared instance builds the dialog. Its positive button notifies the
 * listener and then calls openInMarket. openInMarket tries the market: scheme first and falls back
 * to the https store page, showing a toast if neither can start.
 */
package com.dalriren.d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalriren.helpers.IntentExtras;

public class MarketLauncher {

	/** Notified when the positive button of showDialog is clicked */
	public interface OnConfirmListener {
		public void onConfirm();
	}


	private static MarketLauncher instance;
	/**
	 * Zero marks an optional resource id as absent, so the title, icon, message and negative
	 * button are each added only when their id differs from it.
	 */
	private final int noResourceId = 0;

	private MarketLauncher() {
	}

	public static MarketLauncher getInstance() {
		if( instance == null ) {
			instance = new MarketLauncher();
		}
		return instance;
	}

	/**
	 * A null context or pkg returns without showing anything. posButtonId is always resolved, so
	 * it must name a valid string resource. Any exception while building or showing the dialog is
	 * caught, and then no dialog appears.
	 */
	public void showDialog(final Context context, final String pkg
			, int posButtonId, int negButtonId
			, int iconId
			, int titleId
			, int messageId
			, boolean cancelable
			, final OnConfirmListener listener ){

		if (context == null || pkg == null){
			return;
		}

		try {
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
			if (titleId != noResourceId)
				dlgAlert.setTitle(titleId);
			if (iconId != noResourceId)
				dlgAlert.setIcon(iconId);
			if (messageId != noResourceId)
				dlgAlert.setMessage(messageId);

			dlgAlert.setCancelable(cancelable);
			dlgAlert.setPositiveButton(context.getResources().getString(posButtonId)
					, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// The listener runs before the store is opened, so its work happens
							// even when no store app can start.
							if( listener != null ) {
								listener.onConfirm();
							}

							openInMarket(context, pkg);
						}
					});

			if (negButtonId != noResourceId)
				dlgAlert.setNegativeButton(context.getResources().getString(negButtonId)
						, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

			AlertDialog alert = dlgAlert.create();
			alert.show();

		}catch(Exception e) {

		}
	}
	public void openInMarket(final Context context, final String pkg){

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + pkg));

			// startActivitySafely returns false when the market intent cannot start. The same
			// intent is then pointed at the https page, and the toast appears only if that attempt
			// also fails.
			if (! IntentExtras.getInstance().startActivitySafely(context, intent)) {
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
				if (! IntentExtras.getInstance().startActivitySafely(context, intent)) {
					Toast.makeText(context, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
				}
			}

		} catch(Exception e) {
		}
	}

	/**
	 * Uses the same two-step fallback as openInMarket, but for a publisher search, and the
	 * fallback uses plain http.
	 */
	public void searchMarketByPublisher(final Context context, final String publisher){

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:" + publisher));
			if (! IntentExtras.getInstance().startActivitySafely(context, intent)) {
				intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + publisher));
				if (! IntentExtras.getInstance().startActivitySafely(context, intent)) {
					Toast.makeText(context, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
				}
			}
		} catch(Exception e) {
		}
	}

}
