/*
 * Holds one upload row, read and written field by field by UploadDaoImpl. equals and hashCode
 * cover all five fields, so the same row loaded twice compares equal, and toString gives the id
 * and link.
 */
package app.data;

public class Upload2 {
    public int id;
    public String link;
    public String deleteHash;
    public String type;
    public int size;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals an Upload2.
        if (o == null || getClass() != o.getClass()) return false;
        Upload2 upload2 = (Upload2) o;
        if (id != upload2.id) return false;
        if (size != upload2.size) return false;
        // link must be non-null here; deleteHash and type may be null on either side.
        if (!link.equals(upload2.link)) return false;
        if (deleteHash != null ? !deleteHash.equals(upload2.deleteHash) : upload2.deleteHash != null)
            return false;
        return type != null ? type.equals(upload2.type) : upload2.type == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + link.hashCode();
        result = 31 * result + (deleteHash != null ? deleteHash.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + size;
        return result;
    }

    @Override
    public String toString() {
        return id + " " + link;
    }
}
