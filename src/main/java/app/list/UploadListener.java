/*
 * Declares one callback that receives the list of uploads once it is ready.
 */
package app.list;

import com.melvevo.reddit.models.imgur.Upload;

import java.util.List;

public interface UploadListener {
    void onUploadsReady(List<Upload> uploads);
}
