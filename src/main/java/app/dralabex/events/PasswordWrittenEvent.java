/*
 * Result of a lock password change, carrying the success flag along with the old and new password
 * strings.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class PasswordWrittenEvent extends BaseLockEvent {

    public boolean success;
    public String oldPassword;
    public String newPassword;

    public PasswordWrittenEvent(Lock lock, boolean success, String oldPassword, String newPassword) {
        super(lock);
        this.success = success;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
