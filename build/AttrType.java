// Build tool: Debian's aapt only gives attrs the type id 0x01, but the code reads attrs by fixed ids
// 0x7f04XXXX (app.core.Styleables). This swaps the type ids 0x01 and 0x04 of package 0x7f in
// resources.ap_ (resources.arsc and every compiled XML) and in the generated R.java files.
// Args: resources.ap_, R source dir.
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AttrType {
    /**
     * Only ids in package 0x7f with type byte 0x01 or 0x04 change; the mask clears the type byte
     * and 5 - t turns 1 into 4 and 4 into 1. Example: 0x7f010003 becomes 0x7f040003, and a second
     * swap gives 0x7f010003 back.
     */
    static int swap(int id) {
        int t = (id >>> 16) & 0xff;
        if ((id >>> 24) != 0x7f || (t != 1 && t != 4)) return id;
        return (id & 0xff00ffff) | ((5 - t) << 16);
    }

    /**
     * Rewrites the 32-bit id stored at absolute position p in place.
     */
    static void id(ByteBuffer b, int p) { b.putInt(p, swap(b.getInt(p))); }

    static void value(ByteBuffer b, int p) { // Res_value: reference, attribute, dynamic reference/attribute
        // The data type byte sits at offset 3 of the 8-byte value and the id at offset 4; only the
        // four reference-like types hold an id.
        int t = b.get(p + 3);
        if (t == 1 || t == 2 || t == 7 || t == 8) id(b, p + 4);
    }

    static void arsc(ByteBuffer b) {
        // Top-level chunks begin after the table header, whose size is at offset 2, and each
        // chunk's total size at offset 4 gives the next one; non-package chunks and packages other
        // than 0x7f are skipped.
        for (int pkg = b.getShort(2); pkg < b.limit(); pkg += b.getInt(pkg + 4)) {
            if (b.getShort(pkg) != 0x0200 || b.getInt(pkg + 8) != 0x7f) continue;
            // Offset 268 in the package header holds the type string pool's offset; the pool's own
            // header size, at +2, leads to its array of string offsets.
            int pool = pkg + b.getInt(pkg + 268), offs = pool + b.getShort(pool + 2);
            int first = b.getInt(offs); // type names: attr is entry 0, it becomes entry 3
            // Exchanging string offsets 0 and 3 keeps each type's name with its new id.
            b.putInt(offs, b.getInt(offs + 12));
            b.putInt(offs + 12, first);
            // Walks the chunks inside this package, from the end of the package header to the
            // package's end.
            for (int c = pkg + b.getShort(pkg + 2); c < pkg + b.getInt(pkg + 4); c += b.getInt(c + 4)) {
                int type = b.getShort(c), t = b.get(c + 8);
                // Both type spec and type chunks keep the type id byte at offset 8, so both are
                // renumbered.
                if ((type == 0x0201 || type == 0x0202) && (t == 1 || t == 4)) b.put(c + 8, (byte) (5 - t));
                if (type != 0x0201) continue;
                // Type chunks hold the entry count at +12, the start of entry data at +16, and a
                // table of entry offsets right after the header.
                int entries = c + b.getInt(c + 16);
                for (int i = 0, n = b.getInt(c + 12); i < n; i++) {
                    int off = b.getInt(c + b.getShort(c + 2) + 4 * i);
                    // An offset of -1 marks an index with no entry.
                    if (off == -1) continue;
                    int e = entries + off;
                    // Flag bit 1 marks a bag entry; a plain entry's single value follows its
                    // header, whose size is the first short.
                    if ((b.getShort(e + 2) & 1) == 0) { value(b, e + b.getShort(e)); continue; }
                    id(b, e + 8); // bag parent
                    // Each bag item is 12 bytes: a 4-byte attribute id, which is swapped, then an
                    // 8-byte value; the item count is at e+12.
                    for (int m = e + b.getShort(e), k = b.getInt(e + 12); k > 0; k--, m += 12) {
                        id(b, m);
                        value(b, m + 4);
                    }
                }
            }
        }
    }

    static void xml(ByteBuffer b) {
        // Walks the compiled XML chunks the same way, from the end of the file header.
        for (int c = b.getShort(2); c < b.limit(); c += b.getInt(c + 4)) {
            int type = b.getShort(c), h = b.getShort(c + 2);
            // The resource map chunk is an array of 4-byte attribute ids filling the rest of the
            // chunk.
            if (type == 0x0180) for (int p = c + h; p < c + b.getInt(c + 4); p += 4) id(b, p);
            // A CDATA node holds a 4-byte string reference and then its typed value.
            if (type == 0x0104) value(b, c + h + 4);
            if (type == 0x0102) {
                // The attribute start offset is at +8, each attribute's size at +10 and the count
                // at +12; each attribute's typed value sits 12 bytes in.
                int ext = c + h, size = b.getShort(ext + 10);
                for (int a = ext + b.getShort(ext + 8), n = b.getShort(ext + 12); n > 0; n--, a += size) value(b, a + 12);
            }
        }
    }

    public static void main(String[] a) throws IOException {
        // The rewritten archive goes to a .tmp file and replaces the original only after both
        // archives are closed.
        File ap = new File(a[0]), tmp = new File(a[0] + ".tmp");
        try (ZipFile in = new ZipFile(ap); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] d = in.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
                // XML entries are changed only when longer than 8 bytes and starting with the
                // compiled-XML header int; text XML and all other entries are copied unchanged.
                if (e.getName().equals("resources.arsc")) arsc(b);
                else if (e.getName().endsWith(".xml") && d.length > 8 && b.getInt(0) == 0x00080003) xml(b);
                ZipEntry o = new ZipEntry(e.getName());
                // ZipOutputStream needs size and CRC before putNextEntry for stored entries; other
                // entries get the default deflated method.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(d);
                    o.setMethod(ZipEntry.STORED);
                    o.setSize(d.length);
                    o.setCrc(crc.getValue());
                }
                out.putNextEntry(o);
                out.write(d);
            }
        }
        Files.move(tmp.toPath(), ap.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (Stream<Path> s = Files.walk(Paths.get(a[1]))) {
            // Path.endsWith compares whole name elements, so only files named exactly R.java
            // match.
            for (Path r : (Iterable<Path>) s.filter(p -> p.endsWith("R.java"))::iterator) {
                String src = Files.readString(r);
                Matcher m = Pattern.compile("0x7f0([14])").matcher(src);
                // One pass over the original text, so a 0x7f01 just turned into 0x7f04 is not
                // swapped back; 0x7f010002 becomes 0x7f040002.
                Files.writeString(r, m.replaceAll(x -> x.group(1).equals("1") ? "0x7f04" : "0x7f01"));
            }
        }
    }
}
