package app.dralabex.db.table;

/**
 * Element of LsiLockTable.sharedLocks, stored as JSON text through DataConverter. Nothing in the
 * app reads its contents, so it declares no fields.
 */
public class SharedLockTable {
}
