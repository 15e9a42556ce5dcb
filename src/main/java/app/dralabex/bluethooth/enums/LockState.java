/*
 * Decodes the lock state held in the lower nibble of a status byte, the nibble that
 * ButtonState.mask leaves out.
 */
package app.dralabex.bluethooth.enums;

public enum LockState {
    LOCKED((byte) 0x00),
    UNLOCKED((byte) 0x01),
    AUTHENTICATED((byte) 0x02);

    public final static byte mask = (byte) 0x0F;

    public final byte value;

    LockState(byte value) {
        this.value = value;
    }

    public byte[] getBytes() {
        return new byte[] {value};
    }

    public static LockState fromRaw(byte value) {
        // For example, raw 0x21 masks to 0x01, which is UNLOCKED; nibbles 3 through 15 give null.
        value &= mask;
        for (LockState lockState : values()) {
            if (lockState.value == value) {
                return lockState;
            }
        }

        return null;
    }

}
