package melraria.kaomoji.keyboard;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start under Robolectric as its host (README: start command): opens the setup screen and
 * the keyboard and prints what they show. Not named *Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// A phone always has a default keyboard; here it is another one.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				"com.example.other/.OtherKeyboard");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== MainActivity ==");
		printTexts(main.getWindow().getDecorView());

		KeyboardController keyboard = Robolectric.setupService(KeyboardController.class);
		EditText field = new EditText(app);
		ReflectionHelpers.setField(keyboard, "mStartedInputConnection",
				field.onCreateInputConnection(new EditorInfo()));
		View view = keyboard.onCreateInputView();
		System.out.println("== KeyboardController categories ==");
		printTexts(view.findViewById(R.id.llTopLayout));
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
