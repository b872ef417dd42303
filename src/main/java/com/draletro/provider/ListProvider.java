/*
 * Content provider for the "list" table of shopping lists. Inserts require a name and set the item
 * and bought counters to zero when the caller leaves them out. Queries default to a
 * case-insensitive alphabetical order by name. Single-row URIs restrict delete, query and update
 * to one id, combined with the caller's where clause when one is given. Each write notifies
 * observers of a URI after it runs.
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

import data.ListsContract;

import data.BaseContentProvider;

public class ListProvider extends BaseContentProvider {

	private static final UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.draletro.provider.lists", "lists", 1);
		uriMatcher.addURI("com.draletro.provider.lists", "lists/#", 2);
	}
	
	/**
	 * A missing name throws instead of being filled in, so the insert fails before the database is
	 * touched.
	 */
	private void applyDefaults(ContentValues values) {
		
		if(!values.containsKey("name")) {
			throw new SQLException("Failed to add new list into, name missing");
		}
		
		// Counters start at zero for a new list unless the caller supplies them.
		if(!values.containsKey("num_items")) {
			values.put("num_items", 0);
		}
		
		if(!values.containsKey("num_bought")) {
			values.put("num_bought", 0);
		}
	}


	@Override
	 public int delete(Uri uri, String where, String[] whereArgs) {
		
		int count;
		int uriType = uriMatcher.match(uri);
	
		switch (uriType) {
		  case 1:
		    count = database.delete("list", where, whereArgs);
		    break;
		
		  case 2:
		    String id = uri.getPathSegments().get(1);
		    // "lists/3" with where "name=?" deletes using "_id=3 AND (name=?)", with whereArgs
		    // filling the placeholder.
		    count = database.delete("list", "_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" 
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
		    return "vnd.android.cursor.dir/vnd.shoppinglist.list";
		
		  case 2:
		    return "vnd.android.cursor.item/vnd.shoppinglist.list";
		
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
		// Runs on the copy, so the defaults never appear in the caller's ContentValues.
		applyDefaults(values);

		// Attempt to insert into database.
        long rowID = database.insert("list", null, values);
            
 		// If record inserted, return new record URI.
 		if (rowID > 0) {
 		   // Generated the new URI.
 		   Uri _uri = ContentUris.withAppendedId(ListsContract.CONTENT_URI, rowID);
 		   // The notification goes to the new row's URI, not to the collection URI passed in.
 		   getContext().getContentResolver().notifyChange(_uri, null);
 		
 		   return _uri;
 		}
 		// Reached only when the insert returned a row id of 0 or less.
 		throw new SQLException("Failed to add new item into " + uri);
	}


	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {	
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("list");
		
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
		  // COLLATE NOCASE makes "apples" sort before "Bread" whatever the letter case.
		  orderBy = "name COLLATE NOCASE ASC ";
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
		    count = database.update("list", values, where, whereArgs);
		    break;
		
		  case 2:
		    String id = uri.getPathSegments().get(1);
		    count = database.update("list", values, "_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), 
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
