/*
 * Static helpers that read and write the viewed-title history through the shared
 * wikiApplication.database, and do nothing when it is null. Apostrophes in titles are stored as
 * {quote}: delete and markViewed apply this, and getAll reverses it. An SQLException is logged
 * rather than thrown.
 */
package elderix.talk.guide.history;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.Vector;

import elderix.talk.guide.wikiApplication;

public final class History
{
	public static boolean deleteAll()
	{
		boolean delete_result = false;
		
		if( wikiApplication.database != null )
		{
			try
			{
				delete_result = wikiApplication.database.clearHistory();
				Log.d("fanapp", "History.DeleteAllHistory(). delete_result="+ delete_result);	
			} catch (SQLException e) {
				Log.e("fanapp", "History.DeleteAllHistory() e="+ e);
			}
		}
		
		return delete_result;
	}
	
	
	public static boolean delete(String title)
	{
		boolean delete_result = false;
		
		if( wikiApplication.database != null )
		{		
			// Escaping here matches the form markViewed stored, so a title read back from getAll
			// can be passed straight in.
			title = title.replace("'", "{quote}");
			
			try {
				delete_result = wikiApplication.database.deleteHistory(title);
			} catch (SQLException e) {
				Log.e("fanapp", "History.DeleteFromHistory() e="+ e);
			}
		}
		return delete_result;
	}
	
	
	private static final int MAX_HISTORY = 100;
	
	public static Vector<String> getAll() 
	{
		Vector<String> historyResults = null;
		
		if (wikiApplication.database != null) 
		{
			int count = 0;
			
			Cursor cursor = null;
			
			try {
				cursor = wikiApplication.database.queryAllHistory();
				
				if( cursor.getCount() > 0 )
				{
					// queryAllHistory leaves the cursor before the first row, so moveToNext visits
					// every row, newest first.
					while( cursor.moveToNext() )
					{
						if( historyResults == null )
							historyResults = new Vector<String>();
						
						String title = cursor.getString(cursor.getColumnIndexOrThrow(WikiDatabase.KEY_TITLE));
						title = title.replaceAll("\\Q{quote}\\E", "'");
						// Only the newest MAX_HISTORY titles are returned. With 105 rows, rows 101
						// to 105 are deleted from the table.
						if( count < MAX_HISTORY ) {
							historyResults.add(title);
						} else {
							delete(title);
						}
						count++;
					} 
				}
			} catch( SQLException e ) {
				Log.e("fanapp", "History.GetAllHistory() e="+ e);
			}
	
			if( cursor != null )
			{
				cursor.close();
			}
		}
		
		// Null, not an empty Vector, when there is no history or no database.
		return historyResults;
	}
	
	
	public static void markViewed(String title)
	{
		if (wikiApplication.database != null) {
			Cursor cursor = null;
			
			title = title.replace("'", "{quote}");			
			
			try {

				cursor = wikiApplication.database.findHistory(title);
		
				if( cursor.getCount() > 0 ) {
		
					// Updating an existing row refreshes its timestamp, which moves the title to
					// the front of getAll.
					wikiApplication.database.updateHistory(title);
					
				} else {
					
					wikiApplication.database.insertHistory(title);
				}
		
			} catch( SQLException e ) {
				Log.e("fanapp", "History.MarkTitleViewed() e="+ e);
			}
	
			if( cursor != null )
			{
				cursor.close();
			}
		}
		
	}
	
}
