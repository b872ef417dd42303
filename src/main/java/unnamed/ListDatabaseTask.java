/*
 * Runs one database action on a list or item id. operation chooses the action, and execute's
 * context argument supplies what it runs against: an OperationRequest, a RecordStore or a
 * SqlDatabase, depending on the code. Every SQL branch compiles one statement, binds the id, steps
 * it and closes it in a finally block, so the statement is released even when binding or reading
 * throws. Branches with no result of their own fall through to the shared KotlinUnit return.
 */
package unnamed;

import java.util.ArrayList;

public final class ListDatabaseTask implements SqlOperation {
   /**
    * Selects the branch in execute; any value outside 0 to 10 runs the count update in the default
    * branch.
    */
   public final int operation;
   /**
    * Holds the list id for most branches; for case 2 it is an item's own _id.
    */
   public final long argument;

   @Override
   public final Object execute(Object context)
   {
      long listId = argument;
      // The context is cast to the type each branch expects, so passing the wrong kind fails with
      // ClassCastException.
      switch (operation) {
         case 0 -> {
            OperationRequest request = (OperationRequest) context;
            SqlOperation task = request.operation;
            // A request that lacks either its task or its completer is skipped without notice and
            // still yields KotlinUnit.
            if (task != null) {
               Completer completer = request.completer;
               if (completer != null) {
                  Object result;
                  try {
                     // The id is boxed to a Long before it reaches the nested task.
                     result = task.execute(listId);
                  } catch (Throwable error) {
                     // A throw is caught and passed on wrapped in Failure, so the completer is
                     // called whenever both the task and the completer exist.
                     result = new Failure(error);
                  }
                  completer.complete(result);
               }
            }
         }
         case 1 -> {
            RecordStore store = (RecordStore) context;
            // Removes entries whose Columns.ID matches the id; unlike the SQL branches, this one
            // returns null.
            store.remove(Columns.ID, listId);
            return null;
         }
         case 2 -> {
            SqlDatabase db = (SqlDatabase) context;
            // Deletes a single item by its own _id, not by its list.
            SqlStatement stmt = db.compileStatement("DELETE FROM item WHERE _id = ?");
            try {
               stmt.bindLong(1, listId);
               // step runs the DELETE, and its return value is not needed.
               stmt.step();
            } finally {
               stmt.close();
            }
         }
         case 3 -> {
            SqlDatabase db = (SqlDatabase) context;
            SqlStatement stmt = db.compileStatement("SELECT MAX(pos) FROM item WHERE list_id = ?");
            try {
               stmt.bindLong(1, listId);
               // Returns the highest pos in the list, or 0L when step yields no row.
               return stmt.step() ? stmt.getLong(0) : 0L;
            } finally {
               stmt.close();
            }
         }
         case 4 -> {
            SqlDatabase db = (SqlDatabase) context;
            // Lists the items of one list in ascending pos order, so the result follows pos; ties
            // come in whatever order the database returns them.
            SqlStatement stmt = db.compileStatement("SELECT * FROM item WHERE list_id = ? ORDER BY `pos` ASC");
            try {
               stmt.bindLong(1, listId);
               // Column indexes are looked up once by name, so the loop reads each column by
               // position without depending on the table's column order.
               int colId = ContextFiles.columnIndex(stmt, "_id");
               int colName = ContextFiles.columnIndex(stmt, "name");
               int colBought = ContextFiles.columnIndex(stmt, "bought");
               int colInserted = ContextFiles.columnIndex(stmt, "inserted");
               int colModified = ContextFiles.columnIndex(stmt, "modified");
               int colPos = ContextFiles.columnIndex(stmt, "pos");
               int colListId = ContextFiles.columnIndex(stmt, "list_id");
               ArrayList<ItemRecord> result = new ArrayList<>();
               // Each row becomes one ItemRecord. A list with no items gives an empty ArrayList,
               // not null.
               while (stmt.step()) {
                  // The NULL check keeps a missing id, timestamp or position as null rather than
                  // turning it into 0.
                  Long id = stmt.isNull(colId) ? null : stmt.getLong(colId);
                  String name = stmt.getString(colName);
                  // bought is stored as an integer: NULL stays null, 0 maps to false, and any
                  // other value maps to true, so 2 gives true.
                  Integer bought = stmt.isNull(colBought) ? null : (int) stmt.getLong(colBought);
                  Boolean boughtBool = bought != null ? bought != 0 : null;
                  Long inserted = stmt.isNull(colInserted) ? null : stmt.getLong(colInserted);
                  Long modified = stmt.isNull(colModified) ? null : stmt.getLong(colModified);
                  Long pos = stmt.isNull(colPos) ? null : stmt.getLong(colPos);
                  Long listIdIter = stmt.isNull(colListId) ? null : stmt.getLong(colListId);
                  result.add(new ItemRecord(id, name, boughtBool, inserted, modified, pos, listIdIter));
               }
               return result;
            } finally {
               stmt.close();
            }
         }
         case 5 -> {
            SqlDatabase db = (SqlDatabase) context;
            // Counts the list's items, or gives 0L if no row comes back.
            SqlStatement stmt = db.compileStatement("SELECT COUNT(_id) FROM item WHERE list_id = ?");
            try {
               stmt.bindLong(1, listId);
               return stmt.step() ? stmt.getLong(0) : 0L;
            } finally {
               stmt.close();
            }
         }
         case 6 -> {
            SqlDatabase db = (SqlDatabase) context;
            // Uses the same query and row mapping as case 4.
            SqlStatement stmt = db.compileStatement("SELECT * FROM item WHERE list_id = ? ORDER BY `pos` ASC");
            try {
               stmt.bindLong(1, listId);
               int colId = ContextFiles.columnIndex(stmt, "_id");
               int colName = ContextFiles.columnIndex(stmt, "name");
               int colBought = ContextFiles.columnIndex(stmt, "bought");
               int colInserted = ContextFiles.columnIndex(stmt, "inserted");
               int colModified = ContextFiles.columnIndex(stmt, "modified");
               int colPos = ContextFiles.columnIndex(stmt, "pos");
               int colListId = ContextFiles.columnIndex(stmt, "list_id");
               ArrayList<ItemRecord> result = new ArrayList<>();
               while (stmt.step()) {
                  Long id = stmt.isNull(colId) ? null : stmt.getLong(colId);
                  String name = stmt.getString(colName);
                  Integer bought = stmt.isNull(colBought) ? null : (int) stmt.getLong(colBought);
                  Boolean boughtBool = bought != null ? bought != 0 : null;
                  Long inserted = stmt.isNull(colInserted) ? null : stmt.getLong(colInserted);
                  Long modified = stmt.isNull(colModified) ? null : stmt.getLong(colModified);
                  Long pos = stmt.isNull(colPos) ? null : stmt.getLong(colPos);
                  Long listIdIter = stmt.isNull(colListId) ? null : stmt.getLong(colListId);
                  result.add(new ItemRecord(id, name, boughtBool, inserted, modified, pos, listIdIter));
               }
               return result;
            } finally {
               stmt.close();
            }
         }
         case 7 -> {
            SqlDatabase db = (SqlDatabase) context;
            // Deletes every item that belongs to the list.
            SqlStatement stmt = db.compileStatement("DELETE FROM item WHERE list_id = ?");
            try {
               stmt.bindLong(1, listId);
               stmt.step();
            } finally {
               stmt.close();
            }
         }
         case 8 -> {
            SqlDatabase db = (SqlDatabase) context;
            SqlStatement stmt = db.compileStatement("SELECT * FROM list WHERE _id = ?");
            try {
               stmt.bindLong(1, listId);
               int colId = ContextFiles.columnIndex(stmt, "_id");
               int colName = ContextFiles.columnIndex(stmt, "name");
               int colNumItems = ContextFiles.columnIndex(stmt, "num_items");
               int colNumBought = ContextFiles.columnIndex(stmt, "num_bought");
               // A missing list gives null rather than an empty record.
               if (!stmt.step()) {
                  return null;
               } else {
                  Long id = stmt.isNull(colId) ? null : stmt.getLong(colId);
                  String name = stmt.getString(colName);
                  // A NULL count stays null in the ListRecord rather than becoming 0.
                  Long items = stmt.isNull(colNumItems) ? null : stmt.getLong(colNumItems);
                  Long bought = stmt.isNull(colNumBought) ? null : stmt.getLong(colNumBought);
                  return new ListRecord(id, name, items, bought);
               }
            } finally {
               stmt.close();
            }
         }
         case 9 -> {
            SqlDatabase db = (SqlDatabase) context;
            // Performs the same lookup as case 8.
            SqlStatement stmt = db.compileStatement("SELECT * FROM list WHERE _id = ?");
            try {
               stmt.bindLong(1, listId);
               int colId = ContextFiles.columnIndex(stmt, "_id");
               int colName = ContextFiles.columnIndex(stmt, "name");
               int colNumItems = ContextFiles.columnIndex(stmt, "num_items");
               int colNumBought = ContextFiles.columnIndex(stmt, "num_bought");
               if (!stmt.step()) {
                  return null;
               } else {
                  Long id = stmt.isNull(colId) ? null : stmt.getLong(colId);
                  String name = stmt.getString(colName);
                  Long items = stmt.isNull(colNumItems) ? null : stmt.getLong(colNumItems);
                  Long bought = stmt.isNull(colNumBought) ? null : stmt.getLong(colNumBought);
                  return new ListRecord(id, name, items, bought);
               }
            } finally {
               stmt.close();
            }
         }
         case 10 -> {
            SqlDatabase db = (SqlDatabase) context;
            // Picks the list with the lowest _id other than the given one, or gives null when no
            // other list exists.
            SqlStatement stmt = db.compileStatement("SELECT * FROM list WHERE _id != ? ORDER BY `_id` ASC LIMIT 1");
            try {
               stmt.bindLong(1, listId);
               int colId = ContextFiles.columnIndex(stmt, "_id");
               int colName = ContextFiles.columnIndex(stmt, "name");
               int colNumItems = ContextFiles.columnIndex(stmt, "num_items");
               int colNumBought = ContextFiles.columnIndex(stmt, "num_bought");
               if (!stmt.step()) {
                  return null;
               } else {
                  Long id = stmt.isNull(colId) ? null : stmt.getLong(colId);
                  String name = stmt.getString(colName);
                  Long items = stmt.isNull(colNumItems) ? null : stmt.getLong(colNumItems);
                  Long bought = stmt.isNull(colNumBought) ? null : stmt.getLong(colNumBought);
                  return new ListRecord(id, name, items, bought);
               }
            } finally {
               stmt.close();
            }
         }
         default -> {
            SqlDatabase db = (SqlDatabase) context;
            // Recomputes the list's stored num_items and num_bought from its item rows, with the
            // id bound to all three placeholders. For example, 5 items with 2 of them marked
            // bought = 1 store 5 and 2.
            SqlStatement stmt = db.compileStatement("UPDATE list SET num_items = (SELECT COUNT(*) FROM item WHERE list_id = ?), num_bought = (SELECT COUNT(*) FROM item WHERE list_id = ? AND bought = 1) WHERE _id = ?");
            try {
               stmt.bindLong(1, listId);
               stmt.bindLong(2, listId);
               stmt.bindLong(3, listId);
               stmt.step();
            } finally {
               stmt.close();
            }
         }
      }
      // Reached by cases 0, 2 and 7 and by the default update; every other branch returns earlier.
      return KotlinUnit.INSTANCE;
   }

   public ListDatabaseTask(int operation, long listId) {
      this.operation = operation;
      this.argument = listId;
   }
}
