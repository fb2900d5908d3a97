/*
 * Checks the settings screen: the vibrate and sound toggles start checked, each click flips the
 * value stored under its CF key between 1 and 0 and swaps the checkbox background, the privacy row
 * opens PrivacyPolicy, and the back image finishes the activity.
 */
package melraria.kaomoji.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Resource id of the view's background, which is how the checkbox state shows.
	 */
	private static int icon(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void togglesFlipStoredValueAndIcon() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(R.drawable.checkbox_checked, icon(activity, R.id.cbVibrate));
		assertEquals(R.drawable.checkbox_checked, icon(activity, R.id.cbSound));

		activity.findViewById(R.id.cbVibrate).performClick();
		activity.findViewById(R.id.cbSound).performClick();
		// The fallback 1 would also read as on, so getting 0 shows a 0 was actually written.
		assertEquals(0, CF.readDataInt(activity, CF.KEY_VIBRATE, 1));
		assertEquals(0, CF.readDataInt(activity, CF.KEY_SOUND, 1));
		assertEquals(R.drawable.checkbox, icon(activity, R.id.cbVibrate));

		activity.findViewById(R.id.cbVibrate).performClick();
		// Fallback 0 here, so reading 1 shows the value was written back.
		assertEquals(1, CF.readDataInt(activity, CF.KEY_VIBRATE, 0));
		assertEquals(R.drawable.checkbox_checked, icon(activity, R.id.cbVibrate));
	}

	@Test
	public void backLeavesAndPrivacyRowShowsPolicy() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.privacy).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrivacyPolicy.class.getName(), started.getComponent().getClassName());
		// Starts PrivacyPolicy with the very intent SettingActivity produced, then takes the
		// ScrollView's first child as the text view.
		Activity policy = Robolectric.buildActivity(PrivacyPolicy.class, started).setup().get();
		TextView text = (TextView) ((ScrollView) shadowOf(policy).getContentView()).getChildAt(0);
		assertEquals(policy.getString(R.string.privacy_policy), text.getText().toString());
		activity.findViewById(R.id.imgBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
