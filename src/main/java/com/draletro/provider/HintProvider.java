/*
 * Content provider for the "hint" table, whose rows hold a name and a usage count that serve as
 * suggestions. Insert works as an upsert: a name that is already stored has its count raised by
 * one through update, and otherwise a new row is added. Queries sort by count descending by
 * default. When a list is selected, they hide hints whose names already appear as items of that
 * list, which they learn by querying the item URI. Every write notifies observers of the affected
 * URI, so cursors registered in query can reload.
 */
package com.draletro.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import data.HintContract;

import data.ListItem;

import data.BaseContentProvider;

import com.draletro.ShoppingList;

public class HintProvider extends BaseContentProvider {

	/**
	 * Code 1 matches the whole table and code 2 a single row by numeric id; any other URI is
	 * rejected with IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.draletro.provider.hints", "hints", 1);
		uriMatcher.addURI("com.draletro.provider.hints", "hints/#", 2);
	}

	@Override
	 public int delete(Uri uri, String where, String[] whereArgs) {
		
		int count;
		int uriType = uriMatcher.match(uri);
	
		switch (uriType) {
		  case 1:
		    count = database.delete("hint", where, whereArgs);
		    break;
		
		  case 2:
		    // Path segment 1 is the id after "hints", so "hints/7" gives "7"; a caller's where
		    // clause is ANDed on inside parentheses.
		    String id = uri.getPathSegments().get(1);
		    count = database.delete("hint", "_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" 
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
		    return "vnd.android.cursor.dir/vnd.shoppinglist.hint";
		
		  case 2:
		    return "vnd.android.cursor.item/vnd.shoppinglist.hint";
		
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
					
		// name is required because it is the key for the duplicate lookup below.
		if (!values.containsKey("name")) {
		  throw new SQLException("Failed to add new item into, missing name");
		}
		
		// A new hint starts at count 0 unless the caller gave a count.
		if (!values.containsKey("count")) {
			values.put("count", 0);
		}
		
		String[] compareProjection = new String[] {"_id", "name", "count"};
		String[] selectionArgs     = new String[] {values.getAsString("name")};
		
		// Locking on the provider makes the lookup and the insert one step for all calls on this
		// instance, so two concurrent inserts of the same name cannot both add a row.
		synchronized (this) {
			
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		    qb.setTables("hint");

		    Cursor cursor = qb.query(database, compareProjection, "name=?", selectionArgs, null, null, null);
			
		    // It exists
		    if(cursor.moveToFirst()) {
		    	
		    	Uri _uri = ContentUris.withAppendedId(HintContract.CONTENT_URI, cursor.getLong(cursor.getColumnIndex("_id")));
		    	// An existing hint with count 4 is stored with count 5; any count the caller
		    	// passed is overwritten.
		    	values.put("count", cursor.getInt(cursor.getColumnIndex("count")) + 1);
		    	update(_uri, values, null, null);
		    	
		    	cursor.close();
		    	
		    	// Returns null instead of a URI when an existing row was updated; update has
		    	// already sent the change notification.
		    	return null;
		    }
		    else {
		    	cursor.close();
		    }

			
			// Attempt to insert new hint.
			 long rowID = database.insert("hint", null, values);
	            
			 // If record inserted, return new record URI.
			 if (rowID > 0) {
				
			   // Generated the new URI.
			   Uri _uri = ContentUris.withAppendedId(HintContract.CONTENT_URI, rowID);
			   getContext().getContentResolver().notifyChange(_uri, null);
			   
			   return _uri;
			 }
		}
		
		// Reached only when the insert returned a row id of 0 or less.
		throw new SQLException("Failed to add new item into " + uri);
	}


	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {	
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("hint");
		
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
		  // Most-used hints come first, and ties are ordered alphabetically.
		  orderBy = "count DESC, name ASC ";
		} else {
		  orderBy = sortOrder;
		}
		
		// Taking list we are gonna add into account and remove all the matching items, we don't want to show already included items as hints
		long listId = ShoppingList.getSelectedListId();
		
		// A negative id means no list is selected, so no names are filtered out.
		if(listId >= 0) {
		
			ContentResolver contentResolver = getContext().getContentResolver();
			String[] itemProjection = new String[] {"name"};
		    String[] where = new String[] {(listId + "")};
			
		    Cursor c = contentResolver.query(ListItem.CONTENT_URI, itemProjection, "list_id=?", where, null);
		    
		    if(c.getCount() > 0) {
		    		
		    		String itemNames = "";
		    
				c.moveToFirst();
				
				while(!c.isAfterLast()) {
					
					// Each name is quoted and escaped, e.g. the items milk and eggs build
					// 'milk','eggs', with a trailing comma removed below.
					itemNames += DatabaseUtils.sqlEscapeString(c.getString(c.getColumnIndex("name"))) + ",";
					
					c.moveToNext();	
				}
				
				// Removes the final comma; the getCount check guarantees at least one name was
				// appended.
				itemNames = itemNames.substring(0, itemNames.length() - 1);
				
				// Add the list item AND's to the current where clause
				String nameWhere = " name not in (" + itemNames+ ")";
				
				if(!TextUtils.isEmpty(selection)) {
					// The parentheses keep an OR inside the caller's selection from bypassing the
					// added exclusion.
					selection = "(" + selection + ") AND " + nameWhere;
				}
				else {
					selection = nameWhere;
				}
		    }
			
			c.close();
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
		    count = database.update("hint", values, where, whereArgs);
		    break;
		
		  case 2:
		    String id = uri.getPathSegments().get(1);
		    count = database.update("hint", values, "_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), 
		          whereArgs);
		    break;
		
		  default:
		    throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		getContext().getContentResolver().notifyChange(uri, null);
		
		return count;
	}
}
