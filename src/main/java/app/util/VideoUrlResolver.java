/*
 * Turns a submission into a playable video url and hands it to a ResolveCallback. resolve stores
 * the context, submission and listener, and resolveByType then picks a handler by post type. Some
 * handlers rewrite urls locally. Others enqueue a Retrofit call to a media host and pick a
 * rendition by the video-quality setting inside its callback. Empty or failed answers drop to
 * fallbacks built from the submission's own fields. Successful paths end in deliverVideo, which
 * saves the url through PlaybackTracker and then calls onResolved or onError. cancel stops pending
 * calls.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.config.RemoteConfigManager;
import app.torneza.TorneZaApiProvider;
import app.preferences.SettingsUtils;
import app.streamable.StreamableClient;
import giphy.GiphyClient;
import logging.Logger;
import redgifs.RedGifsApiProvider;
import zalnomex.ZalnomexManager;
import retrofit2.Call;
import retrofit2.Callback;

import com.melvevo.reddit.models.zalnomex.GfyCheckUrl;
import com.melvevo.reddit.models.zalnomex.GfyItem;
import com.melvevo.reddit.models.zalnomex.GfyMetadata;
import com.melvevo.reddit.models.giphy.Giphy;
import com.melvevo.reddit.models.giphy.GiphyResponse;
import com.melvevo.reddit.models.giphy.Images;
import com.melvevo.reddit.models.giphy.Meta;
import com.melvevo.reddit.models.torneza.Clip;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.streamable.StreamableVideo;
import com.melvevo.reddit.models.streamable.StreamableVideoFile;
import com.melvevo.reddit.network.redgifs.RedGifMetadata;
import com.melvevo.reddit.network.redgifs.RedGifsItem;

import java.io.IOException;
import java.util.Map;

import retrofit2.Response;

public class VideoUrlResolver {

    /**
     * Read only to build a DataSaverChecker when the quality setting is 2.
     */
    private Context context;
    private SubmissionModel submission;
    private ResolveCallback listener;

    /**
     * Each call is kept in its own field so that cancel can reach any request that was enqueued.
     */
    private Call<GfyMetadata> zalnomexCall;
    private Call<GfyMetadata> zalnomexFallbackCall;
    private Call<RedGifMetadata> redGifsCall;
    private Call<StreamableVideo> streamableCall;
    private Call<GiphyResponse> giphyCall;
    private Call<GfyCheckUrl> zalnomexCheckCall;
    private Call<Clip> torneZaCall;

    /**
     * Saves the resolved url for the types handled by resolveImgur, requestZalnomex,
     * requestStreamable, requestGiphy and requestTorneZa. Type 18 urls are saved only while the
     * remote config switch is on.
     */
    private void trackUrl(int postType, String submissionUrl, String url) {
        if (postType == 5
                || postType == 6
                || postType == 7
                || postType == 10
                || postType == 17) {
            if (!TextUtils.isEmpty(url)) {
                PlaybackTracker.getInstance().saveVideoUrl(submissionUrl, url);
            }
        }
        if (postType == 18) {
            if (RemoteConfigManager.isRgApiSave() && !TextUtils.isEmpty(url)) {
                // The remote value is in minutes. For example, 30 adds 30*60*1000 = 1,800,000 ms
                // to now before the time is appended to the url. Zero or a negative value saves
                // the bare url.
                long delta = RemoteConfigManager.getRgApiExpireMinutes();
                if (delta > 0) {
                    // Store the url together with the moment it stops being valid
                    long expireTime = System.currentTimeMillis() + delta * 60 * 1000;
                    PlaybackTracker.getInstance().saveVideoUrl(submissionUrl, url + "&boost_expires=" + expireTime);
                } else {
                    PlaybackTracker.getInstance().saveVideoUrl(submissionUrl, url);
                }
            }
        }
    }

    /**
     * Shorthand for deliverVideo with tracking on. Only the last branch of fallbackToDirectUrl
     * calls deliverVideo with tracking off.
     */
    private void sendVideo(int postType, String mp4Url, String posterUrl) {
        deliverVideo(postType, mp4Url, posterUrl, true);
    }

    /**
     * Saves first, then reports. An empty url is logged as non-fatal and becomes onError.
     * Otherwise onResolved gets a VideoInfo that carries the submission's HLS url, whatever the
     * type. With a null listener the url is still saved but nobody is told.
     */
    private void deliverVideo(int postType, String mp4Url, String posterUrl, boolean trackUrl) {
        if (trackUrl && !TextUtils.isEmpty(mp4Url)) {
            trackUrl(postType, submission.getUrl(), mp4Url);
        }

        if (TextUtils.isEmpty(mp4Url)) {
            RedditUtils.logNonFatal(new Exception("Gif url extracted is null"), "Gif url extracted is null for " + submission.getUrl());
            if (listener != null) {
                listener.onError("There was an error retrieving video information");
            }
        } else {
            if (listener != null) {
                listener.onResolved(new VideoInfo(postType, mp4Url, posterUrl, submission.getHlsVideoUrl()));
            }
        }
    }

    /**
     * Fetches metadata for the media id. A body without an item goes to fallbackToDirectUrl. An
     * HTTP error retries through RedGifs for NSFW posts and falls back directly for others. A
     * network failure falls back directly unless the call was canceled.
     */
    private void requestZalnomex() {
        zalnomexCall = ZalnomexManager.getInstance().getApiService().getZalnomex(submission.getMediaUrl());
        zalnomexCall.enqueue(new Callback<GfyMetadata>() {
            @Override
            public void onResponse(Call<GfyMetadata> call, Response<GfyMetadata> response) {
                if (response.isSuccessful()) {
                    GfyMetadata meta = response.body();

                    if (meta == null || meta.getGfyItem() == null) {
                        fallbackToDirectUrl();
                    } else {
                        Logger.debug("Done! %s", meta.getGfyItem().getMobilePosterUrl());

                        GfyItem gfyItem = meta.getGfyItem();
                        String mp4Url = "";
                        // 0: mobile quality, 1: original quality, 2: depends on data saving
                        switch (SettingsUtils.getInstance().getVideoQualityInt()) {
                            case 0:
                                mp4Url = gfyItem.getMobileUrl();
                                break;
                            case 1:
                                mp4Url = gfyItem.getMp4Url();
                                break;
                            case 2:
                                DataSaverChecker checker = new DataSaverChecker(context);
                                if (checker.isDataSaverOn()) {
                                    mp4Url = gfyItem.getMobileUrl();
                                } else {
                                    mp4Url = gfyItem.getMp4Url();
                                }
                                break;
                        }
                        // Covers an empty mobile url and quality values outside 0..2. For example,
                        // setting 0 with no mobile url still plays the full mp4.
                        if (TextUtils.isEmpty(mp4Url)) {
                            mp4Url = gfyItem.getMp4Url();
                        }

                        String posterUrl = gfyItem.getMobilePosterUrl();
                        String gifUrl = gfyItem.getGifUrl();
                        // The gif url is stored apart from the video url, which sendVideo saves
                        // through trackUrl.
                        storeUrl(submission.getUrl(), gifUrl);
                        sendVideo(6, mp4Url, posterUrl);
                    }
                } else {
                    Logger.error("Error %d %s", response.code(), response.message());
                    // If NSFW, check redgifs
                    if (submission.isNsfw()) {
                        retryRedGifs();
                    } else {
                        fallbackToDirectUrl();
                    }
                }
            }

            @Override
            public void onFailure(Call<GfyMetadata> call, Throwable error) {
                if (call.isCanceled()) {
                    Logger.warn("Zalnomex call canceled");
                } else {
                    RedditUtils.logNonFatal(error, "Error getting data from zalnomex with id " + submission.getMediaUrl());
                    fallbackToDirectUrl();
                }
            }
        });
    }

    /**
     * Handles type 4 posts, which are plain images that may have a converted video copy.
     */
    private void checkZalnomexUpload() {
        // Use the submission's own video url when it has one
        if (!TextUtils.isEmpty(submission.getVideoUrl())) {
            // With no separate gif url, the submission url itself is stored as the gif url.
            storeUrl(submission.getUrl(), submission.getUrl());
            sendVideo(6, submission.getVideoUrl(), submission.getThumbnail());
            return;
        }
        // Asks the web service whether this url has a converted copy. An answer without an mp4, an
        // HTTP error or a network failure all resolve the post as a plain image through
        // fallbackToImageUrl.
        zalnomexCheckCall = ZalnomexManager.getInstance().getWebService().checkUrl(submission.getUrl());
        zalnomexCheckCall.enqueue(new Callback<GfyCheckUrl>() {
            @Override
            public void onResponse(Call<GfyCheckUrl> call, Response<GfyCheckUrl> response) {
                if (response.isSuccessful()) {
                    GfyCheckUrl checkUrl = response.body();
                    if (checkUrl == null || TextUtils.isEmpty(checkUrl.getMp4Url())) {
                        fallbackToImageUrl();
                        return;
                    }

                    String mp4Url = "";
                    switch (SettingsUtils.getInstance().getVideoQualityInt()) {
                        case 0:
                            mp4Url = checkUrl.getMobileUrl();
                            break;
                        case 1:
                            mp4Url = checkUrl.getMp4Url();
                            break;
                        case 2:
                            DataSaverChecker checker = new DataSaverChecker(context);
                            if (checker.isDataSaverOn()) {
                                mp4Url = checkUrl.getMobileUrl();
                            } else {
                                mp4Url = checkUrl.getMp4Url();
                            }
                            break;
                    }

                    // As in requestZalnomex, the full mp4 covers an empty pick or an unknown
                    // quality value.
                    if (TextUtils.isEmpty(mp4Url)) {
                        mp4Url = checkUrl.getMp4Url();
                    }

                    String posterUrl = checkUrl.getMobilePosterUrl();
                    String gifUrl = checkUrl.getGifUrl();
                    storeUrl(submission.getUrl(), gifUrl);
                    sendVideo(6, mp4Url, posterUrl);

                } else {
                    fallbackToImageUrl();
                }
            }

            @Override
            public void onFailure(Call<GfyCheckUrl> call, Throwable error) {
                if (call.isCanceled()) {
                    Logger.warn("Zalnomex check call canceled");
                } else {
                    RedditUtils.logNonFatal(error, "Error checking if uploaded to zalnomex " + submission.getUrl());
                    fallbackToImageUrl();
                }
            }
        });
    }

    private void resolveImgur() {
        String mp4Url = submission.getUrl();
        String gifUrl = submission.getUrl();

        // A .gif url keeps .gif as its gif url while the mp4 url swaps the extension. replace
        // changes every occurrence in the string, not only the suffix.
        if (mp4Url.endsWith(".gif")) {
            mp4Url = mp4Url.replace(".gif", ".mp4");
        }
        if (gifUrl.endsWith(".mp4")) {
            gifUrl = gifUrl.replace(".mp4", ".gif");
        }

        // The query must be cut first, because a url ending in .gifv?x=1 would fail the .gifv
        // suffix check below.
        if (mp4Url.contains(".gifv?")) {
            int pos = mp4Url.indexOf("?");
            if (pos > 0) {
                mp4Url = mp4Url.substring(0, pos);
            }
        }
        if (gifUrl.contains(".gifv?")) {
            int pos = gifUrl.indexOf("?");
            if (pos > 0) {
                gifUrl = gifUrl.substring(0, pos);
            }
        }

        if (mp4Url.endsWith(".gifv")) {
            mp4Url = mp4Url.replace(".gifv", ".mp4");
            gifUrl = gifUrl.replace(".gifv", ".gif");
        }
        if (mp4Url.endsWith(".webm")) {
            mp4Url = mp4Url.replace(".webm", ".mp4");
            gifUrl = gifUrl.replace(".webm", ".gif");
        }
        if (mp4Url.contains("m.imgur")) {
            mp4Url = mp4Url.replace("m.imgur", "i.imgur");
            gifUrl = gifUrl.replace("m.imgur", "i.imgur");
        }

        // Under this remote switch, the submission's own video urls replace the derived mp4 url,
        // fallback first. The gif url is kept.
        if (RemoteConfigManager.isBpImgur()) {
            if (!TextUtils.isEmpty(submission.getFallbackVideoUrl())) {
                mp4Url = submission.getFallbackVideoUrl();
            } else if (!TextUtils.isEmpty(submission.getVideoUrl())) {
                mp4Url = submission.getVideoUrl();
            }
        }

        storeUrl(submission.getUrl(), gifUrl);
        sendVideo(5, mp4Url, submission.getThumbnail());
    }

    /**
     * Fetches by media id. Each of these goes to fallbackToGiphyUrl: a missing body, a meta status
     * other than 200, missing data or images, an exception while reading them, an HTTP error, or a
     * network failure that was not a cancel.
     */
    private void requestGiphy() {
        giphyCall = GiphyClient.getInstance().getService().getGifById(submission.getMediaUrl(), "GIPHY_API_KEY_PLACEHOLDER");
        giphyCall.enqueue(new Callback<GiphyResponse>() {
            @Override
            public void onResponse(Call<GiphyResponse> call, Response<GiphyResponse> response) {
                if (response.isSuccessful()) {
                    GiphyResponse giphyResponse = response.body();
                    if (giphyResponse == null) {
                        fallbackToGiphyUrl();
                        return;
                    }

                    Meta meta = giphyResponse.meta;

                    // A null meta is accepted. Only an explicit status other than 200 rejects the
                    // answer.
                    if (meta != null && meta.status != 200) {
                        fallbackToGiphyUrl();
                        return;
                    }

                    Giphy giphy = giphyResponse.data;

                    if (giphy == null || giphy.images == null) {
                        fallbackToGiphyUrl();
                        return;
                    }

                    // Catches exceptions such as the one from reading a rendition that is null.
                    try {
                        String mp4Url = "";
                        String posterUrl = submission.getThumbnail();

                        Images images = giphy.images;
                        String originalMp4Url = images.original.mp4;
                        String fixedHeightMp4Url = images.fixedHeight.mp4;

                        // A quality value outside 0..2, or an empty rendition url, leaves mp4Url
                        // empty, and deliverVideo then turns it into onError.
                        switch (SettingsUtils.getInstance().getVideoQualityInt()) {
                            case 0:
                                mp4Url = fixedHeightMp4Url;
                                break;
                            case 1:
                                mp4Url = originalMp4Url;
                                break;
                            case 2:
                                DataSaverChecker checker = new DataSaverChecker(context);
                                if (checker.isDataSaverOn()) {
                                    mp4Url = fixedHeightMp4Url;
                                } else {
                                    mp4Url = originalMp4Url;
                                }
                                break;
                        }

                        // The submission url also serves as the gif url.
                        storeUrl(submission.getUrl(), submission.getUrl());
                        sendVideo(10, mp4Url, posterUrl);

                    } catch (Exception e) {
                        fallbackToGiphyUrl();
                    }
                } else {
                    fallbackToGiphyUrl();
                }
            }

            @Override
            public void onFailure(Call<GiphyResponse> call, Throwable error) {
                if (call.isCanceled()) {
                    Logger.warn("Giphy call canceled");
                } else {
                    RedditUtils.logNonFatal(error, "Error getting data from Giphy with id " + submission.getMediaUrl());
                    fallbackToGiphyUrl();
                }
            }
        });
    }

    /**
     * There is no fallback url here. An HTTP error or a network failure that was not a cancel goes
     * straight to onError.
     */
    private void requestTorneZa() {
        torneZaCall = TorneZaApiProvider.getInstance().getApi().getClip("TORNEZA_API_KEY_PLACEHOLDER", submission.getMediaUrl());
        torneZaCall.enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call, Response<Clip> response) {
                if (response.isSuccessful()) {
                    Clip clip = response.body();
                    if (clip != null) {
                        String mp4Url = clip.getVideo();
                        String posterUrl = clip.getThumbnail();
                        sendVideo(17, mp4Url, posterUrl);
                    }
                } else {
                    Logger.error("Error %d %s", response.code(), response.message());
                    if (listener != null) {
                        listener.onError("Error getting video information from TorneZa");
                    }
                }
            }

            @Override
            public void onFailure(Call<Clip> call, Throwable error) {
                if (call.isCanceled()) {
                    Logger.warn("TorneZa call canceled");
                } else {
                    RedditUtils.logNonFatal(error, "Error getting data from TorneZa with id " + submission.getMediaUrl());
                    if (listener != null) {
                        listener.onError("Error getting video information from TorneZa");
                    }
                }
            }
        });
    }

    /**
     * Also reached from requestZalnomex for NSFW posts. When the RedGifs API is switched off
     * remotely, a post with its own video source skips the request. A post without one still makes
     * it.
     */
    private void requestRedGifs() {
        if (!RemoteConfigManager.isRgApiEnabled()) {
            if (submission.hasVideoSource()) {
                fallbackToDirectUrl();
                return;
            }
        }

        redGifsCall = RedGifsApiProvider.getInstance().getApi().getGifInfo(submission.getMediaUrl());
        redGifsCall.enqueue(new Callback<RedGifMetadata>() {
            @Override
            public void onResponse(Call<RedGifMetadata> call, Response<RedGifMetadata> response) {
                if (response.isSuccessful()) {
                    RedGifMetadata meta = response.body();

                    if (meta == null || meta.getGif() == null) {
                        fallbackToDirectUrl();
                    } else {
                        Logger.debug("Done! %s", meta.getGif());

                        RedGifsItem gif = meta.getGif();

                        // For a gif reported without audio, under the remote workaround switch, a
                        // non-empty fallback video url on the submission wins through
                        // fallbackToDirectUrl.
                        if (!gif.isHasAudio() && RemoteConfigManager.isRgApiWorkaround()) {
                            if (!TextUtils.isEmpty(submission.getFallbackVideoUrl())) {
                                fallbackToDirectUrl();
                                return;
                            }
                        }

                        String mp4Url = "";
                        switch (SettingsUtils.getInstance().getVideoQualityInt()) {
                            case 0:
                                mp4Url = gif.getUrls().getSd();
                                break;
                            case 1:
                                mp4Url = gif.getUrls().getHd();
                                break;
                            case 2:
                                DataSaverChecker checker = new DataSaverChecker(context);
                                if (checker.isDataSaverOn()) {
                                    mp4Url = gif.getUrls().getSd();
                                } else {
                                    mp4Url = gif.getUrls().getHd();
                                }
                                break;
                        }

                        // Two steps: sd replaces an empty pick, and if sd is empty too the direct
                        // fallback takes over, so type 18 is only sent with a url.
                        if (TextUtils.isEmpty(mp4Url)) {
                            mp4Url = gif.getUrls().getSd();
                        }

                        if (TextUtils.isEmpty(mp4Url)) {
                            fallbackToDirectUrl();
                            return;
                        }

                        String posterUrl = gif.getUrls().getPoster();
                        // Type 18 is the type trackUrl saves only under its remote switch,
                        // possibly with an expiry time appended.
                        sendVideo(18, mp4Url, posterUrl);
                    }
                } else {
                    // The error body is read only for the log. An IOException there is printed and
                    // the fallback still runs.
                    try {
                        if (response.errorBody() != null) {
                            Logger.error("%s", response.errorBody().string());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Logger.error("Error %d %s", response.code(), response.message());
                    fallbackToDirectUrl();
                }
            }

            @Override
            public void onFailure(Call<RedGifMetadata> call, Throwable error) {
                if (call.isCanceled()) {
                    Logger.warn("Zalnomex call canceled");
                } else {
                    RedditUtils.logNonFatal(error, "Error getting data from zalnomex with id " + submission.getMediaUrl());
                    fallbackToDirectUrl();
                }
            }
        });
    }

    private void resolveRedditVideo() {
        String dashUrl = submission.getDashVideoUrl();
        if (TextUtils.isEmpty(dashUrl)) {
            dashUrl = String.format("https://v.redd.it/%s/DASHPlaylist.mpd", submission.getMediaUrl());
        }
        String hlsUrl = submission.getHlsVideoUrl();
        if (TextUtils.isEmpty(hlsUrl)) {
            hlsUrl = String.format("https://v.redd.it/%s/HLSPlaylist.m3u8", submission.getMediaUrl());
        }
        if (RemoteConfigManager.isRedditVideoFormatHls()) {
            deliverVideo(19, hlsUrl, submission.getThumbnail(), true);
        } else {
            deliverVideo(16, dashUrl, submission.getThumbnail(), true);
        }

    }

    /**
     * Entry point for both type 18 posts and NSFW posts whose Zalnomex request failed.
     */
    private void retryRedGifs() {
        requestRedGifs();
    }

    /**
     * The answer holds a files map keyed by rendition name, read below as mp4-mobile and mp4.
     */
    private void requestStreamable() {
        streamableCall = StreamableClient.getInstance().getService().getVideo(submission.getMediaUrl());
        streamableCall.enqueue(new Callback<StreamableVideo>() {
            @Override
            public void onResponse(Call<StreamableVideo> call, Response<StreamableVideo> response) {
                if (response.isSuccessful()) {
                    StreamableVideo video = response.body();
                    if (video != null && video.getFiles() != null) {
                        Map<String, StreamableVideoFile> files = video.getFiles();

                        String mp4Url = "";

                        // Picks mp4-mobile or mp4 by the quality setting. A missing entry leaves
                        // mp4Url empty.
                        switch (SettingsUtils.getInstance().getVideoQualityInt()) {
                            case 0:
                                StreamableVideoFile file = files.get("mp4-mobile");
                                if (file != null) {
                                    mp4Url = file.getUrl();
                                }
                                break;
                            case 1:
                                file = files.get("mp4");
                                if (file != null) {
                                    mp4Url = file.getUrl();
                                }
                                break;
                            case 2:
                                DataSaverChecker checker = new DataSaverChecker(context);
                                if (checker.isDataSaverOn()) {
                                    file = files.get("mp4-mobile");
                                    if (file != null) {
                                        mp4Url = file.getUrl();
                                    }
                                } else {
                                    file = files.get("mp4");
                                    if (file != null) {
                                        mp4Url = file.getUrl();
                                    }
                                }
                                break;
                        }

                        StreamableVideoFile file = files.get("mp4");
                        if (file != null) {
                            mp4Url = file.getUrl();
                        }

                        String posterUrl = video.getThumbnailUrl();

                        sendVideo(7, mp4Url, posterUrl);
                    }
                } else {
                    Logger.error("Error %d %s", response.code(), response.message());
                    if (listener != null) {
                        listener.onError("Error getting video information from Streamable");
                    }
                }
            }

            @Override
            public void onFailure(Call<StreamableVideo> call, Throwable error) {
                if (call.isCanceled()) {
                    Logger.warn("Streamable call canceled");
                } else {
                    RedditUtils.logNonFatal(error, "Error getting data from streamable with id " + submission.getMediaUrl());
                    if (listener != null) {
                        listener.onError("Error getting video information from Streamable");
                    }
                }
            }
        });
    }

    /**
     * Type 8 always ends in onError, with no request.
     */
    private void reportVidmeDiscontinued() {
        if (listener != null) {
            listener.onError("Vidme videos are discontinued");
        }
    }

    /**
     * Used when a host lookup gives nothing. It always logs a non-fatal first, then takes the
     * first usable source: fallback video url, video url, then the submission url by extension
     * (.gif as type 4, .webm and .mp4 as type 6). With none of these it builds thumbnail-host urls
     * from the media id, e.g. abc-mobile.mp4 and abc-mobile.jpg. It delivers them with tracking
     * off, so PlaybackTracker does not save them.
     */
    private void fallbackToDirectUrl() {
        String submissionUrl = submission.getUrl();
        String posterUrl = submission.getThumbnail();
        String mediaUrl = submission.getMediaUrl();
        String videoUrl = submission.getVideoUrl();
        String fallbackVideoUrl = submission.getFallbackVideoUrl();
        RedditUtils.logNonFatal(new Exception("Zalnomex data not found"), "Zalnomex data not found for id " + mediaUrl + " from " + submissionUrl);

        if (!TextUtils.isEmpty(fallbackVideoUrl)) {
            sendVideo(6, fallbackVideoUrl, posterUrl);
        } else if (!TextUtils.isEmpty(videoUrl)) {
            sendVideo(6, videoUrl, posterUrl);
        } else if (submissionUrl.endsWith(".gif")) {
            sendVideo(4, submissionUrl, posterUrl);
        } else if (submissionUrl.endsWith(".webm")) {
            sendVideo(6, submissionUrl, posterUrl);
        } else if (submissionUrl.endsWith(".mp4")) {
            sendVideo(6, submissionUrl, posterUrl);
        } else {
            deliverVideo(6, "https://thumbs.zalnomex.com/" + mediaUrl + "-mobile.mp4", "https://thumbs.zalnomex.com/" + mediaUrl + "-mobile.jpg", false);
        }
    }

    private void fallbackToImageUrl() {
        String url = submission.getUrl();
        if (url != null && url.startsWith("http://i.redd.it")) {
            url = url.replace("http://", "https://");
        }
        sendVideo(4, url, submission.getThumbnail());
    }

    private void fallbackToGiphyUrl() {
        if (!TextUtils.isEmpty(submission.getVideoUrl())) {
            sendVideo(6, submission.getVideoUrl(), submission.getThumbnail());
            return;
        }
        String url = String.format("https://media.giphy.com/media/%s/giphy.mp4", submission.getMediaUrl());
        sendVideo(6, url, submission.getThumbnail());
    }

    /**
     * Any url containing imgur.com is set to type 5 before dispatch, and this changes the type on
     * the submission itself. For example, an imgur link tagged type 6 goes to resolveImgur, not
     * requestZalnomex.
     */
    private void resolveByType() {
        if (submission.getUrl().contains("imgur.com")) {
            submission.setPostType(5);
        }

        switch (submission.getPostType()) {
            case 4:
                checkZalnomexUpload();
                break;
            case 5:
                resolveImgur();
                break;
            case 6:
                requestZalnomex();
                break;
            case 7:
                requestStreamable();
                break;
            case 8:
                reportVidmeDiscontinued();
                break;
            case 10:
                requestGiphy();
                break;
            case 12:
                // Type 12 plays the submission's video url as type 6. Without one, no callback is
                // made.
                if (!TextUtils.isEmpty(submission.getVideoUrl())) {
                    sendVideo(6, submission.getVideoUrl(), submission.getThumbnail());
                    return;
                }
                break;
            case 16:
                resolveRedditVideo();
                break;
            case 17:
                requestTorneZa();
                break;
            case 18:
                retryRedGifs();
                break;
            case 19:
                // Type 19 plays a stored HLS url directly. Without one, no callback is made.
                if (!TextUtils.isEmpty(submission.getHlsVideoUrl())) {
                    sendVideo(19, submission.getHlsVideoUrl(), submission.getThumbnail());
                }
                break;
            default:
                // Any other type resolves only when the submission has a video source.
                if (submission.hasVideoSource()) {
                    fallbackToDirectUrl();
                }
                break;
        }
    }

    /**
     * Empty gif urls are skipped, so PlaybackTracker gets no blank entry.
     */
    private void storeUrl(String submissionUrl, String gifUrl) {
        if (!TextUtils.isEmpty(gifUrl)) {
            PlaybackTracker.getInstance().saveGifUrl(submissionUrl, gifUrl);
        }
    }

    /**
     * Cancels each call started so far. A canceled call's onFailure sees isCanceled and only logs,
     * so the listener is not called for it.
     */
    public void cancel() {
        if (zalnomexCall != null) {
            zalnomexCall.cancel();
        }

        if (zalnomexFallbackCall != null) {
            zalnomexFallbackCall.cancel();
        }

        if (redGifsCall != null) {
            redGifsCall.cancel();
        }

        if (streamableCall != null) {
            streamableCall.cancel();
        }

        if (torneZaCall != null) {
            torneZaCall.cancel();
        }

        if (giphyCall != null) {
            giphyCall.cancel();
        }

        if (zalnomexCheckCall != null) {
            zalnomexCheckCall.cancel();
        }
    }

    /**
     * The only entry point, and it sets the fields every handler reads. Callbacks read these
     * fields when they run, not when they were enqueued, so calling resolve again while a request
     * is pending makes its answer use the new submission and listener.
     */
    public void resolve(Context context, SubmissionModel submission, ResolveCallback listener) {
        this.context = context;
        this.submission = submission;
        this.listener = listener;
        resolveByType();
    }

    /**
     * onResolved receives the chosen type, video url and poster url. onError receives a message.
     */
    public interface ResolveCallback {
        void onResolved(VideoInfo videoInfo);

        void onError(String message);
    }
}
