/*
 * Defines the database schema for items, lists and hints and the hooks an open helper calls around
 * creating, opening and migrating it. createAllTables builds three tables and an index on
 * item.list_id, then writes the identity hash row into room_master_table; dropAllTables removes
 * only the three data tables. onOpen hands each connection to the owning database object, and
 * onPostMigrate runs a shared after-migration step. validateSchema compares each table's expected
 * columns and indexes with what the connection reports.
 */
package unnamed;

import com.draletro.db.AppDb_Impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ShoppingListMigration extends OpenHelperDelegate {
    public final AppDb_Impl database;

    public ShoppingListMigration(AppDb_Impl impl) {
        super(5, "", "");
        this.database = impl;
    }

    @Override
    public final void createAllTables(DbConnection connection) {
        // getClass throws NullPointerException on a null connection, the same check each hook
        // below starts with.
        connection.getClass();
        // Any column or index changed here must also change in validateSchema, or that check
        // reports a mismatch.
        SqlHelpers.execSql(connection, "CREATE TABLE IF NOT EXISTS `item` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `bought` INTEGER, `inserted` INTEGER, `modified` INTEGER, `pos` INTEGER, `list_id` INTEGER)");
        SqlHelpers.execSql(connection, "CREATE INDEX IF NOT EXISTS `index_item_list_id` ON `item` (`list_id`)");
        SqlHelpers.execSql(connection, "CREATE TABLE IF NOT EXISTS `list` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `num_items` INTEGER, `num_bought` INTEGER)");
        SqlHelpers.execSql(connection, "CREATE TABLE IF NOT EXISTS `hint` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `count` INTEGER)");
        SqlHelpers.execSql(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at that id, so running creation again overwrites
        // the hash instead of adding rows.
        SqlHelpers.execSql(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1fbeb9e7b69ea0fb355d717144f8c08e')");
    }

    @Override
    public final void dropAllTables(DbConnection connection) {
        connection.getClass();
        // room_master_table is left in place; only the data tables are dropped.
        SqlHelpers.execSql(connection, "DROP TABLE IF EXISTS `item`");
        SqlHelpers.execSql(connection, "DROP TABLE IF EXISTS `list`");
        SqlHelpers.execSql(connection, "DROP TABLE IF EXISTS `hint`");
    }

    @Override
    public final void onCreate(DbConnection connection) {
        connection.getClass();
    }

    @Override
    public final void onOpen(DbConnection connection) {
        connection.getClass();
        // Lets the owning database object act on every connection opened through this helper.
        this.database.onConnectionOpened(connection);
    }

    @Override
    public final void onPreMigrate(DbConnection connection) {
        connection.getClass();
    }

    @Override
    public final void onPostMigrate(DbConnection connection) {
        connection.getClass();
        SqlHelpers.afterMigration(connection);
    }

    @Override
    public final SchemaCheckResult validateSchema(DbConnection connection) {
        connection.getClass();
        TableSchema foundItem;
        TableSchema expected;
        TableSchema found;
        // Maps each column name to its expected description, in the same order as the CREATE
        // statement.
        Map linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("", new ColumnInfo(1, 1, "", "INTEGER", null, false));
        linkedHashMap.put("name", new ColumnInfo(0, 1, "name", "TEXT", null, true));
        linkedHashMap.put("bought", new ColumnInfo(0, 1, "bought", "INTEGER", null, false));
        linkedHashMap.put("inserted", new ColumnInfo(0, 1, "inserted", "INTEGER", null, false));
        linkedHashMap.put("modified", new ColumnInfo(0, 1, "modified", "INTEGER", null, false));
        linkedHashMap.put("pos", new ColumnInfo(0, 1, "pos", "INTEGER", null, false));
        linkedHashMap.put("list_id", new ColumnInfo(0, 1, "list_id", "INTEGER", null, false));
        Set linkedHashSet = new LinkedHashSet();
        Set<IndexInfo> linkedHashSet2 = new LinkedHashSet();
        // Expects exactly one non-unique index, on list_id, matching the CREATE INDEX in
        // createAllTables.
        linkedHashSet2.add(new IndexInfo("index_item_list_id", false, KotlinSupport.listOfOne("list_id"), KotlinSupport.listOfOne("")));
        TableSchema expectedItem = new TableSchema("item", linkedHashMap, linkedHashSet, linkedHashSet2);
        // Reads the live item schema from the connection, and TableSchema.equals decides whether
        // it matches.
        foundItem = ErrorUtils.readTableSchema(connection, "item");
        if (!expectedItem.equals(foundItem)) {
            // Checking stops at the first table that differs, and the message carries both schemas
            // so the difference can be read off.
            return new SchemaCheckResult(false, "item(com.draletro.model.ItemModel).\n Expected:\n" + expectedItem + "\n Found:\n" + foundItem);
        }
        linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("", new ColumnInfo(1, 1, "", "INTEGER", null, false));
        linkedHashMap.put("name", new ColumnInfo(0, 1, "name", "TEXT", null, true));
        linkedHashMap.put("num_items", new ColumnInfo(0, 1, "num_items", "INTEGER", null, false));
        linkedHashMap.put("num_bought", new ColumnInfo(0, 1, "num_bought", "INTEGER", null, false));
        // list and hint expect no foreign keys or indices, so both sets stay empty.
        linkedHashSet = new LinkedHashSet();
        linkedHashSet2 = new LinkedHashSet();
        expected = new TableSchema("list", linkedHashMap, linkedHashSet, linkedHashSet2);
        found = ErrorUtils.readTableSchema(connection, "list");
        if (!expected.equals(found)) {
            return new SchemaCheckResult(false, "list(com.draletro.model.ListModel).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("", new ColumnInfo(1, 1, "", "INTEGER", null, false));
        linkedHashMap.put("name", new ColumnInfo(0, 1, "name", "TEXT", null, true));
        linkedHashMap.put("count", new ColumnInfo(0, 1, "count", "INTEGER", null, false));
        linkedHashSet = new LinkedHashSet();
        linkedHashSet2 = new LinkedHashSet();
        expected = new TableSchema("hint", linkedHashMap, linkedHashSet, linkedHashSet2);
        found = ErrorUtils.readTableSchema(connection, "hint");
        // A passing result with no message is returned only when item, list and hint all match.
        if (expected.equals(found)) {
            return new SchemaCheckResult(true, null);
        }
        return new SchemaCheckResult(false, "hint(com.draletro.model.HintModel).\n Expected:\n" + expected + "\n Found:\n" + found);
    }
}
