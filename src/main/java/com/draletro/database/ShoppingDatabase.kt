/*
 * Room database over six entity tables at schema version 6, shared as one process-wide instance
 * through getDatabase. Each migration moves the on-disk schema up by one version, and Room chains
 * them, so a version-1 install runs 1→2, 2→3 and so on up to 6. The migrations are hand-written
 * SQL, so each table they build must match what Room derives from the entity classes, or Room's
 * schema check fails when the database opens. Version 6 adds the uuid, updatedAt, dirty and
 * deleted columns that the DAOs' sync and soft-delete queries rely on.
 */
package com.draletro.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.draletro.model.CustomCategory
import com.draletro.model.RepeatList
import com.draletro.model.RepeatListItem
import com.draletro.model.SavedMeal
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList

/**
 * Raising version needs a matching Migration added in getDatabase. Room throws when it finds no
 * path from the installed version.
 */
@Database(
    entities = [
        ShoppingList::class,
        ShoppingItem::class,
        RepeatList::class,
        RepeatListItem::class,
        CustomCategory::class,
        SavedMeal::class
    ],
    version = 6,
    exportSchema = false
)
abstract class ShoppingDatabase : RoomDatabase() {

    abstract fun shoppingItemDao(): ShoppingItemDao
    abstract fun repeatListDao(): RepeatListDao
    abstract fun customCategoryDao(): CustomCategoryDao
    abstract fun shoppingListDao(): ShoppingListDao
    abstract fun savedMealDao(): SavedMealDao

