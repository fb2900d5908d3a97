/*
 * An Android input method that offers a QWERTY keyboard with two symbol pages, kaomoji grids for
 * categories read from the data.json asset, a favourites view and a history view.
 * onCreateInputView inflates the root layout, binds the persistent views, adds one category button
 * per JSON entry and then shows the letter keys. After that, each bottom or category button clears
 * rlMainKeyboardLayout, fills it with one screen and records that screen in currentScreen. The
 * fields capState and dotState are shared by ClickKeys, the delete handlers and the screen
 * builders; they decide key labels, the shift icon and the case of committed letters. Favourites
 * and history are stored through DBDao, and favourite lookups also run direct count queries on
 * tblFavourite through Db.
 */
package melraria.kaomoji.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import melraria.kaomoji.keyboard.db.DBDao;
import melraria.kaomoji.keyboard.db.Db;
import melraria.kaomoji.keyboard.db.TblFavourite;
import melraria.kaomoji.keyboard.db.TblHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the fixed bottom buttons (world, heart, history, keyboard,
 * space). Letter, shift and dot keys go through ClickKeys instead, and both delete buttons go
 * through RepeatListener.
 */
public class KeyboardController extends InputMethodService implements OnClickListener {

	/*
	 * UTILITY VARIABLES ***
	 */
	private static final int DOT_STATE_0 = 0;
	/**
	 * Symbol-mode states: 0 shows letters (changeKey0), 1 shows the first symbol page
	 * (changeKey1), 2 shows the second symbol page (changeKey2); only the dot key and the shift
	 * key move between them.
	 */
	private static final int DOT_STATE_1 = 1;
	private static final int DOT_STATE_2 = 2;

	/**
	 * NORMAL commits lower case, SHIFT commits one upper-case letter and then returns to NORMAL,
	 * and CAPLOCK commits upper case until shift is pressed again.
	 */
	private static final int CAP_STATE_NORMAL = 0;
	private static final int CAP_STATE_SHIFT = 1;
	private static final int CAP_STATE_CAPLOCK = 2;

	/**
	 * Value held in currentScreen; the bottom rlDelete handler reads it to act as Enter on the
	 * keyboard screen and as backspace on every other screen.
	 */
	private static final int CURRENT_SCREEN_KEYBOARD = 0;
	private static final int CURRENT_SCREEN_HEART = 1;
	private static final int CURRENT_SCREEN_HISTORY = 2;
	private static final int CURRENT_SCREEN_CATEGORY = 3;
	/*
	 * END UTILITY VARIABLES..
	 */

	/** MAIN LAYOUT **/
	private RelativeLayout mainLayout = null; // Main layout
	/** END MAIN LAYOUT **/

	/*** BOTTOM BUTTONS ***/
	private RelativeLayout rlWorld = null;
	private RelativeLayout rlHeart = null;
	private RelativeLayout rlHistory = null;
	private RelativeLayout rlKeyboard = null;
	private RelativeLayout rlSpace = null;
	private RelativeLayout rlDelete = null;
	/*** END BOTTOM BUTTONS ***/

	/*** CATEGORY ***/
	private LinearLayout llTopLayout = null;
	/*** END CATEGORY ***/

	/*** BOTTOM LAYOUT ***/
	private RelativeLayout rlMainKeyboardLayout = null;
	/*** END BOTTOM LAYOUT ***/

	/*** TAG KEYS ***/
	private int TAG_DELETE_KEY = 0;
	/**
	 * Integer tags are stored on key views with setTag and read back in ClickKeys and playClick to
	 * pick the action and the sound, so each key wired to ClickKeys needs one of these values as
	 * its tag.
	 */
	private int TAG_SHIFT_KEY = 1;
	private int TAG_NORMAL_KEY = 2;
	private int TAG_DOT_KEY = 3;
	private int TAG_SPACE = 4;
	/*** END TAG KEYS ***/

	/*** CAPS STATE ***/
	private int capState = CAP_STATE_NORMAL;
	/**
	 * Reset to DOT_STATE_0 by the category, history and favourites screens, so a later
	 * initKeyboard starts in letter mode.
	 */
	private int dotState = DOT_STATE_0;
	/**
	 * Stays -1 until initLayout runs, then always holds one of the CURRENT_SCREEN_* values.
	 */
	private int currentScreen = -1;
	/*** END CAPS STATE ***/

	/*** KEYBOARD BUTTONS ***/
	private RelativeLayout txtShift = null;
	/**
	 * Shows the shift state (shift, shift_selected, shift_caplock) and is hidden in symbol mode,
	 * where txtShiftDot takes its place inside the same txtShift container.
	 */
	private ImageView imgShift = null;
	/**
	 * These key buttons are looked up again on every initKeyboard call, because that method
	 * inflates a new key layout each time; their labels are rewritten by changeKey0/1/2 and
	 * setTextCaps.
	 */
	private Button txtQ = null;
	private Button txtW = null;
	private Button txtE = null;
	private Button txtR = null;
	private Button txtT = null;
	private Button txtY = null;
	private Button txtU = null;
	private Button txtI = null;
	private Button txtO = null;
	private Button txtP = null;
	private Button txtA = null;
	private Button txtS = null;
	private Button txtD = null;
	private Button txtF = null;
	private Button txtG = null;
	private Button txtH = null;
	private Button txtJ = null;
	private Button txtK = null;
	private Button txtL = null;
	private Button txtZ = null;
	private Button txtX = null;
	private Button txtC = null;
	private Button txtV = null;
	private Button txtB = null;
	private Button txtN = null;
	private Button txtM = null;
	private Button txtDOT = null;
	private TextView txtShiftDot = null;
	private ImageView imgDelete = null;
	private ImageView imgEnterKeyboard = null;
	/*** END KEYBOARD BUTTONS ***/

	/** DATABASE **/
	private DBDao dbDao = null;

	/** END DATABASE **/

	/** FONT TO DISPLAY KAKOMOJI **/
	private String fontName = "Roboto-Light.ttf";

	/** END FONT TO DISPLAY KAKOMOJI **/

	/** SETTING VALUE **/
	boolean isVibrate = false;
	/**
	 * Refreshed by checkSetting, both when the view is created and on every ClickKeys press, and
	 * read by vibrate and playClick.
	 */
	boolean isSound = false;

	/** END SETTING VALUE **/

	/** VIBRATE **/
	private void vibrate() {
		// A 50 ms buzz, skipped entirely when vibration is off in the settings.
		if (isVibrate) {
			((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE))
					.vibrate(50);
		}
	}

	/** END VIBRATE **/

