package com.melvevo.reddit.models.zalnomex.upload;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the create call that reserves a name for a file-drop upload.
 */
public class CreateZalnomexRequest {
    @SerializedName("keepAudio")
    private boolean keepAudio;

    public static class Builder {
        private final CreateZalnomexRequest request = new CreateZalnomexRequest();

        public Builder addKeepAudio(boolean keepAudio) {
            request.keepAudio = keepAudio;
            return this;
        }

        public CreateZalnomexRequest build() {
            return request;
        }
    }
}
