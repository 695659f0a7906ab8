package app.sqlite;

/**
 * A compiled statement that can be executed.
 */
public interface SupportSQLiteStatement extends SupportSQLiteProgram {

    void execute();

    int executeUpdateDelete();

    long executeInsert();

    /**
     * The simple-query calls read one value, not a whole result set.
     */
    long simpleQueryForLong();

    String simpleQueryForString();
}
