package com.draletro.database

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.draletro.App
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Forgets the process-wide database, so each test opens the file of its own app data directory,
 * and the process-wide view-model factory, which keeps the Application of the test that made it.
 */
fun resetShoppingDatabase() {
    val f = ShoppingDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (f.get(null) as ShoppingDatabase?)?.close()
    f.set(null, null)
    androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
}

@RunWith(RobolectricTestRunner::class)
class ShoppingDatabaseTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before fun reset() = resetShoppingDatabase()

    @Test
    fun version1DatabaseMigratesToTheSchemaTheEntitiesDescribe() {
        // the version-1 table that MIGRATION_1_2 and MIGRATION_2_3 start from
        val file = app.getDatabasePath("shopping_database").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE shopping_items (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "name TEXT NOT NULL, quantity TEXT NOT NULL, category TEXT NOT NULL, " +
                "isChecked INTEGER NOT NULL, createdAt INTEGER NOT NULL)")
            db.execSQL("INSERT INTO shopping_items (name, quantity, category, isChecked, createdAt) " +
                "VALUES ('Milk', '2', 'Dairy', 0, 1)")
            db.version = 1
        }
        // Room validates the migrated tables against the entities on open
        val db = ShoppingDatabase.getDatabase(app)
        val lists = runBlocking { db.shoppingListDao().getAllListsSync() }
        assertEquals(listOf("My List"), lists.map { it.name })
        val items = runBlocking { db.shoppingItemDao().getItemsForListSync(lists[0].id) }
        assertEquals("Milk", items.single().name)
        assertTrue(items.single().uuid.isNotEmpty() && items.single().dirty)
    }
}
