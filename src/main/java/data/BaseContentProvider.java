/*
 * Each provider built on this class opens shopping_list.db once, at creation, and keeps a writable
 * handle in database for subclasses to query. The tables and the index on item.list_id are created
 * only when the file is first made.
 */
package data;

import android.content.ContentProvider;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the older version's three content providers: each works on the one database that holds
 * the item, list and hint tables.
 */
public abstract class BaseContentProvider extends ContentProvider {

    protected SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // getWritableDatabase creates the file on first use and then runs the inner onCreate; if
        // the file already exists, that onCreate is skipped.
        database = new SQLiteOpenHelper(getContext(), "shopping_list.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `item` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `bought` INTEGER, `inserted` INTEGER, `modified` INTEGER, `pos` INTEGER, `list_id` INTEGER)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_list_id` ON `item` (`list_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `list` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `num_items` INTEGER, `num_bought` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `hint` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `count` INTEGER)");
            }

            // Never runs while the version passed above stays 1; a higher version would reach this
            // empty body and leave the tables unchanged.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // true tells the system the provider loaded; a failure to open the database throws out of
        // getWritableDatabase before this line.
        return true;
    }
}
