/*
 * Maps registration sources to text. fromRaw is case-sensitive and returns DEFAULT for null or
 * unmatched text.
 */
package app.dralabex.enums;

public enum RegisterSource {
    DEFAULT("default"), FACEBOOK("facebook");
    public String value;
    RegisterSource(String value) {
        this.value = value;
    }

    public static RegisterSource fromRaw(String rawValue) {
        for (RegisterSource type : values()) {
            if (type.value.equals(rawValue)) return type;
        }
        return DEFAULT;
    }
}
