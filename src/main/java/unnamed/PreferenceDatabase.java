/*
 * Thin wrapper over an Android SQLiteDatabase whose methods forward directly, adding a non-null
 * check on compiled statements, a preference upsert and a raw query. Transactions follow the
 * platform order: begin, do the work, setTransactionSuccessful, then endTransaction, which commits
 * only if success was marked.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.util.Objects;

public final class PreferenceDatabase implements Closeable {

    public final SQLiteDatabase database;

    public PreferenceDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
        database.beginTransactionNonExclusive();
    }

    @Override
    public void close() {
        database.close();
    }

    public CompiledStatement compileStatement(String sql) {
        // requireNonNull turns a null compiled statement into an immediate NullPointerException.
        return new CompiledStatement(Objects.requireNonNull(database.compileStatement(sql)));
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void execSql(String sql) {
        database.execSQL(sql);
    }

    public void upsertPreference(Object[] objArray) {
        // Parameters bind by position from objArray, key first and long value second; INSERT OR
        // REPLACE replaces an existing row only on a constraint conflict, such as a duplicate
        // primary key.
        database.execSQL("INSERT OR REPLACE INTO `Preference` (`key`, `long_value`) VALUES (@key, @long_value)", objArray);
    }

    public long insertOrReplace(String tableName, ContentValues contentValues) {
        // Returns the new row id, or -1 if the insert failed.
        return database.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor query(SqlQuery query) {
        // The cursor comes from the query's factory, and EMPTY_ARGS supplies no selection
        // arguments.
        return database.rawQueryWithFactory(new QueryCursorFactory(1, query)::newCursor, query.getSql(), EMPTY_ARGS, null);
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public boolean inTransaction() {
        return database.inTransaction();
    }

    public static final String[] EMPTY_ARGS = new String[0];

    public static final LazyValue lazyDefault = ByteStringDecoder.lazyOf(
            ThreadSafetyMode.PUBLICATION,
            new IndexedInitializer(7)
    );

    public static final LazyValue lazyAlt = ByteStringDecoder.lazyOf(
            ThreadSafetyMode.PUBLICATION,
            new IndexedInitializer(8)
    );
}
