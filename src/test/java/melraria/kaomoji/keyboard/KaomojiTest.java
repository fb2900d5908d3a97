/*
 * Drives the kaomoji pages of the keyboard that KeyboardTestBase opens, and checks both the
 * buttons shown and the history and favourite tables read through a DBDao. The helpers turn the
 * category strip and the four table rows into button texts, so assertions compare plain strings or
 * drawable resource ids. Favourites are set either through the DAO or by long-pressing a kaomoji.
 * The tests make DAO writes before the click that shows a page, and click the heart tab again
 * after inserting.
 */
package melraria.kaomoji.keyboard;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melraria.kaomoji.keyboard.db.DBDao;
import melraria.kaomoji.keyboard.db.TblFavourite;
import melraria.kaomoji.keyboard.db.TblHistory;

import org.junit.Before;
import org.junit.Test;

public class KaomojiTest extends KeyboardTestBase {

	/**
	 * The four rows that kaomoji are laid out in; kaomoji() searches them in this order.
	 */
	private static final int[] ROWS = { R.id.tableRow1, R.id.tableRow2, R.id.tableRow3, R.id.tableRow4 };
	private DBDao dao;

	@Before
	public void openDao() {
		// Built on the keyboard service's own context, so the test reads and writes the same
		// database as the keyboard.
		dao = new DBDao(keyboard);
	}

	private Button category(int index) {
		return (Button) ((LinearLayout) find(R.id.llTopLayout)).getChildAt(index);
	}

