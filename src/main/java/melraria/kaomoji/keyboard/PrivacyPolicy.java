/*
 * Builds the screen in code rather than from a layout: one TextView padded 32 pixels on each side,
 * placed inside a ScrollView so text longer than the screen can scroll.
 */
package melraria.kaomoji.keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the privacy policy text from the privacy_policy string.
 */
public class PrivacyPolicy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView txt = new TextView(this);
		txt.setText(R.string.privacy_policy);
		txt.setPadding(32, 32, 32, 32);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(txt);
		setContentView(scrollView);
	}
}
