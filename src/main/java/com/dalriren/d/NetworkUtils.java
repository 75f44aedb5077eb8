package com.dalriren.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * 
	 * @return TRUE if network is available. This doesn't mean the server is available.
	 */
	public static boolean isNetworkAvailable(Context aContext) {

		// Returns false rather than throwing when the service is unavailable.
		ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		if( connectivityManager == null ) {
			return false;
		}

		NetworkInfo aNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// An active network that is only connecting counts as unavailable.
		return aNetworkInfo != null && aNetworkInfo.isConnected();
	}

}
