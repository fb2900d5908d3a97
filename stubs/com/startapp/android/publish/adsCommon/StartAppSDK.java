// Stand-in for the StartApp SDK's StartAppSDK: initialises nothing and uses no network.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {

	public static void init(Activity activity, String appId, boolean returnAds) {
	}
}
