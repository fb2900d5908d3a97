// Stand-in for the StartApp SDK's StartAppAd: shows no ad and uses no network.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppAd {

	public static void showAd(Activity activity) {
	}

	public static void onBackPressed(Activity activity) {
	}
}
