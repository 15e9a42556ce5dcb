/*
 * Maps access methods to their lowercase text form, which toString returns.
 */
package app.dralabex.enums;

public enum Access {
    TAP("tap"), TOUCH("touch"), CODE("code");
    public String value;
    Access(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return value;
    }
    /**
     * Exact, case-sensitive match on value; null or unmatched text returns defaultValue.
     */
    public static Access fromRaw(String rawValue, Access defaultValue) {
        for (Access type : values()) {
            if (type.value.equals(rawValue)) return type;
        }
        return defaultValue;
    }
}
