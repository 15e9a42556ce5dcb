/*
 * Maps access kinds to their stored text, with OWNED as the empty string; toString yields that
 * text.
 */
package app.dralabex.enums;

public enum AccessType {
    OWNED(""),
    UNKNOWN("_"),
    UNLIMITED("always"),
    LIMITED("limit"),
    SCHEDULE("schedule"),
    SINGLE("time"),
    UNAVAILABLE("unavailable");
    public String value;
    AccessType(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return value;
    }
    /**
     * Case-insensitive match on value, so "LIMIT" gives LIMITED; null or unmatched text returns
     * defaultValue.
     */
    public static AccessType fromRaw(String rawValue, AccessType defaultValue) {
        for (AccessType type : values()) {
            if (type.value.equalsIgnoreCase(rawValue)) return type;
        }
        return defaultValue;
    }
    /**
     * Matches the constant name instead, so "limited" gives LIMITED while "limit" gives
     * defaultValue.
     */
    public static AccessType fromName(String rawValue, AccessType defaultValue) {
        for (AccessType type : values()) {
            if (type.name().equalsIgnoreCase(rawValue)) return type;
        }
        return defaultValue;
    }
}
