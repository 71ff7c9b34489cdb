/*
 * Creates and upgrades the SQLite file named by WikiDatabase.DBPREF. The file holds two tables:
 * history, keyed by title with a lastmodified timestamp, and ignore, keyed by userId.
 * WikiDatabase.open builds one of these helpers and asks it for a writable database.
 */
package elderix.talk.guide.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Internal SQLite utility class for database creation and updates
 */
final class DbHelper extends SQLiteOpenHelper
{
	DbHelper(final Context context)
	{
		// Schema version 1; raising this number makes Android call onUpgrade on existing installs.
		super(context, WikiDatabase.DBPREF, null, 1);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + WikiDatabase.DBPREF_TABLE_HISTORY + " ("
				+ WikiDatabase.KEY_TITLE + " TEXT PRIMARY KEY, "
				+ WikiDatabase.KEY_LAST_MODIFIED + " BIGINT"
				+ ");");
		
		db.execSQL("CREATE TABLE " + WikiDatabase.DBPREF_TABLE_IGNORE + " ("
				+ WikiDatabase.KEY_USERID + " TEXT PRIMARY KEY"
				+ ");");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
	{
		Log.w("WikiMobileDbHelper", "Upgrading database from version " + oldVersion + " to " +
				newVersion + ", which will destroy all old data");
		// Any version change discards all stored history and the ignore list.
		db.execSQL("DROP TABLE IF EXISTS " + WikiDatabase.DBPREF_TABLE_HISTORY + ";");
		db.execSQL("DROP TABLE IF EXISTS " + WikiDatabase.DBPREF_TABLE_IGNORE + ";");
		// The tables are dropped first so the CREATE TABLE statements in onCreate do not fail on
		// tables that already exist.
		onCreate(db);
	}
}
