package app.dralabex.network.data.response;

/**
 * Type of LsiLockTable.lockVersion (kept in memory only). Gson fills it from the lock object's
 * "lockVersion" object; nothing in the app reads its contents, so it declares no fields.
 */
public class NewLockVersion {
}
