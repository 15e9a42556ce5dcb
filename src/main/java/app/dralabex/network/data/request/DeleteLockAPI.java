package app.dralabex.network.data.request;

/**
 * Token and serial of the lock to delete.
 */
public class DeleteLockAPI extends ShareUnlockedRequest {
}
