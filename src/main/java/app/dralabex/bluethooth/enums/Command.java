/*
 * Builds the hex-string payloads written to the lock. hex encodes each constant's text as UTF-8
 * and formats it as hex. The static builders join that with a password, a one-byte checksum and F
 * or 0 padding. resultCode, the hash of the text, lets getCommand map an integer back to a
 * constant.
 */
package app.dralabex.bluethooth.enums;

import java.math.BigInteger;
import java.nio.charset.Charset;

public enum Command {
    NAME(""),
    READPASSCODE(""),
    READICCARD(""),
    SET_SYS_TIME("_____SET_TIME_190625074055"),
    POWER("__________POWER_"),
    PASSWORD("__________CHANGE_PWD"),
    DFU("___________OTA_START"),
    LOCATION_ON("____LOCATION_MODE_ON"),
    LOCATION_OFF("___LOCATION_MODE_OFF"),
    CLEAR_USER_DATA("_____CLEAR_USER_DATA"),
    ADD_KEYPAD_PASSCODE("_____________ADD_PWD"),
    ADD_IC_CARD("______________ADD_IC"),
    RESET_LOCK("___________RESET_PIN"),
    CLEAR_LOCK_LOG("__________RESET_LOCK"),
    NEW_RESET_LOCK("__________RESET_LOCK"),
    PASSCODE_COUNT("______PASSCODE_COUNT"),
    ICCARD_COUNT("________ICCARD_COUNT"),
    LOCK_LOG_COUNT("______LOCK_LOG_COUNT"),
    DELETE_PASSCODE("_____________DEL_PWD"),
    DELETE_ICCARD("______________DEL_IC"),
    KEEP_ALIVE("__________KEEP_ALIVE");

    private final static String PADDING = "FFFFFFFFFFFFFFFF";
    private final static String NULL_PADDING = "0000000000000000";
    private final static String PADDING7 = "FFFFFFFFFFFFFF";

    public final String value;
    public final int resultCode;


    Command(String value) {
        this.value = value;
        // Constants with equal text share a code. NAME, READPASSCODE and READICCARD all get 0 from
        // the empty string, and CLEAR_LOCK_LOG and NEW_RESET_LOCK also collide, so getCommand
        // returns whichever is declared first.
        this.resultCode = value.hashCode();
    }

    public static String unlock(String password) {
        return password + PADDING;
    }

    public static String authenticate(String password) {
        return password + NULL_PADDING;
    }

    public static String newPassword(String password) {
        return PASSWORD.hex() +
                password +
                getPasswordChecksum(password) +
                PADDING7;
    }

    public static String newAddPascode(String password) {
        StringBuilder padding = new StringBuilder(20);
        // Pads with F until password plus padding reach 20 characters, so a 4-character passcode
        // gets 16 F; a passcode of 20 or more characters gets none.
        int length = password.length();
        while (length < 20) {
            padding.append("F");
            length++;
        }
        return ADD_KEYPAD_PASSCODE.hex() +
                password +
                getPasswordChecksum(password) +
                padding;
    }

    public static String powerSave(int value) {
        // For example, 300 becomes 12C and then 012C, and those four characters are hex-encoded as
        // text. A negative value already has eight digits and gets no padding.
        String strValue = Integer.toHexString(value).toUpperCase();
        while (strValue.length() < 4) {
            strValue = "0" + strValue;
        }
        return POWER.hex() + hex(strValue);
    }

    public static String newName(String name) {
        String nameHex = hex(name);
        // Keeps at most the first 16 hex digits (8 bytes) of the UTF-8 encoding.
        int end = Math.min(16,nameHex.length());
        return nameHex.substring(0, end);
    }

    public static String otaStart(){
        return DFU.hex();
    }

    public static String clearUserData() {
        return CLEAR_USER_DATA.hex();
    }

    public static String locationOn() {
        return LOCATION_ON.hex();
    }

    public static String locationOff() {
        return LOCATION_OFF.hex();
    }

    public String hex() {
        return hex(this.value);
    }

    public static String keepAlive() {
        return KEEP_ALIVE.hex();
    }
    /**
     * Adds each pair of hex digits as a byte value and returns 0xFF minus the sum mod 0x100 as two
     * lowercase digits; for 0102, 1 + 2 = 3 gives fc. A pair that is not hex adds nothing. The
     * length must be even, because an odd length reads past the array end.
     */
    private static String getPasswordChecksum(String password) {
        int sum = 0;
        char[] passwordChars = password.toCharArray();
        for (int i = 0; i < passwordChars.length; i += 2) {
            String twochars = new String(new char[] {passwordChars[i], passwordChars[i+1]});
            try {
                sum += Integer.parseInt(twochars, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sum = 0xFF - sum % 0x100;
        String hex = Integer.toHexString(sum);
        while (hex.length() < 2) { // pad to two hex digits
            hex = "0" + hex;
        }
        return hex.toLowerCase();
    }

    private static String hex(String value) {
        // Returns before the format string is built, which for empty text would have a width of
        // zero.
        if (value.isEmpty()) {
            return "";
        }
        return String.format("%0" + value.length() + "x", new BigInteger(1, value.getBytes(Charset.forName("UTF-8"))));
    }

    public static Command getCommand(int resultCode) {
        for (Command command : values()) {
            if (command.resultCode == resultCode) {
                return command;
            }
        }
        return null;
    }


}
