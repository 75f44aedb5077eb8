/*
 * Runs a runnable on the Android main thread. It runs the runnable inline when the caller is
 * already on that thread, and otherwise posts it to the main looper. The single instance is
 * created when the class loads.
 */
package com.dalriren.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MainThreadDispatcher {
	private static MainThreadDispatcher instance = new MainThreadDispatcher();
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(10);

	public static MainThreadDispatcher getInstance(){
		return instance;
	}
	
	private MainThreadDispatcher(){
		super();
	}
	
	/**
	 * From the main thread the runnable finishes before post returns. From any other thread it
	 * runs later, in order with other posts to the main looper.
	 */
	public void post(Runnable runnable){
		if(!runIfOnMainThread(runnable)){
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(runnable);
		}
	}

	// runs the runnable directly when already on the main thread
	private boolean runIfOnMainThread(Runnable runnable){		
		if(!isOnMainThread()){
			return false;
		}
		runnable.run();
		return true;
	}	
		
	private boolean isOnMainThread() {	
		// The main thread is recognised by comparing the current thread's looper with the main
		// looper.
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
