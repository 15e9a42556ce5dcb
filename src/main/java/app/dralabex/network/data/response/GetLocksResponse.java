/*
 * Response holding two lists of lock rows, owned and shared, plus two firmware descriptions. The
 * constructor fills every field with an empty list or a new Firmware, so getters return non-null
 * until a setter is given null.
 */
package app.dralabex.network.data.response;

import app.dralabex.data.Firmware;
import app.dralabex.db.table.LsiLockTable;

import java.util.ArrayList;

public final class GetLocksResponse
    extends BaseResponse
{
    private ArrayList<LsiLockTable> locks;
    private ArrayList<LsiLockTable> shared_locks;
    private Firmware latest_firmware;
    private Firmware latest_firmware_door_lock;

    public GetLocksResponse()
    {
        locks = new ArrayList<LsiLockTable>();
        shared_locks = new ArrayList<LsiLockTable>();
        latest_firmware = new Firmware();
        latest_firmware_door_lock = new Firmware();

        // These replace the lists assigned a few lines above with new empty lists; either way both
        // lists start empty.
        setLocks(new ArrayList<LsiLockTable>());
        setSharedLocks(new ArrayList<LsiLockTable>());
    }

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    public ArrayList<LsiLockTable> getLocks()
    {
        return locks;
    }

    /**
     * Stores the caller's list by reference without copying, and getLocks returns that same list,
     * so changes on either side are shared.
     */
    public void setLocks(ArrayList<LsiLockTable> locks)
    {
        this.locks = locks;
    }

    public ArrayList<LsiLockTable> getSharedLocks()
    {
        return shared_locks;
    }

    public void setSharedLocks(ArrayList<LsiLockTable> shared_locks)
    {
        this.shared_locks = shared_locks;
    }

    public Firmware getLatestFirmware()
    {
        return latest_firmware;
    }

    public void setLatestFirmware(Firmware firmware)
    {
        latest_firmware = firmware;
    }

    public Firmware getLatest_firmware_door_lock()
    {
        return latest_firmware_door_lock;
    }

    public void setLatest_firmware_door_lock(Firmware latest_firmware_door_lock)
    {
        this.latest_firmware_door_lock = latest_firmware_door_lock;
    }
}
