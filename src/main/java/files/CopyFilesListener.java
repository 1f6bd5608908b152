package files;

import java.io.File;
import java.util.List;

public interface CopyFilesListener {
    void onCopyStarted();

    /** The target files, or null when a copy failed. */
    void onCopyCompleted(List<File> files);
}
