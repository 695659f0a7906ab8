/*
 * Interface for a closeable SQLite-style database: callers compile SQL into SupportSQLiteStatement
 * objects, run queries either from raw SQL or from a SupportSQLiteQuery that supplies its own text
 * and arguments, and group writes with begin, mark-successful and end transaction calls.
 * Implementations decide the behaviour; the interface only fixes the signatures.
 */
package app.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;
import java.util.Locale;

/**
 * A database abstraction.
 */
public interface SupportSQLiteDatabase extends Closeable {
    SupportSQLiteStatement compileStatement(String sql);

    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    boolean inTransaction();

    boolean isDbLockedByCurrentThread();

    boolean yieldIfContendedSafely();

    void setMaxSqlCacheSize(int cacheSize);

    void setPageSize(long numBytes);

    long getPageSize();

    long getMaximumSize();

    long setMaximumSize(long numBytes);

    int getVersion();

    void setVersion(int version);

    int update(String table, int conflictAlgorithm, ContentValues values,
               String whereClause, Object[] whereArgs);

    int delete(String table, String whereClause, Object[] whereArgs);

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    boolean isReadOnly();

    boolean isOpen();

    boolean needUpgrade(int newVersion);

    String getPath();

    void setForeignKeyConstraintsEnabled(boolean enable);

    boolean isWriteAheadLoggingEnabled();

    List getAttachedDbs();

    boolean isDatabaseIntegrityOk();

    void disableCompatibilityWAL();

    void setLocale(Locale locale);

    Cursor query(String sql);

    /**
     * The query object supplies its SQL through getSql and binds its arguments through bindTo on a
     * SupportSQLiteProgram.
     */
    Cursor query(SupportSQLiteQuery supportSQLiteQuery);

    /**
     * Takes a CancellationSignal along with the query.
     */
    Cursor queryWithFactory(SupportSQLiteQuery supportSQLiteQuery,
                            CancellationSignal cancellationSignal);

    long insert(String table, int conflictAlgorithm, ContentValues values);

}
