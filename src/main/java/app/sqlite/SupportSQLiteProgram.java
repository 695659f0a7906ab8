package app.sqlite;

import java.io.Closeable;

/**
 * A program abstraction that accepts bound arguments by index.
 */
public interface SupportSQLiteProgram extends Closeable {

    /**
     * Each bind call fills one argument slot, chosen by index.
     */
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
