/*
 * Shows the vibrate and sound settings as two image checkboxes backed by CF, along with a back
 * icon, a privacy row that opens PrivacyPolicy, and a banner ad. When the screen is created, each
 * box's picture is set from its stored value. Each tap flips the stored value between 1 and 0 and
 * swaps the picture to match.
 */
package melraria.kaomoji.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		// The back icon acts like the system back key.
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final ImageView cbVibrate = (ImageView) findViewById(R.id.cbVibrate);
		cbVibrate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The new state comes from the stored value, not from the picture. The two agree
				// only because creation and every tap set both.
				if (isOn(CF.KEY_VIBRATE)) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox));
					CF.writeData(getApplicationContext(), CF.KEY_VIBRATE, 0);
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_checked));
					CF.writeData(getApplicationContext(), CF.KEY_VIBRATE, 1);
				}
			}
		});
		// A key that was never written reads as on, so a fresh install shows this box checked.
		if (isOn(CF.KEY_VIBRATE)) {
			cbVibrate.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_checked));
		} else {
			cbVibrate.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox));
		}
		final ImageView cbSound = (ImageView) findViewById(R.id.cbSound);
		cbSound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOn(CF.KEY_SOUND)) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox));
					CF.writeData(getApplicationContext(), CF.KEY_SOUND, 0);
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_checked));
					CF.writeData(getApplicationContext(), CF.KEY_SOUND, 1);
				}
			}
		});
		if (isOn(CF.KEY_SOUND)) {
			cbSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_checked));
		} else {
			cbSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox));
		}
		
		RelativeLayout privacy = (RelativeLayout)findViewById(R.id.privacy);
		privacy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent iPrivacy = new Intent(SettingActivity.this,PrivacyPolicy.class);
				startActivity(iPrivacy);
			}
		});
		
		//admob
		initAdmob();
	}
	
	//admob
	private void initAdmob(){
		 AdView mAdView = (AdView) findViewById(R.id.adView); 
		 AdRequest adRequest = new AdRequest.Builder()
				 						    .addTestDevice("YOUR_TEST_DEVICE_ID")
				 						    .build();
		 mAdView.loadAd(adRequest);
	}


	/**
	 * Reads with a default of 1 and treats only 1 as on. A missing key gives true, 0 gives false,
	 * and any other stored number would also give false.
	 */
	private boolean isOn(String key) {
		int value = CF.readDataInt(getApplicationContext(), key, 1);
		return value == 1 ? true : false;
	}
}
