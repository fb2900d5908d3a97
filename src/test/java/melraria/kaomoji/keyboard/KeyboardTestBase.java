/*
 * Gives each keyboard test a freshly built KeyboardController whose input connection writes into
 * an EditText on a plain activity, plus the view returned by onCreateInputView. Subclasses act on
 * that view through find, click and touch, and read results with typed and drawable. The two
 * shadow classes keep their records in static fields, which outlive a single test, so openKeyboard
 * resets them first; MainActivityTest also reads Picker.shown.
 */
package melraria.kaomoji.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Opens the keyboard as Android does for a focused field, and records what Robolectric's
 * shadows don't: the input-method picker and key sounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { KeyboardTestBase.Picker.class, KeyboardTestBase.Sounds.class })
public abstract class KeyboardTestBase {

	@Implements(InputMethodManager.class)
	public static class Picker extends ShadowInputMethodManager {
		/**
		 * Set by any call to showInputMethodPicker; static, so it stays set until a test resets
		 * it.
		 */
		static boolean shown;

		@Implementation
		protected void showInputMethodPicker() {
			shown = true;
		}
	}

	@Implements(AudioManager.class)
	public static class Sounds extends ShadowAudioManager {
		/**
		 * Each effect id passed to playSoundEffect, in call order.
		 */
		static final List<Integer> played = new ArrayList<>();

		@Implementation
		protected void playSoundEffect(int effect) {
			played.add(effect);
		}
	}

	protected KeyboardController keyboard;
	protected EditText field;
	protected View view;

	@Before
	public void openKeyboard() {
		// Both records are static and shared across tests, so they are reset before anything can
		// play or show.
		Picker.shown = false;
		Sounds.played.clear();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		field = new EditText(host);
		host.setContentView(field);
		field.requestFocus();
		// Reports window focus to the field's view root, so the field is focused within a focused
		// window.
		field.getViewRootImpl().windowFocusChanged(true);
		keyboard = Robolectric.setupService(KeyboardController.class);
		// Sets the keyboard's mStartedInputConnection field to a connection from the field, so
		// text the keyboard commits lands in the EditText that typed() reads.
		ReflectionHelpers.setField(keyboard, "mStartedInputConnection",
				field.onCreateInputConnection(new EditorInfo()));
		view = keyboard.onCreateInputView();
	}

	protected <T extends View> T find(int id) {
		return view.findViewById(id);
	}

	protected void click(int... ids) {
		for (int id : ids) {
			find(id).performClick();
		}
	}

	// Sends one event of the given action at position 0,0 through dispatchTouchEvent, so the
	// view's touch listener sees it as it would a finger.
	protected void touch(int id, int action) {
		find(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	protected String typed() {
		return field.getText().toString();
	}

	// Returns the resource id the drawable was created from, letting tests compare backgrounds and
	// images by resource.
	protected static int drawable(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
