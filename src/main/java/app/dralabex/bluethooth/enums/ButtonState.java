/*
 * Decodes the button state held in the upper nibble of a status byte.
 */
package app.dralabex.bluethooth.enums;

import java.util.Arrays;

public enum ButtonState {
    UNAVAILABLE((byte) 0x00),
    AVAILABLE((byte) 0x10),
    PRESSED((byte) 0x20),
    PRESSED_ON_BOOT((byte) 0x90),
    HELD_ON_BOOT((byte) 0xA0);

    public final static byte mask = (byte) 0xF0;

    public final byte value;

    ButtonState(byte value) {
        this.value = value;
    }

    public boolean isPressed() {
        return Arrays.asList(ButtonState.PRESSED, PRESSED_ON_BOOT, HELD_ON_BOOT)
                .contains(this);
    }

    public static ButtonState fromRaw(byte value) {
        // For example, raw 0x93 masks to 0x90, matches PRESSED_ON_BOOT and is reported as PRESSED.
        // fromRaw never returns PRESSED_ON_BOOT or HELD_ON_BOOT, and an upper nibble with no
        // matching constant gives null.
        value &= mask;
        for (ButtonState buttonState : values()) {
            if (buttonState.value == value) {
                return buttonState.isPressed() ? PRESSED : buttonState;
            }
        }

        return null;
    }


}
