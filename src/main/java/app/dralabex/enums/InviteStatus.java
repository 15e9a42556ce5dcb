/*
 * Maps invite states to their text. fromRaw matches case-insensitively and falls back to SENT,
 * also for null.
 */
package app.dralabex.enums;

public enum InviteStatus {

    USED("used"), SENT("sent"), ACCEPTED("accepted"), VIEWED("viewed");
    public String value;
    InviteStatus(String value) {
        this.value = value;
    }

    public static InviteStatus fromRaw(String rawValue) {
        for (InviteStatus type : values()) {
            if (type.value.equalsIgnoreCase(rawValue)) return type;
        }
        return SENT;
    }


}