    companion object {
        @Volatile private var INSTANCE: ShoppingDatabase? = null

        /**
         * Existing items get a NULL customCategoryId and sortOrder 0, and the new categories table
         * starts empty.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE shopping_items ADD COLUMN customCategoryId INTEGER")
                database.execSQL("ALTER TABLE shopping_items ADD COLUMN sortOrder INTEGER NOT NULL DEFAULT 0")
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS custom_categories (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        name TEXT NOT NULL,
                        emoji TEXT NOT NULL DEFAULT '📦',
                        sortOrder INTEGER NOT NULL DEFAULT 0,
                        createdAt INTEGER NOT NULL
                    )
                """)
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 1. Create shopping_lists table
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS shopping_lists (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        name TEXT NOT NULL,
                        date INTEGER NOT NULL,
                        createdAt INTEGER NOT NULL,
                        isActive INTEGER NOT NULL DEFAULT 1
                    )
                """)

                // 2. Insert a default list to hold existing items
                val now = System.currentTimeMillis()
                // On a freshly created table AUTOINCREMENT gives this row id 1. The listId default
                // of 1 added below relies on that to attach every existing item to this list.
                database.execSQL("""
                    INSERT INTO shopping_lists (name, date, createdAt, isActive)
                    VALUES ('My List', $now, $now, 1)
                """)

                // 3. Rebuild shopping_items with listId — get the default list id (will be 1)
                //    Create temp table, copy data, drop old, rename new
                database.execSQL("ALTER TABLE shopping_items ADD COLUMN listId INTEGER NOT NULL DEFAULT 1")
                // SQLite's ALTER TABLE cannot add a foreign key, so the items table is rebuilt.
                // This copy declares listId with ON DELETE CASCADE to shopping_lists.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS shopping_items_new (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        listId INTEGER NOT NULL,
                        name TEXT NOT NULL,
                        quantity TEXT NOT NULL DEFAULT '1',
                        category TEXT NOT NULL DEFAULT 'General',
                        customCategoryId INTEGER,
                        sortOrder INTEGER NOT NULL DEFAULT 0,
                        isChecked INTEGER NOT NULL DEFAULT 0,
                        createdAt INTEGER NOT NULL,
                        FOREIGN KEY(listId) REFERENCES shopping_lists(id) ON DELETE CASCADE
                    )
                """)
                // The source columns are named explicitly so they line up with the new table's
                // column order. Ids are copied unchanged.
                database.execSQL("""
                    INSERT INTO shopping_items_new
                    SELECT id, listId, name, quantity, category, customCategoryId, sortOrder, isChecked, createdAt
                    FROM shopping_items
                """)
                // The old table is dropped only after the copy succeeds. The rename gives the new
                // table the name the entity uses.
                database.execSQL("DROP TABLE shopping_items")
                database.execSQL("ALTER TABLE shopping_items_new RENAME TO shopping_items")
                // Indexes listId for the per-list queries and for foreign-key checks on cascade.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_shopping_items_listId ON shopping_items(listId)")

                // 4. Create repeat_lists table
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS repeat_lists (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        name TEXT NOT NULL,
                        createdAt INTEGER NOT NULL
                    )
                """)

                // 5. Create repeat_list_items table
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS repeat_list_items (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        repeatListId INTEGER NOT NULL,
                        name TEXT NOT NULL,
                        quantity TEXT NOT NULL DEFAULT '1',
                        category TEXT NOT NULL DEFAULT 'General',
                        sortOrder INTEGER NOT NULL DEFAULT 0,
                        FOREIGN KEY(repeatListId) REFERENCES repeat_lists(id) ON DELETE CASCADE
                    )
                """)

                // Same index for the repeat items' foreign key.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_repeat_list_items_repeatListId ON repeat_list_items(repeatListId)")
            }
        }

        /**
         * Existing lists get no deadline (NULL), reminders off, and a reminder time of 9:00.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE shopping_lists ADD COLUMN deadlineDate INTEGER")
                database.execSQL("ALTER TABLE shopping_lists ADD COLUMN reminderEnabled INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE shopping_lists ADD COLUMN reminderDaysBefore INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE shopping_lists ADD COLUMN reminderTimeHour INTEGER NOT NULL DEFAULT 9")
                database.execSQL("ALTER TABLE shopping_lists ADD COLUMN reminderTimeMinute INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE shopping_lists ADD COLUMN reminderDaily INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Only creates the new saved_meals table and leaves existing data alone.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS saved_meals (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        name TEXT NOT NULL,
                        description TEXT NOT NULL DEFAULT '',
                        imageUrl TEXT NOT NULL DEFAULT '',
                        imageQuery TEXT NOT NULL DEFAULT '',
                        source TEXT NOT NULL DEFAULT '',
                        sourceUrl TEXT NOT NULL DEFAULT '',
                        serves INTEGER NOT NULL DEFAULT 4,
                        timeMinutes INTEGER NOT NULL DEFAULT 30,
                        calories INTEGER NOT NULL DEFAULT 0,
                        tags TEXT NOT NULL DEFAULT '',
                        ingredients TEXT NOT NULL DEFAULT '',
                        method TEXT NOT NULL DEFAULT '',
                        energyKcal INTEGER NOT NULL DEFAULT 0,
                        fatG REAL NOT NULL DEFAULT 0.0,
                        saturatesG REAL NOT NULL DEFAULT 0.0,
                        sugarsG REAL NOT NULL DEFAULT 0.0,
                        saltG REAL NOT NULL DEFAULT 0.0,
                        savedAt INTEGER NOT NULL
                    )
                """)
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val tables = listOf(
                    "shopping_lists", "shopping_items",
                    "repeat_lists", "repeat_list_items",
                    "custom_categories", "saved_meals"
                )
                // One timestamp shared by all six tables, so every pre-existing row gets the same
                // updatedAt.
                val now = System.currentTimeMillis()
                // Each table's rows then get a uuid of lower(hex(randomblob(16))), 32 lowercase
                // hex characters. randomblob is evaluated per row, so the values differ.
                tables.forEach { table ->
                    database.execSQL("ALTER TABLE $table ADD COLUMN uuid TEXT NOT NULL DEFAULT ''")
                    database.execSQL("ALTER TABLE $table ADD COLUMN updatedAt INTEGER NOT NULL DEFAULT 0")
                    // The default of 1 marks every existing row dirty, so the first sync after
                    // upgrading uploads all of them.
                    database.execSQL("ALTER TABLE $table ADD COLUMN dirty INTEGER NOT NULL DEFAULT 1")
                    database.execSQL("ALTER TABLE $table ADD COLUMN deleted INTEGER NOT NULL DEFAULT 0")
                    // Assign a stable UUID to every pre-existing row
                    database.execSQL("UPDATE $table SET uuid = lower(hex(randomblob(16))) WHERE uuid = ''")
                    // Seed updatedAt from current time
                    database.execSQL("UPDATE $table SET updatedAt = $now WHERE updatedAt = 0")
                }
            }
        }

        /**
         * The fast path returns INSTANCE without locking. Inside the lock INSTANCE is checked
         * again, so two threads arriving together build only one database. applicationContext
         * avoids holding on to an Activity.
         */
        fun getDatabase(context: Context): ShoppingDatabase {
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    ShoppingDatabase::class.java,
                    "shopping_database"
                )
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
                .build()
                // Storing the instance inside the lock publishes it, and later calls take the fast
                // path.
                INSTANCE = instance
                instance
            }
        }
    }
}
