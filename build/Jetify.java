// Build tool: rewrites an old AAR's classes.jar from the Android support library names to their
// AndroidX names (the support library is not served here), as Jetifier would.
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * The first matching prefix wins, so exact classes and deeper packages are listed before their
     * broader parents: android/support/v4/app/ActivityCompat goes to androidx/core/app, while
     * android/support/v4/app/Fragment goes to androidx/fragment/app.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/media/ExifInterface", "androidx/exifinterface/media/ExifInterface"},
        {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/res/", "androidx/core/content/res/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/graphics/", "androidx/core/graphics/"},
        {"android/support/v4/util/", "androidx/collection/"},
        {"android/support/v4/view/animation/", "androidx/core/view/animation/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
        {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
        {"android/support/v7/widget/", "androidx/appcompat/widget/"},
    };

    static String map(String n) {
        // A prefix also catches nested classes: android/support/v7/widget/RecyclerView$Adapter
        // becomes androidx/recyclerview/widget/RecyclerView$Adapter. Names with no matching prefix
        // are returned unchanged.
        for (String[] m : MAP) if (n.startsWith(m[0])) return m[1] + n.substring(m[0].length());
        return n;
    }

    public static void main(String[] a) throws IOException {
        // ClassRemapper hands this every internal class name it finds in descriptors, signatures,
        // owners and constants.
        Remapper r = new Remapper() { @Override public String map(String n) { return Jetify.map(n); } };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
            // Reads the input archive a[0] entry by entry and writes the output archive a[1] in
            // the same order.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Reads only up to the end of the current entry.
                byte[] b = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flag 0 means no max or frame recomputation, which suits a rewrite that
                    // changes only names and leaves the code shape alone.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(b).accept(new ClassRemapper(w, r), 0);
                    b = w.toByteArray();
                }
                // Non-class entries keep their bytes; every entry is written under its old name.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(b);
            }
        }
    }
}