	/**
	 * Every child is cast to Button, so a row holding any other view type fails here with a
	 * ClassCastException.
	 */
	private List<String> row(int id) {
		List<String> texts = new ArrayList<>();
		LinearLayout row = find(id);
		for (int i = 0; i < row.getChildCount(); i++) {
			texts.add(((Button) row.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/**
	 * Returns the first button whose text matches, scanning tableRow1 through tableRow4; a text
	 * shown in no row fails the test with that text in the message.
	 */
	private Button kaomoji(String text) {
		for (int id : ROWS) {
			int index = row(id).indexOf(text);
			if (index >= 0) {
				return (Button) ((LinearLayout) find(id)).getChildAt(index);
			}
		}
		throw new AssertionError("not shown: " + text);
	}

	private String hint() {
		return ((TextView) find(R.id.txt)).getText().toString();
	}

	private List<String> history() {
		return dao.selectHistoryOrderByIdDesc().stream().map(TblHistory::getName).collect(toList());
	}

	private List<String> favourites() {
		return dao.selectFavouriteOrderByIdDesc().stream().map(TblFavourite::getName).collect(toList());
	}

	@Test
	public void categoryDealsItsKaomojiAcrossRowsAndMarksFavourites() {
		// Stored before the category opens, so the favourite background on (T_T) comes from the
		// database, not from a long press.
		dao.insertFavourite("(T_T)");
		category(0).performClick();
		// Opening Sad after Happy also checks that the earlier category's button returns to the
		// unselected background.
		category(2).performClick();
		assertEquals(R.drawable.btn_bg_keyboard_category_selected, drawable(category(2).getBackground()));
		assertEquals(R.drawable.btn_bg_keyboard_category, drawable(category(0).getBackground()));
		assertEquals(Arrays.asList("(╥﹏╥)", "(っ˘̩╭╮˘̩)っ"), row(R.id.tableRow1));
		assertEquals(Arrays.asList("(T_T)", "(ノ_<。)"), row(R.id.tableRow2));
		assertEquals(Arrays.asList("(ಥ﹏ಥ)"), row(R.id.tableRow3));
		assertEquals(Arrays.asList("(;_;)"), row(R.id.tableRow4));
		assertEquals(R.drawable.btn_bg_keyboard_kaomoji_favourite, drawable(kaomoji("(T_T)").getBackground()));
		assertEquals(R.drawable.btn_bg_keyboard_kaomoji, drawable(kaomoji("(;_;)").getBackground()));
		// Delete is shown on kaomoji pages, unlike the letter page where it starts out gone.
		assertEquals(View.VISIBLE, find(R.id.imgDelete).getVisibility());
	}

	@Test
	public void categoryTapCommitsAndRecordsHistory() {
		category(0).performClick();
		kaomoji("(^_^)").performClick();
		assertEquals("(^_^)", typed());
		assertEquals(Arrays.asList("(^_^)"), history());
	}

	@Test
	public void longPressTogglesFavouriteOnEachScreen() {
		category(0).performClick();
		Button happy = kaomoji("(^_^)");
		happy.performLongClick();
		assertEquals(R.drawable.btn_bg_keyboard_kaomoji_favourite, drawable(happy.getBackground()));
		assertEquals(Arrays.asList("(^_^)"), favourites());
		// Tapping records the kaomoji in history, which the history page below needs in order to
		// show it.
		happy.performClick();

		click(R.id.rlHistory);
		Button recent = kaomoji("(^_^)");
		assertEquals(R.drawable.btn_bg_keyboard_kaomoji_favourite, drawable(recent.getBackground()));
		recent.performLongClick();
		assertEquals(R.drawable.btn_bg_keyboard_kaomoji, drawable(recent.getBackground()));
		// The same button toggles back and forth: removing and then re-adding leaves exactly one
		// favourite entry.
		assertEquals(Arrays.asList(), favourites());
		recent.performLongClick();
		assertEquals(Arrays.asList("(^_^)"), favourites());

		click(R.id.rlHeart);
		Button favourite = kaomoji("(^_^)");
		// On the favourites page a long press removes the entry and changes this button's
		// background straight away.
		favourite.performLongClick();
		assertEquals(R.drawable.btn_bg_keyboard_kaomoji, drawable(favourite.getBackground()));
		assertEquals(Arrays.asList(), favourites());
	}

	@Test
	public void historyShowsNewestFirstWithoutRepeats() {
		click(R.id.rlHistory);
		assertEquals("You don't have History yet !", hint());

		category(0).performClick();
		kaomoji("(^_^)").performClick();
		kaomoji("(◕‿◕)").performClick();
		// The repeat tap moves (^_^) back to the top instead of adding a second row, so history
		// shows two names, one per row.
		kaomoji("(^_^)").performClick();
		click(R.id.rlHistory);
		assertEquals(R.drawable.btn_bg_keyboard_bottom_selected, drawable(find(R.id.rlHistory).getBackground()));
		assertEquals(Arrays.asList("(^_^)"), row(R.id.tableRow1));
		assertEquals(Arrays.asList("(◕‿◕)"), row(R.id.tableRow2));

		// A tap on the history page commits the text but leaves the history order as it was: (◕‿◕)
		// stays second.
		kaomoji("(◕‿◕)").performClick();
		assertEquals("(^_^)(◕‿◕)(^_^)(◕‿◕)", typed());
		assertEquals(Arrays.asList("(^_^)", "(◕‿◕)"), history());
	}

	@Test
	public void favouritesShowNewestFirstAndTapCommits() {
		click(R.id.rlHeart);
		assertEquals("Long Press to Kaomoji's Button to add to Favourite", hint());

		dao.insertFavourite("(T_T)");
		dao.insertFavourite("ʕ•ᴥ•ʔ");
		// Clicked again after the DAO inserts so the page shows the new rows; the later insert,
		// ʕ•ᴥ•ʔ, comes first.
		click(R.id.rlHeart);
		assertEquals(R.drawable.btn_bg_keyboard_bottom_selected, drawable(find(R.id.rlHeart).getBackground()));
		assertEquals(Arrays.asList("ʕ•ᴥ•ʔ"), row(R.id.tableRow1));
		assertEquals(Arrays.asList("(T_T)"), row(R.id.tableRow2));
		kaomoji("(T_T)").performClick();
		assertEquals("(T_T)", typed());
		// Tapping a favourite commits it without adding it to history.
		assertEquals(Arrays.asList(), history());
	}
}
