/*
 * Opens kaomoji.db at schema version 3 with tblHistory and tblFavourite, each holding an
 * autoincrement ID and a nullable NAME. onCreate builds both tables. An older version drops and
 * rebuilds them, losing all stored rows.
 */
package melraria.kaomoji.keyboard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Db extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "kaomoji.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which empties both tables.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_CREATE = "CREATE TABLE if not exists tblHistory (ID integer primary key autoincrement,"
			+ "NAME TEXT NULL)";
	private static final String DATABASE_CREATE_FAVOURITE = "CREATE TABLE if not exists tblFavourite (ID integer primary key autoincrement,"
			+ "NAME TEXT NULL)";

	public Db(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_FAVOURITE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tblHistory");
		db.execSQL("DROP TABLE IF EXISTS tblFavourite");
		onCreate(db);
	}
}
