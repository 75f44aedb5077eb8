/*
 * Wraps one MediaPlayer created from a raw resource, with optional looping and a completion
 * listener. Failures to create or start the player are logged, not thrown. The constructor creates
 * and wires up the player, play starts it only if it is not already playing, and release frees it.
 * RELEASE_ON_COMPLETE is a shared listener that frees whichever player finishes.
 */
package com.dalriren.helpers;

import android.content.Context;
import android.media.MediaPlayer;

import com.dalriren.logging.Log2;

public class SoundPlayer {
    /**
     * One static instance is shared by all players, and its synchronized onCompletion lets only
     * one release run at a time.
     */
    public final static MediaPlayer.OnCompletionListener RELEASE_ON_COMPLETE = new MediaPlayer.OnCompletionListener() {
		@Override
		synchronized public void onCompletion(MediaPlayer mp) {
			mp.release();
			
		}
	};
    
	private MediaPlayer player;
    
    private MediaPlayer.OnCompletionListener completionListener;
    
    public SoundPlayer(){
    	// player should stay null
    }
    
    public SoundPlayer(Context context, boolean looping, MediaPlayer.OnCompletionListener completionListener, int resourceId){
        this.completionListener = completionListener;
        // A null context or a resource id of 0 leaves player null, so play and release then do
        // nothing.
        if(context != null && resourceId != 0){
        	try{
	            player = MediaPlayer.create(context, resourceId);
	            setLooping(looping);        	
	        	// This replaces the wrapper that setLooping just installed, so completion now
	        	// calls the given listener directly.
	        	if(this.completionListener != null)
	        		player.setOnCompletionListener(completionListener);
	        	
        	}catch(Exception e){
        		Log2.error(e);
        	}
        }       
    }
    
    /**
     * Exceptions such as IllegalStateException, for example from a player that a completion
     * listener already released, are printed and not rethrown.
     */
    public void play() {
    	try{
	    	if (player != null) {
	            if (!player.isPlaying()) {
	            	player.start();
	            }
	        }
        } catch (Exception e) {           
            e.printStackTrace();
        }
    }    

    public void setLooping(final boolean looping) {
        if (player != null) {
            player.setLooping(looping);
            // The wrapper rewinds to 0 when looping and otherwise forwards completion to the
            // stored listener.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (looping){
                        player.seekTo(0);

                    }else if (completionListener != null)
                        completionListener.onCompletion(player);
                }
            });
        }
    }

    /**
     * Frees the native player; play does nothing afterwards.
     */
    public void release() {
        // Setting player to null makes repeated release calls, and any later play, do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }
    
}
