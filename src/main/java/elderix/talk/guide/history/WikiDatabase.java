/*
 * Wraps one SQLiteDatabase for the history and ignore tables that DbHelper creates. open must run
 * before any other method, since it is what assigns db. Each query, update and delete then binds
 * its key as a ? argument. History rows carry a lastmodified time in milliseconds, which
 * insertHistory and updateHistory set and queryAllHistory sorts on.
 */
package elderix.talk.guide.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite utility class for the history and ignore tables. Abstracts database access.
 */
public final class WikiDatabase
{ 
	private final Context context;
	
	private DbHelper helper;
	private SQLiteDatabase db;

	public WikiDatabase(final Context context)
	{ 
		this.context = context;
	}
	
	
	public final long insertIgnore(final String userId)
	{
		final ContentValues values = new ContentValues();
		values.put(KEY_USERID, userId);
		// Returns the new row id, or -1 if the insert fails, for example when userId is already
		// present, since it is the primary key.
		return db.insert(DBPREF_TABLE_IGNORE, null, values);
	}
	
	public final Cursor findHistory(final String title) 
	{
		// A distinct query on the title key. The cursor is moved to the first row so callers can
		// read it directly, and getCount shows whether the title exists.
		final Cursor cursor = db.query(true, DBPREF_TABLE_HISTORY, new String[]{KEY_TITLE},
				KEY_TITLE + "=?", new String[]{String.valueOf(title)}, null, null, null, null);
		
		if( cursor != null )
		{
			cursor.moveToFirst();
		}
		
		return cursor;
	}
	
	public final boolean clearHistory()
	{
		// A null where clause deletes every row; the result is false when the table was already
		// empty.
		return db.delete(DBPREF_TABLE_HISTORY, null, null) > 0;
	}

	public final long insertHistory(final String title) 
	{
		final ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_LAST_MODIFIED, System.currentTimeMillis());
		
		return db.insert(DBPREF_TABLE_HISTORY, null, initialValues);
	}

	public final WikiDatabase open()
	{
		helper = new DbHelper(context);
		// getWritableDatabase creates or upgrades the file through DbHelper on first use.
		db = helper.getWritableDatabase();

		return this;
	}
	
	public final boolean updateIgnore(final String userId)
	{
		final ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_USERID, userId);
		
		return db.update(DBPREF_TABLE_IGNORE, updateValues, KEY_USERID + "=?",
				new String[]{String.valueOf(userId)}) > 0;
	}
	
	public final boolean deleteIgnore(final String userId)
	{
		return db.delete(DBPREF_TABLE_IGNORE, KEY_USERID + "=?", new String[]{String.valueOf(userId)}) > 0;
	}
	
	public final Cursor findIgnore(final String userId) 
	{
		final Cursor ignoreCursor = db.query(true, DBPREF_TABLE_IGNORE, new String[]{KEY_USERID},
				KEY_USERID + "=?", new String[]{String.valueOf(userId)}, null, null, null, null);
		if( ignoreCursor != null )
		{
			ignoreCursor.moveToFirst();
		}
		return ignoreCursor;
	}

	public final Cursor queryAllHistory() 
	{
		// Newest first; History.getAll relies on this order to keep only the most recent titles.
		return db.query(DBPREF_TABLE_HISTORY, new String[]
									{ KEY_TITLE }, null, null, null, null, "lastmodified DESC");
	}
	
	public final boolean updateHistory(final String title)
	{
		final ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_TITLE, title);
		updateValues.put(KEY_LAST_MODIFIED, System.currentTimeMillis());
		
		return db.update(DBPREF_TABLE_HISTORY, updateValues, KEY_TITLE + "=?",
				new String[]{String.valueOf(title)}) > 0;
	}
	
	public final boolean deleteHistory(final String title)
	{
		return db.delete(DBPREF_TABLE_HISTORY, KEY_TITLE + "=?", new String[]{String.valueOf(title)}) > 0;
	}
	
	
	public static final String KEY_LAST_MODIFIED = "lastmodified";
	
	public static final String KEY_TITLE = "title";
	public static final String KEY_USERID = "userId";
	
	public static final String DBPREF = "wiki2";
	public static final String DBPREF_TABLE_HISTORY = "history";
	public static final String DBPREF_TABLE_IGNORE = "ignore";
}
