/*
 * Drives the letter page and bottom bar of the keyboard set up by KeyboardTestBase, using clicks
 * and raw touch events and reading back the field's text, key labels and drawable resource ids.
 * The shift key is followed through three images: shift_selected (armed for one capital), shift
 * (off) and shift_caplock. Held keys are tested by advancing the main looper's clock. Sound and
 * vibration are read from the shadow vibrator and the Sounds shadow, after changing the stored
 * settings with CF.writeData.
 */
package melraria.kaomoji.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class KeyboardControllerTest extends KeyboardTestBase {

	private String label(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/**
	 * Resource id of the shift key's current image, which tells the shift state apart.
	 */
	private int shiftImage() {
		return drawable(((ImageView) find(R.id.imgShift)).getDrawable());
	}

	@Test
	public void opensWithCategoriesLettersAndBottomBar() {
		LinearLayout strip = find(R.id.llTopLayout);
		String[] names = new String[strip.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Button) strip.getChildAt(i)).getText().toString();
		}
		assertEquals(Arrays.asList("Happy", "Love", "Sad", "Animals", "Angry"), Arrays.asList(names));
		assertEquals("Q", label(R.id.txtQ));
		assertEquals(R.drawable.btn_bg_keyboard_bottom_selected, drawable(find(R.id.rlKeyboard).getBackground()));
		assertEquals(View.VISIBLE, find(R.id.imgEnterKeyboard).getVisibility());
		assertEquals(View.GONE, find(R.id.imgDelete).getVisibility());
	}

	@Test
	public void lettersFollowShiftAndCapsLock() {
		// A blank field starts with shift armed, so the first letter is a capital and the labels
		// then drop to lower case.
		assertEquals(R.drawable.shift_selected, shiftImage());
		click(R.id.txtH, R.id.txtI);
		assertEquals("Hi", typed());
		assertEquals("q", label(R.id.txtQ));
		assertEquals(R.drawable.shift, shiftImage());

		// One press arms shift for a single letter: A is capital, b is not, and shift turns off
		// again.
		click(R.id.txtShift);
		assertEquals(R.drawable.shift_selected, shiftImage());
		assertEquals("Q", label(R.id.txtQ));
		click(R.id.txtA, R.id.txtB);
		assertEquals("HiAb", typed());
		assertEquals(R.drawable.shift, shiftImage());

		// Two presses in a row lock caps: every letter stays capital and the labels stay upper
		// case until shift is pressed once more.
		click(R.id.txtShift, R.id.txtShift);
		assertEquals(R.drawable.shift_caplock, shiftImage());
		click(R.id.txtC, R.id.txtD);
		assertEquals("HiAbCD", typed());
		assertEquals("Q", label(R.id.txtQ));

		click(R.id.txtShift);
		assertEquals(R.drawable.shift, shiftImage());
		assertEquals("q", label(R.id.txtQ));
	}

	@Test
	public void capsLockOnBlankFieldKeepsUpperCaseLabels() {
		click(R.id.txtShift, R.id.txtA, R.id.txtB);
		assertEquals("AB", typed());
		assertEquals("Q", label(R.id.txtQ));
		assertEquals(R.drawable.shift_caplock, shiftImage());
	}

	@Test
	public void symbolPagesCommitTheirSymbols() {
		// Shift, then the ?123 key: the letter keys now show the first symbol page, the ?123 key
		// reads ABC, and txtShiftDot becomes visible.
		click(R.id.txtShift, R.id.txtDOT);
		assertEquals("1", label(R.id.txtQ));
		assertEquals("ABC", label(R.id.txtDOT));
		assertEquals(View.VISIBLE, find(R.id.txtShiftDot).getVisibility());
		assertEquals("=\\<", label(R.id.txtShiftDot));
		click(R.id.txtA);
		assertEquals("@", typed());

		// On a symbol page shift swaps between the two pages, and txtShiftDot's label swaps with
		// them.
		click(R.id.txtShift);
		assertEquals("~", label(R.id.txtQ));
		assertEquals("?123", label(R.id.txtShiftDot));
		click(R.id.txtM);
		assertEquals("@]", typed());
		click(R.id.txtShift);
		assertEquals("1", label(R.id.txtQ));

		// Leaving the symbols restores lower-case letters with shift off, although caps lock was
		// on when the symbols opened; the field is no longer blank.
		click(R.id.txtDOT);
		assertEquals("q", label(R.id.txtQ));
		assertEquals("?123", label(R.id.txtDOT));
		assertEquals(View.VISIBLE, find(R.id.imgShift).getVisibility());
		assertEquals(R.drawable.shift, shiftImage());
	}

	@Test
	public void deleteRepeatsWhileHeldAndArmsShiftWhenBlank() {
		click(R.id.txtH, R.id.txtE, R.id.txtL, R.id.txtL, R.id.txtO);
		// Down deletes one character at once and starts the repeat.
		touch(R.id.txtDelete, MotionEvent.ACTION_DOWN);
		assertEquals("Hell", typed());
		// After the first 400 ms one more character goes; the next 100 ms takes two, as with a
		// repeat every 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals("Hel", typed());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("H", typed());
		// Up cancels the pending repeat, so a further second of idling deletes nothing.
		touch(R.id.txtDelete, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("H", typed());
		// One letter left is not blank, so shift stays off.
		assertEquals(R.drawable.shift, shiftImage());

		touch(R.id.txtDelete, MotionEvent.ACTION_DOWN);
		touch(R.id.txtDelete, MotionEvent.ACTION_UP);
		assertEquals("", typed());
		// Emptying the field re-arms shift and the labels return to upper case, as on opening.
		assertEquals(R.drawable.shift_selected, shiftImage());
		assertEquals("Q", label(R.id.txtQ));
	}

	@Test
	public void bottomBarSpacesEntersDeletesSwitches() {
		click(R.id.txtO, R.id.rlSpace, R.id.txtK);
		assertEquals("O k", typed());

		// On the letter page this key enters a newline instead of deleting; the looper is idled
		// before the field is read.
		touch(R.id.rlDelete, MotionEvent.ACTION_DOWN);
		touch(R.id.rlDelete, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("O k\n", typed());

		// On the history page the same key deletes, and the letter keys are no longer in the view
		// tree.
		click(R.id.rlHistory);
		touch(R.id.rlDelete, MotionEvent.ACTION_DOWN);
		touch(R.id.rlDelete, MotionEvent.ACTION_UP);
		assertEquals("O k", typed());
		assertEquals(null, find(R.id.txtQ));

		click(R.id.rlKeyboard);
		assertEquals(View.VISIBLE, find(R.id.txtQ).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.imgEnterKeyboard).getVisibility());

		// The globe key asks for the system input-method picker, which the Picker shadow records.
		click(R.id.rlWorld);
		assertTrue(Picker.shown);
	}

	@Test
	public void soundAndVibrationFollowSettings() {
		// With the stored defaults, one key press vibrates for 50 ms and plays the standard
		// key-press sound.
		ShadowVibrator vibrator = shadowOf(keyboard.getSystemService(android.os.Vibrator.class));
		click(R.id.txtA);
		assertEquals(50, vibrator.getMilliseconds());
		assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD), Sounds.played);

		CF.writeData(keyboard, CF.KEY_VIBRATE, 0);
		CF.writeData(keyboard, CF.KEY_SOUND, 0);
		// Clears the vibrator record so the earlier 50 ms is not read again; the sound list is not
		// cleared, so a size still at one means no new sound played.
		ShadowVibrator.reset();
		click(R.id.txtB);
		assertEquals(0, vibrator.getMilliseconds());
		assertEquals(1, Sounds.played.size());
	}
}
