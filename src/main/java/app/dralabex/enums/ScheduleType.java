package app.dralabex.enums;

public enum ScheduleType {

    NEVER("none"), // Permanent valid period
    WEEKLY("weekly"), // loop every week
    WEEKLY_UNTIL("weeklyexpire"); // loop every week And has a termination date

    public String value;

    ScheduleType(String value) {
        this.value = value;
    }

    /**
     * Case-insensitive on value. Null or unknown input becomes NEVER.
     */
    public static ScheduleType fromRaw(String rawValue) {
        for (ScheduleType type : values()) {
            if (type.value.equalsIgnoreCase(rawValue)) return type;
        }
        return NEVER;
    }

    /**
     * Matches constant names such as "WEEKLY_UNTIL", not stored values.
     */
    public static ScheduleType fromName(String rawValue, ScheduleType defaultValue){
        for (ScheduleType type: values()){
            if (type.name().equalsIgnoreCase(rawValue)) return type;
        }
        return defaultValue;
    }


}
