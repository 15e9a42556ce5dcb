/*
 * Describes one change to a lock schedule list: add, update or remove, with a list index and item.
 * The static factories fix which fields matter for each action.
 */
package app.dralabex.events;

import app.dralabex.data.LockScheduleItem;

public class ScheduleResultEvent {

    public enum Action {
        ADD, UPDATE, REMOVE
    }

    public Action action = Action.ADD;
    public int index = 0;
    /**
     * These field defaults are always overwritten, because the only constructor assigns all three
     * fields.
     */
    public LockScheduleItem item = new LockScheduleItem();

    public ScheduleResultEvent(Action action, int index, LockScheduleItem item) {
        this.action = action;
        this.index = index;
        this.item = item;
    }

    /**
     * Adds use index 0; the index is not meaningful for ADD.
     */
    public static ScheduleResultEvent add(LockScheduleItem item) {
        return new ScheduleResultEvent(Action.ADD, 0, item);
    }

    public static ScheduleResultEvent update(int index, LockScheduleItem item) {
        return new ScheduleResultEvent(Action.UPDATE, index, item);
    }

    /**
     * Only the index identifies the target, so item is null; handlers must not read item for
     * REMOVE.
     */
    public static ScheduleResultEvent remove(int index) {
        return new ScheduleResultEvent(Action.REMOVE, index, null);
    }

}
