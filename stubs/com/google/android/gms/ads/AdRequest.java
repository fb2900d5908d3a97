// Stand-in for the AdMob SDK's AdRequest: carries nothing, since the AdView stand-in loads no ad.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
