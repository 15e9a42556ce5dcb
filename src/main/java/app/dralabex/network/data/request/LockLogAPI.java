package app.dralabex.network.data.request;

/**
 * Token and serial of the lock whose unlock is logged.
 */
public class LockLogAPI extends ShareUnlockedRequest {
}
