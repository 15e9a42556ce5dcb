/*
 * Represents one lock schedule window, keeping start, end, expiry and repeat type as strings in
 * yyyy-MM-dd'T'HH:mm:ss form and parsing them back into Joda LocalDateTime values on every getter
 * call. Setters format their argument with formatApi, so seconds are kept but milliseconds are
 * dropped. isExpired uses the repeat type to decide whether end or expiry counts, and
 * getDescription and getWeeklyUntil render the stored times for display.
 */
package app.dralabex.data;

import app.dralabex.enums.ScheduleType;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LockScheduleItem {

    private DateTimeFormatter formatDateTime = DateTimeFormat.forPattern(String.format("%s h:mma", "d MMMM yyyy"));
    private DateTimeFormatter formatDayTime = DateTimeFormat.forPattern(String.format("%s h:mma", "EEEE"));
    private DateTimeFormatter formatExpire = DateTimeFormat.forPattern(String.format("%s h:mma", "d MMMM yyyy"));
    private DateTimeFormatter formatTime = DateTimeFormat.forPattern("h:mma");
    /**
     * These formatters come from field initializers, which run before the constructor body, so
     * formatApi is ready when the constructor uses it.
     */
    private DateTimeFormatter formatApi = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");

    private String id;
    private String start;
    private String end;
    private String expiry;
    private String repeat;

    /**
     * start must be set first because end is derived by parsing it back through getFrom, and
     * expiry likewise through getTo. For example, creation at 14:05:30 gives end 15:05:30 and
     * expiry seven days after that day at 23:59:59, as formatApi drops the 999 milliseconds.
     */
    public LockScheduleItem() {
        this.start = LocalDateTime.now().toString(formatApi);
        this.end = this.getFrom().plusHours(1).toString(formatApi);
        this.expiry = this.getTo().plusWeeks(1).withTime(23, 59, 59, 999).toString(formatApi);
        this.repeat = ScheduleType.NEVER.value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocalDateTime getFrom() {
        return new LocalDateTime(start);
    }

    public void setFrom(LocalDateTime from) {
        this.start = from.toString(formatApi);
    }

    public LocalDateTime getTo() {
        return new LocalDateTime(end);
    }

    public void setTo(LocalDateTime to) {
        this.end = to.toString(formatApi);
    }

    public ScheduleType getType() {
        return ScheduleType.fromRaw(repeat);
    }

    public void setType(ScheduleType type) {
        this.repeat = type.value;
    }

    public boolean isRepeat() {
        return this.getType() != ScheduleType.NEVER;
    }

    public boolean isRepeatUntil() {
        return this.getType() == ScheduleType.WEEKLY_UNTIL;
    }

    public LocalDateTime getExpiry() {
        return new LocalDateTime(expiry);
    }

    public void setExpiry(LocalDateTime expiry) {
        this.expiry = expiry.toString(formatApi);
    }

    /**
     * A one-off window expires once its end passes, a plain weekly window never does, a
     * weekly-until window expires once its expiry passes, and any other type reports false.
     */
    public boolean isExpired() {

        LocalDateTime now = new LocalDateTime();

        switch (this.getType()) {
            case NEVER:
                return this.getTo().isBefore(now);
            case WEEKLY:
                return false;
            case WEEKLY_UNTIL:
                return this.getExpiry().isBefore(now);
            default:
                return false;
        }

    }

    /**
     * Stored times carry no zone, so they are read as wall-clock times in the given zone and, if
     * deviceTimezone is set, shifted into the device's default zone. Repeating items show the
     * weekday and others the full date; when start and end fall on the same day in the final zone,
     * the end shows only its time, e.g. Monday 9:00AM - 5:00PM.
     */
    public String getDescription(DateTimeZone timezone, boolean deviceTimezone) {

        DateTime from = this.getFrom().toDateTime(timezone);
        DateTime to = this.getTo().toDateTime(timezone);

        if (deviceTimezone) {
            from = from.withZone(DateTimeZone.getDefault());
            to = to.withZone(DateTimeZone.getDefault());
        }

        DateTimeFormatter fm = (this.isRepeat() ? formatDayTime : formatDateTime);
        boolean sameDate = from.withTime(0,0,0,0).isEqual(to.withTime(0,0,0,0));

        return String.format("%s - %s", from.toString(fm), to.toString(sameDate ? formatTime : fm));
    }

    /**
     * Formats expiry as day, month name, year and time; a default-constructed item shows 11:59PM.
     */
    public String getWeeklyUntil() {
        return this.getExpiry().toString(formatExpire);
    }

    /**
     * id and the formatters are left out, so two items that differ only in id hash alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                start,
                end,
                expiry,
                repeat
        });
    }

}
