package app.dralabex.data;

import app.dralabex.db.table.ActivityLogTable;

/**
 * One activity_log row joined with the share_user who made it (JoinDao), or a header row of the
 * activity list (isHeader, header_text).
 */
public class ActivityShareJoinedData extends ActivityLogTable {

    private String firstName;
    private String lastName;
    private String contactId;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
