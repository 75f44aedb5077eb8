/*
 * Shows the policy dialog only while PreferenceStore has not recorded acceptance. It builds a
 * PolicyDialog from two policy URLs and some explanation lines. Accepting dismisses the dialog and
 * stores the flag, so later calls show nothing. Cancelling finishes the activity that was passed
 * in. PreferenceStore.init must have run for the flag to be read and saved.
 */
package com.dalriren.helpers;

import android.support.v7.app.AppCompatActivity;

import app.region.PolicyDialog;

import com.dalriren.R;

public class PrivacyPolicyDialog {
	/**
	 * The three fields have only getters and no constructor sets them, so a new instance reports
	 * all three as false.
	 */
	public static class PrivacyOptions{
		private boolean adIdUsed;
		private boolean crashlyticsUsed;
		private boolean playServicesUsed;
		
		public boolean getAdIdUsed(){
			return this.adIdUsed;
		}
		
		public boolean getCrashlyticsUsed(){
			return this.crashlyticsUsed;
		}
		
		public boolean getPlayServicesUsed(){
			return this.playServicesUsed;
		}
	}
	
	public static void show(final AppCompatActivity activity){
		showWithOptions(activity, null);
	}
	
	public static void showWithOptions(final AppCompatActivity activity, PrivacyOptions options){
		if(!PreferenceStore.isPrivacyPolicyAccepted()){
			final PolicyDialog dialog =new PolicyDialog(activity, "http://policies.example/terms-conditions",
					"http://policies.example/privacy-policy");	             

			// With no options, the ad-id line comes before the importance note.
			if(options == null){
				dialog.addLine(activity.getString(R.string.privacy_policy_using_user_ad_id_description));
				dialog.addLine(activity.getString(R.string.privacy_policy_importance_to_us_note));
			}else{
				// With options, the importance note comes first and then one line for each service
				// that is used. If all three flags are false, only the note is shown.
				dialog.addLine(activity.getString(R.string.privacy_policy_importance_to_us_note));
				
				if(options.getAdIdUsed()){
					dialog.addLine(activity.getString(R.string.privacy_policy_using_user_ad_id_description));
				}
				
				if(options.getCrashlyticsUsed()){
					dialog.addLine(activity.getString(R.string.privacy_policy_using_crashlytics));
				}
				
				if(options.getPlayServicesUsed()){
					dialog.addLine(activity.getString(R.string.privacy_policy_using_google_play_services));
				}				
			}
			
			dialog.setListener(new PolicyDialog.Listener() {

				@Override
				public void onCancel() {
					// finish the game without choice
					activity.finish();					
				}

				@Override
				public void onAccept(boolean checked) {
					// The checked value is ignored, so any accept marks the policy as accepted.
					dialog.shownDialog().dismiss();
					PreferenceStore.setPrivacyPolicyAccepted(true);
				}
			});
			dialog.show();		
		}
	}
}
