package app.sqlite;

/**
 * A query that supplies its SQL text and binds its own arguments to a program.
 */
public interface SupportSQLiteQuery {
    String getSql();

    /**
     * Pushes this query's own arguments into the given program before it runs.
     */
    void bindTo(SupportSQLiteProgram statement);
}
