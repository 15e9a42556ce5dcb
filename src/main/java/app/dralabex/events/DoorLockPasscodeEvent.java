/*
 * Result of a passcode operation on a lock, with the success flag, a result string, a type string
 * and the passcode.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class DoorLockPasscodeEvent extends BaseLockEvent {

    public boolean success;
    public String passcode;
    public String passcodesuccess;
    public String type;


    /**
     * Parameter order differs from field order: passcodesuccess and type come before passcode.
     */
    public DoorLockPasscodeEvent(Lock lock, boolean success, String passcodesuccess, String type, String passcode) {
        super(lock);
        this.success = success;
        this.passcodesuccess = passcodesuccess;
        this.type = type;
        this.passcode = passcode;
    }
}
