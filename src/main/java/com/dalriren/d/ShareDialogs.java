/*
 * Offers a plain-text share chooser and a rate dialog whose positive button shares the app's store
 * page through that chooser. One lazily created instance serves both. The dialog is built the same
 * way as in MarketLauncher, with 0 meaning an absent optional resource.
 */
package com.dalriren.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class ShareDialogs {

	private static ShareDialogs instance;
	private final int noResourceId = 0;

	private ShareDialogs(){

	}

	public static ShareDialogs getInstance(){

		if (instance == null ){

			instance = new ShareDialogs();
		}
		return instance;
	}

	public void shareText(Activity context, String text){
		
		try {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
			
			// createChooser wraps the send intent so the user picks a target on every share. Any
			// exception from starting it is caught, and then nothing happens.
			context.startActivity(Intent.createChooser(sharingIntent, "Share")); // only activity context
			
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Needs a non-null context and pkg, and posButtonId must resolve to a string. The positive
	 * button casts context to Activity. With any other kind of Context that cast throws inside the
	 * inner catch, so the click does nothing.
	 */
	public void showRateDialog(final Context context, final String pkg
			, int posButtonId, int negButtonId
			, int iconId
			, int titleId
			, int messageId
			, boolean cancelable ){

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
							
								// the context must be an Activity to share
								try {
									shareText((Activity)context, "https://play.google.com/store/apps/details?id=" + pkg);
								} catch(Exception e) {
									// do nothing
								}
						}
					});

			// The negative button is only added for a nonzero id. Without it, the dialog can only
			// be left through the positive button or, when cancelable, by cancelling.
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
}