	private void initLayout() {

		// Binds the views that exist for the whole life of mainLayout; initCategory, initKeyboard
		// and the screen builders all use these fields, so this must run first.
		llTopLayout = (LinearLayout) mainLayout
				.findViewById(R.id.llTopLayout);

		/**** START BOTTOM BUTTONS *****/
		rlWorld = (RelativeLayout) mainLayout.findViewById(R.id.rlWorld);
		rlWorld.setOnClickListener(this);
		rlHeart = (RelativeLayout) mainLayout.findViewById(R.id.rlHeart);
		rlHeart.setOnClickListener(this);
		rlHistory = (RelativeLayout) mainLayout.findViewById(R.id.rlHistory);
		rlHistory.setOnClickListener(this);
		rlKeyboard = (RelativeLayout) mainLayout.findViewById(R.id.rlKeyboard);
		rlKeyboard.setOnClickListener(this);
		rlSpace = (RelativeLayout) mainLayout.findViewById(R.id.rlSpace);
		rlSpace.setOnClickListener(this);
		rlDelete = (RelativeLayout) mainLayout.findViewById(R.id.rlDelete);
		// The delete/enter button gets no normal click listener. Its handler is handed to
		// RepeatListener with 400 and 50 as arguments, so when the handler runs is decided by that
		// touch listener.
		rlDelete.setOnTouchListener(new RepeatListener(400, 50,
				new OnClickListener() {

					@Override
					public void onClick(View view) {

						// The connection is read fresh on each call because it belongs to
						// whichever field is focused at the time.
						InputConnection ic = getCurrentInputConnection();
						Log.d("CURRENT SCREEN", "" + currentScreen);
						vibrate();
						// On the keyboard screen this button shows imgEnterKeyboard and sends an
						// Enter key-down event. On the favourite, history or category screens it
						// shows imgDelete and removes one character before the cursor.
						if (currentScreen == CURRENT_SCREEN_KEYBOARD) {
							playClick(TAG_NORMAL_KEY);

							ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_ENTER));

						} else {

							/**** REGISTER DELETE KEY *****/
							ic.deleteSurroundingText(1, 0);
							/**** END REGISTER DELETE KEY *****/

							playClick(TAG_DELETE_KEY);
							// When deleting leaves the field blank, shift is armed again so the
							// next letter starts capitalised; the letter buttons still exist from
							// the last initKeyboard even while another screen is shown.
							if (isFirstTextOnEditText(ic)) {
								setTextCaps(true);
								capState = CAP_STATE_SHIFT;

								imgShift.setImageDrawable(getResources()
										.getDrawable(R.drawable.shift_selected));
							}

						}
					}
				}));
		/**** END BOTTOM BUTTONS *****/

		/**** START BOTTOM LAYOUT *****/
		rlMainKeyboardLayout = (RelativeLayout) mainLayout
				.findViewById(R.id.rlMainKeyboardLayout);
		/**** END BOTTOM LAYOUT *****/

		/**** START IMAGE *****/
		imgDelete = (ImageView) mainLayout.findViewById(R.id.imgDelete);
		imgEnterKeyboard = (ImageView) mainLayout
				.findViewById(R.id.imgEnterKeyboard);
		/**** END IMAGE *****/
		currentScreen = CURRENT_SCREEN_KEYBOARD;
	}

	/**
	 * Copies the two stored flags into isSound and isVibrate; callers run it before keys are
	 * handled so that changed settings apply without rebuilding the view.
	 */
	private void checkSetting() {
		if (isOn(CF.KEY_SOUND)) {
			isSound = true;
		} else {
			isSound = false;
		}
		if (isOn(CF.KEY_VIBRATE)) {
			isVibrate = true;
		} else {
			isVibrate = false;
		}
	}

	private boolean isOn(String key) {
		// Passes 1 as the default to readDataInt, and only a value of exactly 1 counts as on; for
		// example, 0 or 2 both give false.
		int value = CF.readDataInt(getApplicationContext(), key, 1);
		return (value == 1) ? true : false;
	}

	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. It
	 * returns null on an IOException, while a JSONException from malformed text propagates to the
	 * caller.
	 */
	public JSONObject loadJSONFromAsset(String fileName) throws JSONException {
		String json = null;
		try {
			InputStream is = getAssets().open(fileName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return new JSONObject(json);
	}

	/**
	 * Scales by densityDpi/160 and truncates toward zero; for example, 5 dp at 480 dpi gives 5 × 3
	 * = 15 px, and at 240 dpi gives 7.5, which becomes 7 px.
	 */
	public int convertDpToPixel(float dp) {
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/**
	 * Replaces the main area with a horizontally scrolling grid of kaomoji for one category index,
	 * marking the ones already in tblFavourite with the favourite background.
	 */
	private void initItems(int categoryID) {
		rlMainKeyboardLayout.removeAllViews();
		HorizontalScrollView scrollView = (HorizontalScrollView) getLayoutInflater()
				.inflate(R.layout.keyboard_layout_kaomoji, null, false);
		LinearLayout tableRow1 = (LinearLayout) scrollView
				.findViewById(R.id.tableRow1);
		LinearLayout tableRow2 = (LinearLayout) scrollView
				.findViewById(R.id.tableRow2);
		LinearLayout tableRow3 = (LinearLayout) scrollView
				.findViewById(R.id.tableRow3);
		LinearLayout tableRow4 = (LinearLayout) scrollView
				.findViewById(R.id.tableRow4);
		try {

			JSONObject jo = loadJSONFromAsset("data.json");
			// categoryID is the index stored as the tag of a category button in initCategory; an
			// index outside the array raises a JSONException, which is caught below and leaves an
			// empty grid.
			JSONArray jaCategory = jo.getJSONArray("Category"); // GET LIST CATEGORY
			JSONObject joCategory = (JSONObject) jaCategory.get(categoryID); // CATEGORY
			JSONArray jaValue = joCategory.getJSONArray("Value");
			int j = 0;

			// One connection is opened for all the favourite lookups in the loop and is closed
			// after the loop, instead of opening one connection per button.
			Db d = new Db(getApplicationContext());
			SQLiteDatabase db = d.getWritableDatabase();

			for (int i = 0; i < jaValue.length(); i++) { // LOOP LIST
				String kaomoji = jaValue.getString(i); // LIST VALUE

				Button btnKaomoji = (Button) getLayoutInflater().inflate(
						R.layout.btn_kaomoji, null, false);

				/***** CHECK FAVOURITE ******/
				try {

					// Counts tblFavourite rows whose name equals this kaomoji; any count above
					// zero means it is a favourite. A failing query is only logged and leaves the
					// default background.
					SQLiteStatement s = db
							.compileStatement("select count(*) from tblFavourite where name = ?");
					s.bindString(1, kaomoji);
					long l = s.simpleQueryForLong();
					s.close(); // don't forget
					if (l != 0) {
						// KAOMOJI IS FAVOURITE
						Log.d("ABCXYZ", "FAVOURITE");
						btnKaomoji.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.btn_bg_keyboard_kaomoji_favourite));
					}

				} catch (Exception e) {
					Log.d("DATABASE ERROR", e.getMessage());
				}
				/***** END CHECK FAVOURITE ******/

				btnKaomoji.setText(kaomoji);
				/*** LAYOUT PARAM ***/
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

				// Buttons placed in rows 1 to 3 (j 0 to 2) get a 5 dp bottom margin and row 4 gets
				// none, so the gaps appear only between rows. Every button gets a 5 dp left
				// margin.
				if (j < 3) {
					params.setMargins(convertDpToPixel(5), 0, 0,
							convertDpToPixel(5));
				} else {
					params.setMargins(convertDpToPixel(5), 0, 0, 0);
				}
				btnKaomoji.setLayoutParams(params);
				btnKaomoji.setPadding(convertDpToPixel(5), 0,
						convertDpToPixel(5), 0);
				/*** LAYOUT PARAM ***/

				/** CLICK **/
				btnKaomoji.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						vibrate();
						Button btnKaomojiClicked = (Button) v;
						// newCursorPosition 1 puts the cursor after the inserted kaomoji.
						InputConnection ic = getCurrentInputConnection();
						ic.commitText(btnKaomojiClicked.getText(), 1);

						// This screen records a use in history through DBDao; the history and
						// favourites screens commit text without doing so.
						dbDao.insertHistory(btnKaomojiClicked.getText()
								.toString());
					}
				});

				/** END CLICK **/
				/** LONG CLICK **/
				btnKaomoji.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						// A long press toggles favourite status. It re-checks the database with
						// its own connection, because the background set when the grid was built
						// may be stale.
						Button btnKaomojiClicked = (Button) v;
						boolean isFavourite = false;
						try {
							Db d = new Db(getApplicationContext());
							SQLiteDatabase db = d.getWritableDatabase();
							SQLiteStatement s = db
									.compileStatement("select count(*) from tblFavourite where name = ?");
							s.bindString(1, btnKaomojiClicked.getText()
									.toString());
							long l = s.simpleQueryForLong();
							s.close(); // don't forget
							d.close();
							// If the lookup throws, isFavourite stays false and the press is
							// treated as an insert.
							if (l != 0) {
								isFavourite = true;
							}

						} catch (Exception e) {
							Log.d("DATABASE ERROR", e.getMessage());
						}
						if (!isFavourite) {
							// INSERT
							btnKaomojiClicked
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_bg_keyboard_kaomoji_favourite));
							dbDao.insertFavourite(btnKaomojiClicked.getText()
									.toString());
						} else {
							// DEL
							btnKaomojiClicked
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_bg_keyboard_kaomoji));
							dbDao.deleteFavourite(btnKaomojiClicked.getText()
									.toString());

						}
						vibrate();
						// Returning true consumes the long press, so Android does not also deliver
						// a normal click that would type the kaomoji.
						return true;
					}
				});
				/** END LONG CLICK **/

				if (j == 0) {
					// Items are dealt round-robin across the four rows: j runs 0,1,2,3 and then
					// returns to 0. For example, six items land in rows 1,2,3,4,1,2, which gives
					// four short horizontal rows that scroll together.
					tableRow1.addView(btnKaomoji);
				} else if (j == 1) {
					tableRow2.addView(btnKaomoji);
				} else if (j == 2) {
					tableRow3.addView(btnKaomoji);
				} else if (j == 3) {
					tableRow4.addView(btnKaomoji);
					// Set to -1 so that the increment below brings it back to 0 for the next item.
					j = -1;
				}
				j = j + 1;
			}

			// Close failures are ignored; the grid is already built by this point.
			try {
				// Finish use, or could get a resource leak
				db.close();
				d.close();
			} catch (Exception e) {

			}

		} catch (JSONException e) {
			// On a JSON failure the method still falls through and adds the (possibly empty)
			// scroll view below.
			e.printStackTrace();
		}

		// Added last, after the rows are filled, so the new grid replaces what removeAllViews
		// cleared at the top.
		rlMainKeyboardLayout.addView(scrollView);

	}

	/**
	 * Builds one top-bar button per entry in the Category array, labelled with its Name. It runs
	 * once, from onCreateInputView, so llTopLayout holds only these buttons.
	 */
	private void initCategory() {
		try {
			JSONObject jo = loadJSONFromAsset("data.json");
			JSONArray jaCategory = jo.getJSONArray("Category");

			for (int i = 0; i < jaCategory.length(); i++) {
				JSONObject joCategory = jaCategory.getJSONObject(i);
				Button btnCategory = (Button) getLayoutInflater().inflate(
						R.layout.btn_category, null, false);
				btnCategory.setText(joCategory.getString("Name"));

				// The index tag is how the click handler knows which category to load and how the
				// highlight loop tells this button apart from the others.
				btnCategory.setTag(i);

				/*** LAYOUT PARAM ***/
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				params.setMargins(convertDpToPixel(5), convertDpToPixel(5), 0,
						convertDpToPixel(5));

				btnCategory.setLayoutParams(params);
				btnCategory.setPadding(convertDpToPixel(5), 0,
						convertDpToPixel(5), 0);
				/*** LAYOUT PARAM ***/

				/*** CATEGORY CLICK ***/
				btnCategory.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Unboxes the Integer tag set by setTag(i).
						int tag = (int) v.getTag();
						// Leaving the letter keyboard resets shift and symbol mode; the keys
						// themselves are not rebuilt until initKeyboard runs again.
						capState = CAP_STATE_NORMAL; // NORMAL_STATE
						dotState = DOT_STATE_0; // CHAR_STATE
						Button btnCategoryClicked = (Button) v;

						// Builds the grid before the highlights change, so the grid content and
						// the selected tab always match once this handler returns.
						initItems(tag);

						btnCategoryClicked
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.btn_bg_keyboard_category_selected));
						/** RESET ALL OTHERS BTN **/
						for (int k = 0; k < llTopLayout.getChildCount(); k++) {
							// Any child that is not a Button or has no Integer tag throws here and
							// is skipped by the empty catch.
							try {
								Button btn = (Button) llTopLayout
										.getChildAt(k);

								int tag2 = (int) btn.getTag();
								if (tag2 != tag) {

									btn.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_bg_keyboard_category));
								}
							} catch (Exception ex) {

							}

						}
						/** RESET ALL OTHERS BTN **/
						rlKeyboard
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.btn_bg_keyboard_bottom));
						rlHeart.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.btn_bg_keyboard_bottom));
						rlHistory
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.btn_bg_keyboard_bottom));
						// The bottom button now acts as backspace, so the delete icon replaces the
						// enter icon.
						imgDelete.setVisibility(View.VISIBLE);
						imgEnterKeyboard.setVisibility(View.GONE);

						// Set last so that the shared bottom delete handler switches to backspace
						// behaviour.
						currentScreen = CURRENT_SCREEN_CATEGORY;
					}
				});
				/*** TOP CATEGORY CLICK ***/

				llTopLayout.addView(btnCategory);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows previously used kaomoji, newest first, in the same four-row grid as a category, or a
	 * hint text when there is no history yet.
	 */
	private void initHistory() {
		rlMainKeyboardLayout.removeAllViews();

		capState = CAP_STATE_NORMAL; // NORMAL STATE
		dotState = DOT_STATE_0; // CHAR_STATE

		rlKeyboard.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_bg_keyboard_bottom));
		rlHeart.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_bg_keyboard_bottom));
		rlHistory.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_bg_keyboard_bottom_selected));

		imgDelete.setVisibility(View.VISIBLE);
		imgEnterKeyboard.setVisibility(View.GONE);

		// Opened before the empty check, so each branch closes it: the empty branch right away and
		// the filled branch after the loop.
		Db d = new Db(getApplicationContext());
		SQLiteDatabase db = d.getWritableDatabase();

		// Sorted by id in descending order, so the most recently inserted entries come first.
		List<TblHistory> lstHistory = dbDao.selectHistoryOrderByIdDesc();
		if (lstHistory.size() == 0) {
			RelativeLayout rlText = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.keyboard_layout_text, null, false);
			TextView txt = (TextView) rlText.findViewById(R.id.txt);
			txt.setText("You don't have History yet !");

			rlMainKeyboardLayout.addView(rlText);
			d.close();
		} else {
			if (lstHistory.size() > 0) {

				HorizontalScrollView scrollView = (HorizontalScrollView) getLayoutInflater()
						.inflate(R.layout.keyboard_layout_kaomoji, null, false);
				LinearLayout tableRow1 = (LinearLayout) scrollView
						.findViewById(R.id.tableRow1);
				LinearLayout tableRow2 = (LinearLayout) scrollView
						.findViewById(R.id.tableRow2);
				LinearLayout tableRow3 = (LinearLayout) scrollView
						.findViewById(R.id.tableRow3);
				LinearLayout tableRow4 = (LinearLayout) scrollView
						.findViewById(R.id.tableRow4);

				/** RESET ALL OTHERS BTN **/
				for (int k = 0; k < llTopLayout.getChildCount(); k++) {
					try {
						Button btn = (Button) llTopLayout
								.getChildAt(k);

						btn.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.btn_bg_keyboard_category));
					} catch (Exception ex) {

					}

				}
				/** RESET ALL OTHERS BTN **/

				int j = 0;
				for (int i = 0; i < lstHistory.size(); i++) { // LOOP LIST
					TblHistory tblHistory = lstHistory.get(i);

					String kaomoji = tblHistory.getName(); // LIST VALUE

					Button btnKaomoji = (Button) getLayoutInflater().inflate(
							R.layout.btn_kaomoji, null, false);

					/***** CHECK FAVOURITE ******/
					try {

						// Same favourite count lookup as in initItems, so history entries that are
						// also favourites show the favourite background.
						SQLiteStatement s = db
								.compileStatement("select count(*) from tblFavourite where name = ?");
						s.bindString(1, kaomoji);
						long l = s.simpleQueryForLong();
						s.close(); // don't forget
						if (l != 0) {
							// KAOMOJI IS FAVOURITE
							btnKaomoji
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_bg_keyboard_kaomoji_favourite));
						}

					} catch (Exception e) {
						Log.d("DATABASE ERROR", e.getMessage());
					}
					/***** END CHECK FAVOURITE ******/

					btnKaomoji.setText(kaomoji);
					/*** LAYOUT PARAM ***/
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT);

					if (j < 3) {
						params.setMargins(convertDpToPixel(5), 0, 0,
								convertDpToPixel(5));
					} else {
						params.setMargins(convertDpToPixel(5), 0, 0, 0);
					}
					btnKaomoji.setLayoutParams(params);
					btnKaomoji.setPadding(convertDpToPixel(5), 0,
							convertDpToPixel(5), 0);
					/*** LAYOUT PARAM ***/

					/** CLICK **/
					btnKaomoji.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							vibrate();
							Button btnKaomojiClicked = (Button) v;
							InputConnection ic = getCurrentInputConnection();
							// Commits only; unlike initItems, clicking here does not insert
							// another history row.
							ic.commitText(btnKaomojiClicked.getText(), 1);

						}
					});

					/** END CLICK **/
					/** LONG CLICK **/
					btnKaomoji
							.setOnLongClickListener(new OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {

									// Same favourite toggle as on the category grid, re-querying
									// tblFavourite with its own connection before choosing insert
									// or delete.
									Button btnKaomojiClicked = (Button) v;
									boolean isFavourite = false;
									try {
										Db d = new Db(getApplicationContext());
										SQLiteDatabase db = d
												.getWritableDatabase();
										SQLiteStatement s = db
												.compileStatement("select count(*) from tblFavourite where name = ?");
										s.bindString(1, btnKaomojiClicked
												.getText().toString());
										long l = s.simpleQueryForLong();
										s.close(); // don't forget
										d.close();
										if (l != 0) {
											isFavourite = true;
										}

									} catch (Exception e) {
										Log.d("DATABASE ERROR", e.getMessage());
									}
									if (!isFavourite) {
										// INSERT
										btnKaomojiClicked
												.setBackgroundDrawable(getResources()
														.getDrawable(
																R.drawable.btn_bg_keyboard_kaomoji_favourite));
										dbDao.insertFavourite(btnKaomojiClicked
												.getText().toString());
									} else {
										// DEL
										btnKaomojiClicked
												.setBackgroundDrawable(getResources()
														.getDrawable(
																R.drawable.btn_bg_keyboard_kaomoji));
										dbDao.deleteFavourite(btnKaomojiClicked
												.getText().toString());
									}
									// Consumes the long press so no click (and no text commit)
									// follows it.
									return true;
								}
							});
					/** END LONG CLICK **/

					if (j == 0) {
						tableRow1.addView(btnKaomoji);
					} else if (j == 1) {
						tableRow2.addView(btnKaomoji);
					} else if (j == 2) {
						tableRow3.addView(btnKaomoji);
					} else if (j == 3) {
						tableRow4.addView(btnKaomoji);
						// Same round-robin row placement as initItems: after row 4 the counter
						// goes back to row 1.
						j = -1;
					}
					j = j + 1;
				}

				try {
					// Finish use, or could get a resource leak
					db.close();
					d.close();
				} catch (Exception e) {

				}

				rlMainKeyboardLayout.addView(scrollView);
			}
		}
		// Set at the end of both branches, so the bottom button acts as backspace even when only
		// the empty-history text is shown.
		currentScreen = CURRENT_SCREEN_HISTORY;

	}

	/**
	 * The order matters: dbDao must exist before any screen uses it, and initLayout must bind the
	 * shared views before initCategory and initKeyboard use them. initKeyboard already calls
	 * checkSetting, so the final call only re-reads the same flags.
	 */
	@Override
	public View onCreateInputView() {

		// LAYOUT

		mainLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.keyboard_layout, null);
		// One DBDao serves all history and favourite writes and reads for this view.
		dbDao = new DBDao(getApplicationContext());
		initLayout();
		// INIT CATEGORY
		initCategory();

		// INIT KEYBOARD
		initKeyboard();

		// CHECK SETTING
		checkSetting();

		return mainLayout;
	}

	/**
	 * Shows the favourites list, newest first, or a hint about long-pressing when the list is
	 * empty. Every button starts with the favourite background, because every listed item is a
	 * favourite.
	 */
	private void initHeart() {

		capState = CAP_STATE_NORMAL; // NORMAL STATE
		dotState = DOT_STATE_0; // CHAR_STATE
		rlKeyboard.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_bg_keyboard_bottom));
		rlHistory.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_bg_keyboard_bottom));
		rlHeart.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_bg_keyboard_bottom_selected));

		imgDelete.setVisibility(View.VISIBLE);
		imgEnterKeyboard.setVisibility(View.GONE);

		rlMainKeyboardLayout.removeAllViews();
		// Read before any grid is built, because an empty list shows the hint text instead of the
		// scroll view.
		List<TblFavourite> lstFavourite = dbDao.selectFavouriteOrderByIdDesc();
		if (lstFavourite.size() == 0) {
			RelativeLayout rlText = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.keyboard_layout_text, null, false);
			TextView txt = (TextView) rlText.findViewById(R.id.txt);
			txt.setText("Long Press to Kaomoji's Button to add to Favourite");

			rlMainKeyboardLayout.addView(rlText);

		} else {
			HorizontalScrollView scrollView = (HorizontalScrollView) getLayoutInflater()
					.inflate(R.layout.keyboard_layout_kaomoji, null, false);
			LinearLayout tableRow1 = (LinearLayout) scrollView
					.findViewById(R.id.tableRow1);
			LinearLayout tableRow2 = (LinearLayout) scrollView
					.findViewById(R.id.tableRow2);
			LinearLayout tableRow3 = (LinearLayout) scrollView
					.findViewById(R.id.tableRow3);
			LinearLayout tableRow4 = (LinearLayout) scrollView
					.findViewById(R.id.tableRow4);

			/** RESET ALL OTHERS BTN **/
			for (int k = 0; k < llTopLayout.getChildCount(); k++) {
				try {
					Button btn = (Button) llTopLayout
							.getChildAt(k);

					btn.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.btn_bg_keyboard_category));
				} catch (Exception ex) {

				}

			}
			/** RESET ALL OTHERS BTN **/

			int j = 0;
			for (int i = 0; i < lstFavourite.size(); i++) { // LOOP LIST
				TblFavourite tblFavourite = lstFavourite.get(i);

				String kaomoji = tblFavourite.getName(); // LIST VALUE

				Button btnKaomoji = (Button) getLayoutInflater().inflate(
						R.layout.btn_kaomoji, null, false);

				// No database lookup is needed here, unlike the category and history grids.
				btnKaomoji
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_bg_keyboard_kaomoji_favourite));

				btnKaomoji.setText(kaomoji);
				/*** LAYOUT PARAM ***/
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

				if (j < 3) {
					params.setMargins(convertDpToPixel(5), 0, 0,
							convertDpToPixel(5));
				} else {
					params.setMargins(convertDpToPixel(5), 0, 0, 0);
				}
				btnKaomoji.setLayoutParams(params);
				btnKaomoji.setPadding(convertDpToPixel(5), 0,
						convertDpToPixel(5), 0);
				/*** LAYOUT PARAM ***/

				/** CLICK **/
				btnKaomoji.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						vibrate();
						Button btnKaomojiClicked = (Button) v;

						InputConnection ic = getCurrentInputConnection();
						ic.commitText(btnKaomojiClicked.getText(), 1);

					}
				});

				/** END CLICK **/
				/** LONG CLICK **/
				btnKaomoji.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						// Un-favouriting here only changes the background and the database; the
						// button stays on screen until the favourites screen is built again.
						Button btnKaomojiClicked = (Button) v;
						boolean isFavourite = false;
						try {
							Db d = new Db(getApplicationContext());
							SQLiteDatabase db = d.getWritableDatabase();
							SQLiteStatement s = db
									.compileStatement("select count(*) from tblFavourite where name = ?");
							s.bindString(1, btnKaomojiClicked.getText()
									.toString());
							long l = s.simpleQueryForLong();
							s.close(); // don't forget
							d.close();
							if (l != 0) {
								isFavourite = true;
							}

						} catch (Exception e) {
							Log.d("DATABASE ERROR", e.getMessage());
						}
						if (!isFavourite) {
							// INSERT
							btnKaomojiClicked
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_bg_keyboard_kaomoji_favourite));
							dbDao.insertFavourite(btnKaomojiClicked.getText()
									.toString());
						} else {
							// DEL
							btnKaomojiClicked
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_bg_keyboard_kaomoji));
							dbDao.deleteFavourite(btnKaomojiClicked.getText()
									.toString());

						}
						return true;
					}
				});
				/** END LONG CLICK **/

				if (j == 0) {
					tableRow1.addView(btnKaomoji);
				} else if (j == 1) {
					tableRow2.addView(btnKaomoji);
				} else if (j == 2) {
					tableRow3.addView(btnKaomoji);
				} else if (j == 3) {
					tableRow4.addView(btnKaomoji);
					j = -1;
				}
				j = j + 1;
			}

			rlMainKeyboardLayout.addView(scrollView);

		}
		// Set after either branch so the bottom button deletes rather than sends Enter.
		currentScreen = CURRENT_SCREEN_HEART;
	}

	/**
	 * Returns true when the focused field's whole text is empty or only whitespace, for example ""
	 * or "  ", but false for "a". Any exception, such as a null connection or null extracted text,
	 * yields false.
	 */
	private boolean isFirstTextOnEditText(InputConnection ic) {
		boolean isFirstText = false;
		try {
			ExtractedText extracted = ic.getExtractedText(
					new ExtractedTextRequest(), 0);
			String text = extracted.text.toString();
			if (text.trim().length() == 0) {
				isFirstText = true;
			}
		} catch (Exception ex) {
			// Skip
		}
		return isFirstText;
	}

	/**
	 * Letter labels are set in upper case; the callers then apply setTextCaps to get the case that
	 * matches capState.
	 */
	private void changeKey0() {
		txtQ.setText("Q");
		txtW.setText("W");
		txtE.setText("E");
		txtR.setText("R");
		txtT.setText("T");
		txtY.setText("Y");
		txtU.setText("U");
		txtI.setText("I");
		txtO.setText("O");
		txtP.setText("P");
		txtA.setText("A");
		txtS.setText("S");
		txtD.setText("D");
		txtF.setText("F");
		txtG.setText("G");
		txtH.setText("H");
		txtJ.setText("J");
		txtK.setText("K");
		txtL.setText("L");
		txtZ.setText("Z");
		txtX.setText("X");
		txtC.setText("C");
		txtV.setText("V");
		txtB.setText("B");
		txtN.setText("N");
		txtM.setText("M");
	}

	/**
	 * First symbol page: the top row becomes digits 1 to 0, and the other rows become punctuation.
	 */
	private void changeKey1() {
		txtQ.setText("1");
		txtW.setText("2");
		txtE.setText("3");
		txtR.setText("4");
		txtT.setText("5");
		txtY.setText("6");
		txtU.setText("7");
		txtI.setText("8");
		txtO.setText("9");
		txtP.setText("0");
		txtA.setText("@");
		txtS.setText("#");
		txtD.setText("'");
		txtF.setText("/");
		txtG.setText("&");
		txtH.setText("-");
		txtJ.setText("_");
		txtK.setText("(");
		txtL.setText(")");
		txtZ.setText("*");
		txtX.setText(".");
		txtC.setText(",");
		txtV.setText(":");
		txtB.setText(";");
		txtN.setText("!");
		txtM.setText("?");
	}

	/**
	 * Second symbol page, reached by pressing the shift key while on the first symbol page.
	 */
	private void changeKey2() {
		txtQ.setText("~");
		txtW.setText("`");
		txtE.setText("|");
		txtR.setText(">");
		txtT.setText("<");
		txtY.setText("÷");
		txtU.setText("×");
		txtI.setText("+");
		txtO.setText("¶");
		txtP.setText("∆");
		txtA.setText("£");
		txtS.setText("€");
		txtD.setText("$");
		txtF.setText("+");
		txtG.setText("^");
		txtH.setText("°");
		txtJ.setText("=");
		txtK.setText("{");
		txtL.setText("}");
		txtZ.setText("\\");
		txtX.setText("©");
		txtC.setText("®");
		txtV.setText("™");
		txtB.setText("℅");
		txtN.setText("[");
		txtM.setText("]");
	}

	/**
	 * Maps the key tag to a system key-click sound. TAG_SHIFT_KEY and unknown tags play nothing,
	 * and the dot key uses the return-key sound.
	 */
	private void playClick(int tag) {
		if (isSound) {
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (tag == TAG_NORMAL_KEY) {
				am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
			} else if (tag == TAG_DOT_KEY) {
				am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
			} else if (tag == TAG_SPACE) {
				am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
			} else if (tag == TAG_DELETE_KEY) {
				am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
			}
		}
	}

	/**
	 * Changes the case of the whole current label. Labels without case, such as "@" or "1", come
	 * out unchanged.
	 */
	private void setTextCapsItem(Button b, boolean isCap) {
		if (isCap) {
			b.setText(b.getText().toString().toUpperCase());
		} else {
			b.setText(b.getText().toString().toLowerCase());
		}
	}

	/**
	 * Applies the case to every letter key and also to txtDOT, so the dot key's label (a dot or
	 * "ABC") follows the same case.
	 */
	private void setTextCaps(boolean caps) {
		setTextCapsItem(txtQ, caps);
		setTextCapsItem(txtW, caps);
		setTextCapsItem(txtE, caps);
		setTextCapsItem(txtR, caps);
		setTextCapsItem(txtT, caps);
		setTextCapsItem(txtY, caps);
		setTextCapsItem(txtU, caps);
		setTextCapsItem(txtI, caps);
		setTextCapsItem(txtO, caps);
		setTextCapsItem(txtP, caps);
		setTextCapsItem(txtA, caps);
		setTextCapsItem(txtS, caps);
		setTextCapsItem(txtD, caps);
		setTextCapsItem(txtF, caps);
		setTextCapsItem(txtG, caps);
		setTextCapsItem(txtH, caps);
		setTextCapsItem(txtJ, caps);
		setTextCapsItem(txtK, caps);
		setTextCapsItem(txtL, caps);
		setTextCapsItem(txtZ, caps);
		setTextCapsItem(txtX, caps);
		setTextCapsItem(txtC, caps);
		setTextCapsItem(txtV, caps);
		setTextCapsItem(txtB, caps);
		setTextCapsItem(txtN, caps);
		setTextCapsItem(txtM, caps);
		setTextCapsItem(txtDOT, caps);
	}

	/**
	 * Builds a fresh letter keyboard from keyboard_layout_keys, rebinds every key field to the new
	 * views, and picks the starting shift state from whether the field is blank. It does not reset
	 * dotState, which the other screens set back to 0 before leaving.
	 */
	private void initKeyboard() {
		checkSetting();
		/*** BOTTOM BUTTONS ***/

		rlHistory.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_bg_keyboard_bottom));
		rlKeyboard.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_bg_keyboard_bottom_selected));
		rlHeart.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_bg_keyboard_bottom));

		/*** END BOTTOM BUTTONS ***/

		rlMainKeyboardLayout.removeAllViews();
		// A new key layout is inflated on every call, so the key fields below must be reassigned
		// before setTextCaps or ClickKeys touch them.
		RelativeLayout keyboardView = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.keyboard_layout_keys, null, false);

		/** RESET ALL OTHERS BTN **/
		for (int k = 0; k < llTopLayout.getChildCount(); k++) {
			try {
				Button btn = (Button) llTopLayout
						.getChildAt(k);

				btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_bg_keyboard_category));
			} catch (Exception ex) {

			}

		}
		/** RESET ALL OTHERS BTN **/

		/** INIT VIEW **/
		ClickKeys clickKeys = new ClickKeys();
		// These lookups must come before the shift block below, because that block calls
		// setTextCaps on these buttons.
		txtQ = (Button) keyboardView.findViewById(R.id.txtQ);
		txtW = (Button) keyboardView.findViewById(R.id.txtW);
		txtE = (Button) keyboardView.findViewById(R.id.txtE);
		txtR = (Button) keyboardView.findViewById(R.id.txtR);
		txtT = (Button) keyboardView.findViewById(R.id.txtT);
		txtY = (Button) keyboardView.findViewById(R.id.txtY);
		txtU = (Button) keyboardView.findViewById(R.id.txtU);
		txtI = (Button) keyboardView.findViewById(R.id.txtI);
		txtO = (Button) keyboardView.findViewById(R.id.txtO);
		txtP = (Button) keyboardView.findViewById(R.id.txtP);
		txtA = (Button) keyboardView.findViewById(R.id.txtA);
		txtS = (Button) keyboardView.findViewById(R.id.txtS);
		txtD = (Button) keyboardView.findViewById(R.id.txtD);
		txtF = (Button) keyboardView.findViewById(R.id.txtF);
		txtG = (Button) keyboardView.findViewById(R.id.txtG);
		txtH = (Button) keyboardView.findViewById(R.id.txtH);
		txtJ = (Button) keyboardView.findViewById(R.id.txtJ);
		txtK = (Button) keyboardView.findViewById(R.id.txtK);
		txtL = (Button) keyboardView.findViewById(R.id.txtL);
		txtZ = (Button) keyboardView.findViewById(R.id.txtZ);
		txtX = (Button) keyboardView.findViewById(R.id.txtX);
		txtC = (Button) keyboardView.findViewById(R.id.txtC);
		txtV = (Button) keyboardView.findViewById(R.id.txtV);
		txtB = (Button) keyboardView.findViewById(R.id.txtB);
		txtN = (Button) keyboardView.findViewById(R.id.txtN);
		txtM = (Button) keyboardView.findViewById(R.id.txtM);
		txtDOT = (Button) keyboardView.findViewById(R.id.txtDOT);

		/*** START DELETE ***/
		RelativeLayout txtDelete = (RelativeLayout) keyboardView
				.findViewById(R.id.txtDelete);
		// The tag is stored on the delete key, but its touches are handled by RepeatListener and
		// never reach ClickKeys.
		txtDelete.setTag(TAG_DELETE_KEY);
		/** REPEAT DELETE **/
		txtDelete.setOnTouchListener(new RepeatListener(400, 50,
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						/**** REGISTER DELETE KEY *****/
						InputConnection ic = getCurrentInputConnection();
						// Removes one character before the cursor and none after it.
						ic.deleteSurroundingText(1, 0);
						/**** END REGISTER DELETE KEY *****/

						vibrate();
						// Deleting back to an empty field arms shift again, so the next typed
						// letter is capitalised.
						if (isFirstTextOnEditText(ic)) {
							setTextCaps(true);
							capState = CAP_STATE_SHIFT;

							imgShift.setImageDrawable(getResources()
									.getDrawable(R.drawable.shift_selected));
						}
					}
				}));
		/** END REPEAT DELETE **/
		/*** END DELETE ***/

		/*** START SHIFT ***/
		txtShift = (RelativeLayout) keyboardView.findViewById(R.id.txtShift);
		txtShift.setTag(TAG_SHIFT_KEY);
		txtShift.setOnClickListener(clickKeys);
		// txtShiftDot and imgShift share the shift key: the dot-key handler shows one and hides
		// the other.
		txtShiftDot = (TextView) txtShift.findViewById(R.id.txtShiftDot);
		imgShift = (ImageView) txtShift.findViewById(R.id.imgShift);

		// A blank field starts with shift armed and upper-case labels; otherwise the keyboard
		// starts in NORMAL with lower-case labels.
		if (isFirstTextOnEditText(getCurrentInputConnection())) {
			imgShift.setImageDrawable(getResources().getDrawable(
					R.drawable.shift_selected));
			capState = CAP_STATE_SHIFT;
			setTextCaps(true);
		} else {
			imgShift.setImageDrawable(getResources().getDrawable(
					R.drawable.shift));
			capState = CAP_STATE_NORMAL;
			setTextCaps(false);
		}

		/*** END SHIFT ***/


		/** SET LISTENER CLICK KEYBOARD **/
		txtQ.setOnClickListener(clickKeys);
		txtW.setOnClickListener(clickKeys);
		txtE.setOnClickListener(clickKeys);
		txtR.setOnClickListener(clickKeys);
		txtT.setOnClickListener(clickKeys);
		txtY.setOnClickListener(clickKeys);
		txtU.setOnClickListener(clickKeys);
		txtI.setOnClickListener(clickKeys);
		txtO.setOnClickListener(clickKeys);
		txtP.setOnClickListener(clickKeys);
		txtA.setOnClickListener(clickKeys);
		txtS.setOnClickListener(clickKeys);
		txtD.setOnClickListener(clickKeys);
		txtF.setOnClickListener(clickKeys);
		txtG.setOnClickListener(clickKeys);
		txtH.setOnClickListener(clickKeys);
		txtJ.setOnClickListener(clickKeys);
		txtK.setOnClickListener(clickKeys);
		txtL.setOnClickListener(clickKeys);
		txtZ.setOnClickListener(clickKeys);
		txtX.setOnClickListener(clickKeys);
		txtC.setOnClickListener(clickKeys);
		txtV.setOnClickListener(clickKeys);
		txtB.setOnClickListener(clickKeys);
		txtN.setOnClickListener(clickKeys);
		txtM.setOnClickListener(clickKeys);
		txtDOT.setOnClickListener(clickKeys);
		/** END SET LISTENER CLICK KEYBOARD **/

		/*** SET TAG NORMAL KEYS ***/
		txtQ.setTag(TAG_NORMAL_KEY);
		txtW.setTag(TAG_NORMAL_KEY);
		txtE.setTag(TAG_NORMAL_KEY);
		txtR.setTag(TAG_NORMAL_KEY);
		txtT.setTag(TAG_NORMAL_KEY);
		txtY.setTag(TAG_NORMAL_KEY);
		txtU.setTag(TAG_NORMAL_KEY);
		txtI.setTag(TAG_NORMAL_KEY);
		txtO.setTag(TAG_NORMAL_KEY);
		txtP.setTag(TAG_NORMAL_KEY);
		txtA.setTag(TAG_NORMAL_KEY);
		txtS.setTag(TAG_NORMAL_KEY);
		txtD.setTag(TAG_NORMAL_KEY);
		txtF.setTag(TAG_NORMAL_KEY);
		txtG.setTag(TAG_NORMAL_KEY);
		txtH.setTag(TAG_NORMAL_KEY);
		txtJ.setTag(TAG_NORMAL_KEY);
		txtK.setTag(TAG_NORMAL_KEY);
		txtL.setTag(TAG_NORMAL_KEY);
		txtZ.setTag(TAG_NORMAL_KEY);
		txtX.setTag(TAG_NORMAL_KEY);
		txtC.setTag(TAG_NORMAL_KEY);
		txtV.setTag(TAG_NORMAL_KEY);
		txtB.setTag(TAG_NORMAL_KEY);
		txtN.setTag(TAG_NORMAL_KEY);
		txtM.setTag(TAG_NORMAL_KEY);
		/*** END SET TAG NORMAL KEYS ***/

		/*** START DOT ***/
		txtDOT.setTag(TAG_DOT_KEY);
		/*** END DOT ***/


		/**** ADD VIEW TO PARENT **/
		rlMainKeyboardLayout.addView(keyboardView);
		/**** END ADD VIEW TO PARENT **/

		/**** START VISIBILITY SHOW HIDE IMAGE ****/
		imgDelete.setVisibility(View.GONE);
		// On this screen the bottom rlDelete sends Enter, so the enter icon replaces the delete
		// icon.
		imgEnterKeyboard.setVisibility(View.VISIBLE);
		/**** END VISIBILITY SHOW HIDE IMAGE ****/

		currentScreen = CURRENT_SCREEN_KEYBOARD;
	}

	/**
	 * Dispatches on view id across the five bottom buttons that were given this listener in
	 * initLayout.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == rlWorld.getId()) {

			InputMethodManager imeManager = (InputMethodManager) getApplicationContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			// Opens the system picker so the user can switch to another input method.
			imeManager.showInputMethodPicker();

		} else if (v.getId() == rlHeart.getId()) {
			initHeart();

		} else if (v.getId() == rlHistory.getId()) {
			initHistory();
		} else if (v.getId() == rlKeyboard.getId()) {
			initKeyboard();
		} else if (v.getId() == rlSpace.getId()) {
			playClick(TAG_SPACE);
			vibrate();
			// The space goes straight to the connection and leaves capState unchanged.
			getCurrentInputConnection().commitText(" ", 1);
		}
	}

	/**
	 * One shared listener for all letter keys, the shift key and the dot key, which branches on
	 * the view's Integer tag.
	 */
	private class ClickKeys implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Settings are re-read on each key press, so changes to sound or vibration apply
			// without recreating the input view.
			checkSetting();
			InputConnection ic = getCurrentInputConnection();
			vibrate();
			// Every view wired to this listener has an Integer tag set in initKeyboard, so the
			// cast is safe only for those views.
			int tag = (int) v.getTag();
			playClick(tag);
			if (tag == TAG_NORMAL_KEY) {

				// In symbol mode the labels are punctuation, so the case conversions below leave
				// them as they are.
				Button b = (Button) v;
				String commitText = "";

				// First text for empty and shift
				if (isFirstTextOnEditText(ic)
						&& (capState == CAP_STATE_SHIFT
								|| capState == CAP_STATE_CAPLOCK)) {
					// In a blank field, SHIFT drops back to NORMAL after this letter, while
					// CAPLOCK stays on. For example, with a blank field, SHIFT on and the key
					// showing "A", the code commits "A", lowercases the labels and sets capState
					// to NORMAL.
					if (capState != CAP_STATE_CAPLOCK) {
						setTextCaps(false);
						capState = CAP_STATE_NORMAL;
						imgShift.setImageDrawable(getResources()
								.getDrawable(R.drawable.shift));
					}
					// Committed in upper case whatever the label currently shows.
					commitText = b.getText().toString().toUpperCase();
				} else if (capState == CAP_STATE_SHIFT) {
					// Selected shift
					capState = CAP_STATE_NORMAL;
					// One-shot shift: the letter is committed in upper case, and then the icon and
					// labels return to lower case.
					imgShift.setImageDrawable(getResources().getDrawable(
							R.drawable.shift));
					commitText = b.getText().toString().toUpperCase();
					setTextCaps(false);
				} else if (capState == CAP_STATE_CAPLOCK) {
					// CAPLOCK leaves the state and labels unchanged, so every following letter
					// stays upper case.
					commitText = b.getText().toString().toUpperCase();
				} else if (capState == CAP_STATE_NORMAL) {
					// NORMAL forces lower case even if a label was left in upper case.
					commitText = b.getText().toString().toLowerCase();
				}

				// The text replaces any selection, and newCursorPosition 1 places the cursor after
				// the inserted text.
				ic.commitText(commitText, 1);

			} else if (tag == TAG_SHIFT_KEY) {
				// In letter mode shift cycles NORMAL → SHIFT → CAPLOCK → NORMAL. In symbol mode it
				// instead flips between symbol pages 1 and 2 and leaves capState untouched.
				if (dotState == DOT_STATE_0) {

					if (capState == CAP_STATE_NORMAL) {
						// NORMAL -> SHIFT
						capState = CAP_STATE_SHIFT;
						imgShift.setImageDrawable(getResources().getDrawable(
								R.drawable.shift_selected));
						setTextCaps(true);
					} else if (capState == CAP_STATE_SHIFT) {
						// SHIFT -> CAPLOCK
						imgShift.setImageDrawable(getResources().getDrawable(
								R.drawable.shift_caplock));
						capState = CAP_STATE_CAPLOCK;
						setTextCaps(true);
					} else if (capState == CAP_STATE_CAPLOCK) {
						// CAPLOCK -> NORMAL
						imgShift.setImageDrawable(getResources().getDrawable(
								R.drawable.shift));
						capState = CAP_STATE_NORMAL;
						setTextCaps(false);
					}
				} else if (dotState == DOT_STATE_1) {
					// The shift key's text label switches to R.string.dot on page 2 and back to
					// R.string.txtShiftDot on page 1.
					dotState = DOT_STATE_2;
					txtShiftDot.setText(getResources().getString(R.string.dot));
					changeKey2();
				} else if (dotState == DOT_STATE_2) {
					dotState = DOT_STATE_1;
					txtShiftDot.setText(getResources().getString(
							R.string.txtShiftDot));
					changeKey1();
				}
			} else if (tag == TAG_DOT_KEY) {
				// Enters symbol page 1: the shift icon gives way to the text label, the dot key
				// reads "ABC" and the letters become digits and punctuation.
				if (dotState == DOT_STATE_0) {
					Log.d("HIHI", "DOT STATE 0 CLICKED");
					dotState = DOT_STATE_1;
					imgShift.setVisibility(View.GONE);
					txtShiftDot.setVisibility(View.VISIBLE);
					txtDOT.setText("ABC");
					txtShiftDot.setText(getResources().getString(
							R.string.txtShiftDot));
					changeKey1();
				} else if (dotState == DOT_STATE_1 || dotState == DOT_STATE_2) {
					Log.d("HIHI", "DOT STATE 1,2 CLICKED");
					imgShift.setVisibility(View.VISIBLE);
					txtShiftDot.setVisibility(View.GONE);
					dotState = DOT_STATE_0;
					txtDOT.setText(getResources().getString(R.string.dot));
					changeKey0();

					// First text for empty and shift
					if (isFirstTextOnEditText(ic)) {

						// A blank field gives SHIFT with upper-case labels; otherwise the keyboard
						// is set to NORMAL with lower-case labels and the plain shift icon.
						setTextCaps(true);
						capState = CAP_STATE_SHIFT;
						imgShift.setImageDrawable(getResources().getDrawable(
								R.drawable.shift_selected));
					} else {
						setTextCaps(false);
						capState = CAP_STATE_NORMAL;
						imgShift.setImageDrawable(getResources().getDrawable(
								R.drawable.shift));
					}

				}
			}
		}
	}
}
