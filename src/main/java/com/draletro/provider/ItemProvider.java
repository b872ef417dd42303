/*
 * Content provider for the "item" table of list entries. Inserts fill missing columns with
 * defaults: the current time for inserted and modified, the name "Item", bought false and position
 * 0. bulkInsert replaces a whole list in one transaction: it deletes every item whose list_id
 * matches the first value set, then inserts each given row, so either all rows are written or none
 * are. Queries sort by position and then name by default, and each write notifies observers of the
 * URI.
 */
package com.draletro.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import data.ListItem;

import data.BaseContentProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ItemProvider extends BaseContentProvider {

	private static final UriMatcher uriMatcher;
	
	static {
		
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.draletro.provider.items", "items", 1);
		uriMatcher.addURI("com.draletro.provider.items", "items/#", 2);
	}
	
	/**
	 * Changes the given values in place; any key the caller already set is kept.
	 */
	private void applyDefaults(ContentValues values) {
		
		// One timestamp is shared, so a new row gets equal inserted and modified values.
		Long now = System.currentTimeMillis();
		
		if(!values.containsKey("inserted")) {
			values.put("inserted", now);
		}
		
	    if(!values.containsKey("modified")) {
	      values.put("modified", now);
	    }
		
		if(!values.containsKey("name")) {
			values.put("name", "Item");
		}
				
		if(!values.containsKey("bought")) {
			values.put("bought", false);
		}
				
		if(!values.containsKey("pos")) {
			values.put("pos", 0);
		}
	}


	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		
		// Only the collection URI accepts bulk inserts.
		if (uriMatcher.match(uri) != 1) {
	        throw new IllegalArgumentException("Unknown URI " + uri);
	    }
		
		// A null or empty array is only recorded here; reading values[0] below then throws, the
		// catch records that too, and 0 is returned.
		if(values == null || values.length <= 0) {
			FirebaseCrashlytics.getInstance().recordException(new Throwable("ItemProvider valuesArray is null or empty"));
		}
		
		// Deletes previos items
		database.beginTransaction();
		
		try {
			// Every row is taken to belong to the first entry's list; its list_id chooses which
			// items are deleted. If that key is absent, listId is null and toString throws, which
			// rolls the transaction back.
			Long listId = values[0].getAsLong("list_id");
			
			database.delete("item", "list_id= ?", new String[] {listId.toString()});
			
			for(ContentValues contentValues : values) {
			
				applyDefaults(contentValues);
				
				// Attempt to insert into database.
				 if(database.insertOrThrow("item", null, contentValues) <= 0) {
		                throw new SQLException("Failed to insert row into " + uri);
		         }
			}
		
			// Marked successful only after every row is inserted; endTransaction in finally then
			// commits, and otherwise rolls back.
			database.setTransactionSuccessful();
			getContext().getContentResolver().notifyChange(uri, null);
			
			// The return happens inside try, but finally still ends the transaction before the
			// count reaches the caller.
			return values.length;
		}
		catch(Throwable t) {
			FirebaseCrashlytics.getInstance().recordException(t);
		}
		finally {
			database.endTransaction();
		}
		
		// Reached only after a failure has been recorded by the catch.
		return 0;
	}


	@Override
	 public int delete(Uri uri, String where, String[] whereArgs) {
		
		int count;
		int uriType = uriMatcher.match(uri);
	
		switch (uriType) {
		  case 1:
		    count = database.delete("item", where, whereArgs);
		    break;
		
		  case 2:
		    String id = uri.getPathSegments().get(1);
		    count = database.delete("item", "_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" 
		    		 	: ""), whereArgs);
		    break;
		
		  default:
		    throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		
		// Notify observers of change.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return count;
	}

	@Override
	public String getType(Uri uri) {
		
		switch (uriMatcher.match(uri)) {
		
		  case 1:
		    return "vnd.android.cursor.dir/vnd.shoppinglist.item";
		
		  case 2:
		    return "vnd.android.cursor.item/vnd.shoppinglist.item";
		
		  default:
		    throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (uriMatcher.match(uri) != 1) {
	      throw new IllegalArgumentException("Unknown URI " + uri);
	    }
		
		// Set defaults.	
		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();		
		// No column is required here: unlike the hint and list inserts, a missing name gets a
		// default value.
		applyDefaults(values);

		// Attempt to insert into database.
        long rowID = database.insert("item", null, values);
            
 		// If record inserted, return new record URI.
 		if (rowID > 0) {
 		   // Generated the new URI.
 		   Uri _uri = ContentUris.withAppendedId(ListItem.CONTENT_URI, rowID);
 		   getContext().getContentResolver().notifyChange(_uri, null);
 		
 		   return _uri;
 		}
 		throw new SQLException("Failed to add new item into " + uri);
	}


	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {	
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("item");
		
		switch (uriMatcher.match(uri)) {
		  case 2:
		    qb.appendWhere("_id=" + uri.getPathSegments().get(1));
		    break;
		  case 1:
			    break;
		  default:
		    throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		String orderBy;
		
		if (TextUtils.isEmpty(sortOrder)) {
		  // Lower positions come first; items with the same position are ordered by name.
		  orderBy = "pos ASC, name ASC ";
		} else {
		  orderBy = sortOrder;
		}
		
		Cursor cursor = qb.query(database, projection, selection, selectionArgs, null, null, orderBy);
		
		// Register to watch a content URI for changes
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		
	  return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count;
		
		switch (uriMatcher.match(uri)) {
		  case 1:
		    count = database.update("item", values, where, whereArgs);
		    break;
		
		  case 2:
		    String id = uri.getPathSegments().get(1);
		    count = database.update("item", values, "_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), 
		          whereArgs);
		    break;
		
		  default:
		    throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		// Observers are notified even when no row matched, since the count is not checked.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return count;
	}

}
