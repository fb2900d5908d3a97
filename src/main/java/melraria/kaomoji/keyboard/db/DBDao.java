/*
 * Keeps two lists of strings, history and favourites, each in its own table whose autoincrement ID
 * orders the rows by when they were added. Every method builds a new Db helper, opens the database
 * and closes it before returning. Inserting a name first removes any row with the same name, so a
 * repeat moves to the newest position. The select methods return the 30 highest IDs, newest first.
 * The delete methods ignore any exception, while the selects and the private inserts let
 * exceptions reach the caller.
 */
package melraria.kaomoji.keyboard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBDao {
	
	/**
	 * Used only to build a new Db helper on each call.
	 */
	private Context context = null;
	
	public DBDao(Context context){
		this.context = context;
	}
	
	/**
	 * Counts the rows whose name matches exactly; any count above zero gives true.
	 */
	public boolean isExistsHistory(String name){
		boolean retVal = false;
		try {
			Db helper = new Db(context);
			SQLiteDatabase database = helper.getWritableDatabase();
			String countQuery = "select count(*) from tblHistory where name = ?";
			SQLiteStatement statement = database.compileStatement(countQuery);
			statement.bindString(1, name);
			long count = statement.simpleQueryForLong();
			statement.close();
			helper.close();
			retVal = count!=0?true:false;
		} catch (Exception e) {
			Log.d("DATABASE ERROR", e.getMessage());
		}
		return retVal;
	}
	
	public boolean isExistsFavourite(String name){
		boolean retVal = false;
		try {
			Db helper = new Db(context);
			SQLiteDatabase database = helper.getWritableDatabase();
			String countQuery = "select count(*) from tblFavourite where name = ?";
			SQLiteStatement statement = database.compileStatement(countQuery);
			statement.bindString(1, name);
			long count = statement.simpleQueryForLong();
			statement.close();
			helper.close();
			retVal = count!=0?true:false;
		} catch (Exception e) {
			Log.d("DATABASE ERROR", e.getMessage());
		}
		return retVal;
	}

	/**
	 * Removes every history row and then its counter in sqlite_sequence, so the next inserted row
	 * gets ID 1 again.
	 */
	public void deleteHistory() {
		try {
			Db helper = new Db(context);
			SQLiteDatabase database = helper.getWritableDatabase();
			String deleteQuery = "delete from tblHistory";
			SQLiteStatement statement = database.compileStatement(deleteQuery);
			statement.executeUpdateDelete();
			statement.close();

			//delete autoincrement
			SQLiteStatement resetStatement = database.compileStatement("DELETE FROM sqlite_sequence WHERE name = 'tblHistory'");
			resetStatement.executeUpdateDelete();
			resetStatement.close();

			helper.close();
		} catch (Exception e) {
		}
	}

	public void deleteHistory(String name) {
		try {
			Db helper = new Db(context);
			SQLiteDatabase database = helper.getWritableDatabase();
			String deleteQuery = "delete from tblHistory where name = ?";
			SQLiteStatement statement = database.compileStatement(deleteQuery);
			statement.bindString(1, name);
			statement.executeUpdateDelete();
			statement.close();
			helper.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Unlike deleteHistory(), this keeps the sqlite_sequence counter, so new favourites get IDs
	 * above the highest ever used.
	 */
	public void deleteFavourite() {
		try {
			Db helper = new Db(context);
			SQLiteDatabase database = helper.getWritableDatabase();
			SQLiteStatement statement = database.compileStatement("delete from tblFavourite");
			statement.executeUpdateDelete();
			statement.close();
			helper.close();
		} catch (Exception e) {
		}
	}

	public void deleteFavourite(String name) {
		try {
			Db helper = new Db(context);
			SQLiteDatabase database = helper.getWritableDatabase();
			String deleteQuery = "delete from tblFavourite where name = ?";
			SQLiteStatement statement = database.compileStatement(deleteQuery);
			statement.bindString(1, name);
			statement.executeUpdateDelete();
			statement.close();
			
			helper.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Columns are looked up by the names declared in Db, ID and NAME. Rows beyond the 30 newest
	 * stay in the table but are not returned.
	 */
	public List<TblHistory> selectHistoryOrderByIdDesc() {
		List<TblHistory> lstTbls = new ArrayList<TblHistory>();
		Db helper = new Db(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from tblHistory order by id desc LIMIT 30", null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("ID"));
			String name = cursor.getString(cursor.getColumnIndex("NAME"));
			TblHistory tbl = new TblHistory(id, name);
			lstTbls.add(tbl);
		}
		cursor.close();
		helper.close();
		return lstTbls;
	}

	/**
	 * Only NAME is given; SQLite assigns the next autoincrement ID, which is above any ID used
	 * before in this table.
	 */
	private void processInsertHistory(String text) {
		Db helper = new Db(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("NAME", text);
		database.insert("tblHistory", null, values);
		helper.close();
	}

	/**
	 * Example: history holds A with ID 1 and B with ID 2. insertHistory("A") deletes A and adds it
	 * again as ID 3, so a select now returns A, then B.
	 */
	public void insertHistory(String text) {
		if (isExistsHistory(text)) {
			deleteHistory(text);
		}
		// If the insert throws, the newest 30 rows are read, the table is emptied and refilled
		// from them, oldest first, so their order stays.
		try {
			processInsertHistory(text);
		} catch (Exception e) {
			List<TblHistory> tblHistories = selectHistoryOrderByIdDesc();
			deleteHistory();
			// Because deleteHistory() reset the counter, the refilled rows get IDs from 1 up to
			// the number kept, at most 30.
			for (int i = tblHistories.size() - 1; i >= 0; i--) {
				processInsertHistory(tblHistories.get(i).getName());
			}
		}
	}
	
	
	public List<TblFavourite> selectFavouriteOrderByIdDesc() {
		List<TblFavourite> lstTbls = new ArrayList<TblFavourite>();
		Db helper = new Db(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from tblFavourite order by id desc LIMIT 30", null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("ID"));
			String name = cursor.getString(cursor.getColumnIndex("NAME"));
			TblFavourite tbl = new TblFavourite(id, name);
			lstTbls.add(tbl);
		}
		cursor.close();
		helper.close();
		return lstTbls;
	}

	private void processInsertFavourite(String text) {
		Db helper = new Db(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("NAME", text);
		database.insert("tblFavourite", null, values);
		helper.close();
	}

	/**
	 * Uses the same delete-then-insert steps as insertHistory. In the recovery path,
	 * deleteFavourite() keeps the counter, so refilled IDs continue above the old highest.
	 */
	public void insertFavourite(String text) {
		if (isExistsFavourite(text)) {
			deleteFavourite(text);
		}
		try {
			processInsertFavourite(text);
		} catch (Exception e) {
			List<TblFavourite> tblFavourites = selectFavouriteOrderByIdDesc();
			deleteFavourite();
			for (int i = tblFavourites.size() - 1; i >= 0; i--) {
				processInsertFavourite(tblFavourites.get(i).getName());
			}
		}
	}
}
