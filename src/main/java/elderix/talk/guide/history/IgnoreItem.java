/*
 * Static helpers for the ignore list. Each one calls wikiApplication.database directly and logs
 * any SQLException instead of throwing it.
 */
package elderix.talk.guide.history;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import elderix.talk.guide.wikiApplication;

/**
 * Helper class for the ignore list in the database
 * @see WikiDatabase
 */
public final class IgnoreItem
{
	public static boolean delete(String nickId)
	{
		boolean result = false;
		try {
			// True only when at least one row with this userId was removed.
			result = wikiApplication.database.deleteIgnore(nickId);
			Log.d("fanapp", "IgnoreItem.DeleteFromIgnoreItem() nickId="+ nickId +". delete_result="+ result);
		} catch (SQLException e) {
			Log.e("fanapp", "IgnoreItem.DeleteFromIgnoreItem() e="+ e);
		}
		
		return result;
	}
	
	public static String getIgnoreItem(String nickId) 
	{
		String ignoreResult = null;
		
		Cursor cursor = null;
		try {
			cursor = wikiApplication.database.findIgnore(nickId);
		
			// A row exists only for stored ids, so a non-null result is the stored userId and null
			// means no match.
			if( cursor.getCount() > 0 && cursor.moveToFirst() )
			{
				ignoreResult = cursor.getString(cursor.getColumnIndexOrThrow(WikiDatabase.KEY_USERID));
			}
			
		} catch( SQLException e ) {
			e.printStackTrace();
			Log.e("fanapp", "IgnoreItem.GetIgnoreItem() e="+ e);
		}
		
		if( cursor != null )
		{
			cursor.close();
		}

		return ignoreResult;
	}

}
