/*
 * Shows a dimmed full-window screen that plays a sound clip, optionally hides its congratulation
 * text, and closes itself three seconds later with RESULT_OK. onCreate first fixes the orientation
 * (only below Android O), then sets up the window before inflating the layout. It then plays the
 * sound and reads the incoming extras into a field. A delayed runnable later copies those same
 * extras into the result intent, so whatever the caller sent comes back to it.
 */
package com.dalriren.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalriren.R;
import com.dalriren.helpers.IntentExtras;
import com.dalriren.helpers.SoundPlayer;
import com.dalriren.e.CollectionUtils;

import java.util.Map;

public class WaitActivity extends Activity {

	/**
	 * Filled in onCreate and read later by the delayed runnable. It is null when the intent had no
	 * usable extras, and then writeExtras returns early and the result intent carries no extras.
	 */
	private Map<String, Object> extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();		
		boolean portraitOrientation = false;
		if(intent != null){
			Bundle bundle = intent.getExtras();		
			if (bundle != null){		
				if(bundle.containsKey("portraitOrientation")){
					if(bundle.getBoolean("portraitOrientation")){
						
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							portraitOrientation = true;
						}						
						
					}
				}
			}		
		}		
				
		// orientation is only forced below Android O; landscape unless portrait was requested
		if(!portraitOrientation && Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// Must come before setContentView, because Android rejects requestWindowFeature once
		// content has been added.
		configureWindow();
		
		setContentView(R.layout.activity_wait);		
		
		// play sound
		final SoundPlayer sp = new SoundPlayer(getApplicationContext(), false, SoundPlayer.RELEASE_ON_COMPLETE, R.raw.stars);
		// Looping is false, so when the clip ends the SoundPlayer wrapper forwards completion to
		// RELEASE_ON_COMPLETE, which frees the native player.
		sp.play();
		
		extras = IntentExtras.getInstance().readExtras(intent);
		// check if we should remove congratulation text.
		if(!CollectionUtils.isEmpty(extras)){
			Object removeCongratulationFlag = extras.get("removeCongratulationText");
			// A missing key or a value that is not a Boolean, such as the string "true", leaves
			// the text visible.
			if(removeCongratulationFlag instanceof Boolean){
				boolean removeCongratulationText = (Boolean) removeCongratulationFlag;
				if(removeCongratulationText){
					View congratulations = findViewById(R.id.textViewCongratulations);
					congratulations.setVisibility(View.INVISIBLE);
				}
			}
		}		
		
		// Posting on the decor view runs the finish on the UI thread after 3000 ms.
		getWindow().getDecorView().postDelayed(new Runnable() {			
			@Override
			public void run() {
				Intent intent = new Intent();
				// propagate extras back to the caller
				IntentExtras.getInstance().writeExtras(intent, extras);
				setResult(RESULT_OK, intent);
										
				finish();				
			}
		}, 3000L);
	}
	
	private void configureWindow(){
		// no title; dim the screen behind this window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.alpha = 1.0f;
		windowParams.dimAmount = 0.7f;
		getWindow().setAttributes(windowParams);
		getWindow().setBackgroundDrawableResource(R.drawable.dim_background);
	}
		 
	/**
	 * Back is ignored, so the screen can only close through the timer, which always reports
	 * RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}
}
