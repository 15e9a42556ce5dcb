/*
 * Response carrying a single shared lock row, which stays null until setSharedLock is called.
 */
package app.dralabex.network.data.response;

import app.dralabex.db.table.LsiLockTable;

public final class ShareUnlockedResponse
    extends BaseResponse
{
    private LsiLockTable shared_lock;

    public ShareUnlockedResponse()
    {
    }

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    public LsiLockTable getSharedLock()
    {
        return shared_lock;
    }

    /**
     * Stores the reference as given, with no copy or null check.
     */
    public void setSharedLock(LsiLockTable lock)
    {
        shared_lock = lock;
    }
}
