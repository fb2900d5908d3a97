/*
 * Exercises DBDao on the application's database: inserting a name already present moves it to the
 * top instead of adding a duplicate, selects return only the newest thirty rows, deleteHistory
 * empties the table and restarts ids, and a failing favourite insert leaves both tables as they
 * were. Helpers read names newest first through the two select methods.
 */
package melraria.kaomoji.keyboard.db;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final DBDao dao = new DBDao(context);

	private List<String> history() {
		return dao.selectHistoryOrderByIdDesc().stream().map(TblHistory::getName).collect(toList());
	}

	private List<String> favourites() {
		return dao.selectFavouriteOrderByIdDesc().stream().map(TblFavourite::getName).collect(toList());
	}

	@Test
	public void insertMovesAnExistingNameToTheTop() {
		// a, b, a: the second a replaces the first, so each list reads a then b.
		for (String name : new String[] { "a", "b", "a" }) {
			dao.insertHistory(name);
			dao.insertFavourite(name);
		}
		assertEquals(Arrays.asList("a", "b"), history());
		assertEquals(Arrays.asList("a", "b"), favourites());
	}

	@Test
	public void selectsReturnTheNewestThirty() {
		// 31 inserts, so the oldest, k1, falls outside the thirty returned.
		for (int i = 1; i <= 31; i++) {
			dao.insertHistory("k" + i);
			dao.insertFavourite("k" + i);
		}
		for (List<String> names : Arrays.asList(history(), favourites())) {
			assertEquals(30, names.size());
			assertEquals("k31", names.get(0));
			assertEquals("k2", names.get(29));
		}
	}

	@Test
	public void deleteHistoryEmptiesItAndRestartsIds() {
		dao.insertHistory("a");
		dao.insertHistory("b");
		dao.deleteHistory();
		assertEquals(Arrays.asList(), history());
		dao.insertHistory("c");
		// Reads the id straight from the table through Db, since TblHistory exposes only the name;
		// an id of 1 shows the counter restarted, not just that the rows were removed.
		SQLiteDatabase database = new Db(context).getReadableDatabase();
		assertEquals(1, database.compileStatement("select ID from tblHistory where NAME = 'c'").simpleQueryForLong());
		database.close();
	}

	@Test
	public void failedFavouriteInsertRefillsFavouritesAndKeepsHistory() {
		dao.insertHistory("h");
		dao.insertFavourite("a");
		dao.insertFavourite("b");
		// The second database open of insertFavourite("c") is the insert itself: it throws.
		final int[] opens = { 0 };
		Context failing = new ContextWrapper(context) {
			@Override
			public File getDatabasePath(String name) {
				// Counts every database path lookup through this context and throws on the second.
				if (++opens[0] == 2) {
					throw new IllegalStateException("insert fails");
				}
				return super.getDatabasePath(name);
			}
		};
		new DBDao(failing).insertFavourite("c");
		assertEquals(Arrays.asList("h"), history());
		// insertFavourite("c") returned without throwing, favourites are still b then a, and the
		// history row is untouched.
		assertEquals(Arrays.asList("b", "a"), favourites());
	}
}
