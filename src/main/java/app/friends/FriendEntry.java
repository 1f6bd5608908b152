/*
 * Holds one friend's name, note, id and timestamp, built from a bare name or from a UserRecord.
 * Entries sort by name ignoring case, while equality and hashing use the exact name only.
 */
package app.friends;

import net.zenvora.jraw.models.UserRecord;

public class FriendEntry implements Comparable<FriendEntry> {

    private String fullName;
    private String note;
    private long timestamp;
    private String id;

    /**
     * Only the name is set here; note and id stay null and timestamp stays 0.
     */
    public FriendEntry(String name) {
        fullName = name;
    }

    public FriendEntry(UserRecord data) {
        id = data.getId();
        fullName = data.getFullName();
        note = data.getNote();
        timestamp = data.getDate().getTime();
    }

    @Override
    public int compareTo(FriendEntry another) {
        int res = 0;

        // If either name is null the result stays 0, so such an entry ranks equal to every other
        // entry.
        if (this.fullName != null && another.getFullName() != null) {
            res = this.fullName.compareToIgnoreCase(another.getFullName());
        }

        return res;
    }


    public String getFullName() {
        return fullName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FriendEntry)) {
            return false;
        }
        FriendEntry o2 = (FriendEntry)o;
        return this.fullName.equals(o2.fullName);
    }

    @Override
    public int hashCode() {
        return fullName.hashCode();
    }
}
