/*
 * Guides the user through enabling this keyboard and then making it the default input method.
 * onResume reads the system's enabled input-method list and default input method, then sets the
 * texts, button looks and menu icon from them. The first button leads through a dialog to the
 * system input-method settings. The second opens the system keyboard picker and sets
 * isShowDefault, which onWindowFocusChanged reads to check the default again. onCreate fills the
 * view fields that the other callbacks use.
 */
package melraria.kaomoji.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.List;

public class MainActivity extends Activity {
	private TextView txt1 = null;
	private TextView txt2 = null;
	private Button btn = null;
	private Button btn1 = null;
	private ImageView imgMenu = null;
	
	/**
	 * Cleared only once the default check passes, so each later focus change keeps checking until
	 * this keyboard is the default.
	 */
	private boolean isShowDefault = false;

	@Override
	protected void onResume() {
		// While the keyboard is disabled, btn1 is hidden, so the default step only appears after
		// enabling.
		if (!isKeyboardEnabled()) {
			txt2.setText("Please Enable Kaomoji Keyboard");
			btn.setText("Enable Kaomoji Keyboard");
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_main_activity));
			btn1.setVisibility(View.GONE);
		} else {
			btn1.setVisibility(View.VISIBLE);
			btn.setText("Kaomoji Keyboard Enabled");
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_main_activity_disabled));
		}
		// Checked again at tap time, so once the keyboard is enabled the tap does nothing.
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!isKeyboardEnabled()) {
					showAlertDialog();
				}
			}
		});
		// Once the keyboard is enabled, txt2 is set again here from the default check.
		if (isKaomojiUsing()) {
			btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_main_activity_disabled));
			btn1.setText("Kaomoji Keyboard is now Default");
			txt2.setText("Everything is Fine, you can use Kaomoji Keyboard Now !");
			imgMenu.setVisibility(View.VISIBLE);
		} else if (isKeyboardEnabled()) {
			txt2.setText("Please set Kaomoji Keyboard as Default");
			btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_main_activity));
		}
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!isKaomojiUsing()) {
					openChooseKeyboard();
				}
			}
		});
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	@Override
	public void onBackPressed() {
		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.activity_main);
	
		// These lookups need setContentView first; onResume, which always follows onCreate, uses
		// the fields.
		btn = (Button) findViewById(R.id.btn);
		btn1 = (Button) findViewById(R.id.btn1);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt1.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
		txt2.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		imgMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this,SettingActivity.class);
				startActivity(i);
				StartAppAd.showAd(MainActivity.this);
			}
		});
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

	private void openChooseKeyboard() {
		isShowDefault = true;
		// While the system picker is up this window loses focus; closing the picker gives focus
		// back and triggers onWindowFocusChanged.
		InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		imeManager.showInputMethodPicker();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on focus gains and losses alike while the flag is set, waiting one second before
		// reading the default. If this keyboard is still not the default, the flag stays set and
		// the next focus change checks again.
		if (isShowDefault) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (isKaomojiUsing()) {
				imgMenu.setVisibility(View.VISIBLE);
				btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_main_activity_disabled));
				txt2.setText("Everything is Fine, you can use Kaomoji Keyboard Now !");
				btn1.setText("Kaomoji Keyboard is now Default");
				isShowDefault = false;
			}
		}
	}

	private void showAlertDialog() {
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.alert_dialog);
		Button btn = (Button) dialog.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEnableKeyboard();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * DEFAULT_INPUT_METHOD holds the default keyboard's id as package, "/", then class. After
	 * trimming it must equal this keyboard's id exactly, so
	 * "melraria.kaomoji.keyboard/.KeyboardController" gives true and any other keyboard gives
	 * false.
	 */
	private boolean isKaomojiUsing() {
		String defaultKeyboard = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		String check = "melraria.kaomoji.keyboard/.KeyboardController";
		return defaultKeyboard.trim().equals(check);
	}

	/**
	 * Stops at the first enabled input method whose lower-cased package name is this app's
	 * package; an empty list gives false. Any input method from this package counts.
	 */
	private boolean isKeyboardEnabled() {
		boolean isEnabled = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
		int size = mInputMethodProperties.size();
		for (int i = 0; i < size; i++) {
			InputMethodInfo imi = mInputMethodProperties.get(i);
			if (imi.getPackageName().toLowerCase().equals("melraria.kaomoji.keyboard")) {
				isEnabled = true;
				break;
			}
		}
		return isEnabled;
	}

	private void openEnableKeyboard() {
		Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
		startActivity(intent);
	}
}
