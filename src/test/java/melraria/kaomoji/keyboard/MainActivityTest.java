/*
 * Checks the setup screen against three phone states built by phone(): keyboard not enabled,
 * enabled but not default, and enabled and default. The tests change the settings and then replay
 * pause and resume, or call onWindowFocusChanged, to see the screen move to the next step. Dialogs
 * and started activities are read back through Robolectric shadows, and the Picker shadow from
 * KeyboardTestBase records the input-method picker.
 */
package melraria.kaomoji.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardTestBase.Picker.class)
public class MainActivityTest {

	/**
	 * The default-input-method value that counts as this keyboard: the package, then the service
	 * class relative to it.
	 */
	private static final String OURS = "melraria.kaomoji.keyboard/.KeyboardController";

	/** Sets what a phone's settings hold: the enabled keyboards and the default one. */
	private void phone(boolean enabled, String defaultKeyboard) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD, defaultKeyboard);
		InputMethodManager imm = RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class);
		// An empty enabled list models a phone where the keyboard was never turned on; otherwise
		// the list holds one InputMethodInfo for this app's KeyboardController, labelled Kaomoji.
		shadowOf(imm).setEnabledInputMethodInfoList(enabled ? Arrays.asList(new InputMethodInfo(
				"melraria.kaomoji.keyboard", "melraria.kaomoji.keyboard.KeyboardController", "Kaomoji", null))
				: Collections.emptyList());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void resumeShowsEachSetupStep() {
		phone(false, "com.example/.Other");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals("Please Enable Kaomoji Keyboard", text(activity, R.id.txt2));
		assertEquals("Enable Kaomoji Keyboard", text(activity, R.id.btn));
		assertEquals(View.GONE, activity.findViewById(R.id.btn1).getVisibility());
		// The title's typeface is checked only as differing from the default one.
		assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.txt1)).getTypeface());

		phone(true, "com.example/.Other");
		// Pausing and resuming makes the activity read the settings again; the same activity
		// object is checked afterwards.
		controller.pause().resume();
		assertEquals("Kaomoji Keyboard Enabled", text(activity, R.id.btn));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn1).getVisibility());
		assertEquals("Please set Kaomoji Keyboard as Default", text(activity, R.id.txt2));

		phone(true, OURS);
		controller.pause().resume();
		assertEquals("Everything is Fine, you can use Kaomoji Keyboard Now !", text(activity, R.id.txt2));
		assertEquals("Kaomoji Keyboard is now Default", text(activity, R.id.btn1));
		// The menu icon appears once setup is complete.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgMenu).getVisibility());
	}

	@Test
	public void enableStepOpensInputSettingsThroughTheDialog() {
		phone(false, "com.example/.Other");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first click opens a dialog; the dialog's own btn, looked up in the dialog, starts
		// the system input-method settings and dismisses it.
		activity.findViewById(R.id.btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn).performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(dialog.isShowing());

		// Once enabled, clicking btn shows no new dialog: the shown-dialog count stays at the one
		// from before.
		phone(true, "com.example/.Other");
		activity.findViewById(R.id.btn).performClick();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void defaultStepOpensPickerAndFollowsTheChoice() {
		phone(true, "com.example/.Other");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Reset here because Picker.shown is static and may still be set by an earlier test.
		KeyboardTestBase.Picker.shown = false;
		activity.findViewById(R.id.btn1).performClick();
		assertTrue(KeyboardTestBase.Picker.shown);

		phone(true, OURS);
		// Window focus coming back is enough to re-check the settings, without a pause and resume.
		activity.onWindowFocusChanged(true);
		assertEquals("Everything is Fine, you can use Kaomoji Keyboard Now !", text(activity, R.id.txt2));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgMenu).getVisibility());
	}

	@Test
	public void menuOpensSettingsAndBackCloses() {
		phone(true, OURS);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu opens SettingActivity by its class name.
		activity.findViewById(R.id.imgMenu).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
		// Back finishes the setup screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
