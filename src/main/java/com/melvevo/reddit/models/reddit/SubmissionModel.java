/*
 * Converts a raw submission from the API library, plus its JSON data node, into a flat model that
 * the app can render, restore and compare. fromSubmission is the entry point. It copies plain
 * fields, reads nested JSON through small fetch helpers, and picks thumbnail sizes. It then asks
 * UrlResolver for a numeric post type and applies override and fallback rules for thumbnails and
 * video URLs, borrowing from a crosspost parent built the same way. The Parcel constructor and
 * writeToParcel must handle fields in exactly the same order, after the superclass. The remaining
 * getters answer display questions from stored fields, user settings and remote config.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

import api.RedditSession;
import app.config.RemoteConfigManager;
import logging.Logger;
import app.media.UrlResolver;
import app.preferences.SettingsUtils;
import text.StringUtils;
import app.util.RedditUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.zenvora.jraw.models.CommentSort;
import net.zenvora.jraw.models.Submission;
import net.zenvora.jraw.models.Subreddit;
import net.zenvora.jraw.models.Thumbnails;

/**
 * Equality and hashing use only the id, so two models of the same post compare equal even if their
 * scores, flags or thumbnails differ.
 */
public class SubmissionModel extends PublicContributionModel implements Serializable {
    /**
     * Model of the first entry in crosspost_parent_list, built recursively by fromSubmission. It
     * stays null when the post is not a crosspost or the parent could not be parsed.
     */
    private SubmissionModel crosspostParent;
    private boolean authorCakeday;
    /**
     * Holds -1.0 when the API gives no ratio, so readers must treat negative values as unknown
     * rather than as zero percent.
     */
    private double upvoteRatio;
    private boolean edited3;
    /**
     * Epoch milliseconds of the last edit, or -1 when the post is unedited or the edit date is
     * missing.
     */
    private long editedTime;
    private String domain;
    private String mediaUrl;
    /**
     * Numeric code returned by UrlResolver.getMediaType, forced to 20 for galleries. isMediaPost,
     * isPlainText and the thumbnail rules in fromSubmission all branch on it.
     */
    private int postType;
    private boolean selfPost;
    private int commentCount;
    private boolean visited;
    private boolean saved3;
    private boolean hidden2;
    private String permalink;
    private String subredditName;
    private String smallThumbnail;
    private String mediumThumbnail;
    private String largeThumbnail;
    /**
     * Pixel size of the chosen default thumbnail, taken from the preview source or from the first
     * gallery image.
     */
    public int thumbnailWidth;
    public int thumbnailHeight;
    private String selftext;
    private boolean nsfw;
    private boolean spoiler;
    private boolean clicked;
    private boolean stickyFlagged;
    private FlairModel linkFlair;
    private FlairModel authorFlair;
    private String subredditTitle;
    private String subredditDescription;
    private String subredditIcon;
    private boolean unreadFlag;
    /**
     * Compared against a fixed sentinel string in isHistoryLoad. It is set only through
     * setHistorySource and is carried through the parcel.
     */
    private String historySource;
    private long subredditSubscribers;
    private long reservedLong2;

    private String author3;
    private String title;
    private String thumbnail;
    private String tinyThumbnail;
    private String url;
    private String miniThumbnail;
    private String selftextHtml;
    private String suggestedSort;
    private String postHint;
    private String videoUrl;
    private String dashVideoUrl;
    private String hlsVideoUrl;
    private String fallbackVideoUrl;
    private String crosspostParentId;
    private String removedByCategory;
    private int viewCount;
    private boolean originalContent;
    private boolean crosspostable;
    private boolean gallery;
    private String discussionType;
    private boolean featured;
    /**
     * Null unless the post, or a gallery crosspost parent, produced at least one parsed image.
     */
    private List<GalleryImage> galleryImages;
    private PollData pollData;
    private boolean promoted;
    /**
     * Transient, so Java serialization skips it, and writeToParcel does not write it either. A
     * restored copy always starts collapsed.
     */
    private transient boolean expanded;

    /**
     * Reads the superclass part first, then every field in the exact order writeToParcel writes
     * them. Adding, removing or reordering a field on only one side shifts every later read and
     * corrupts the model. The promoted and expanded fields are not in the parcel, so they come
     * back false.
     */
    private SubmissionModel(Parcel in) {
        super(in);
        domain = in.readString();
        subredditName = in.readString();
        selftextHtml = in.readString();
        selftext = in.readString();
        author3 = in.readString();
        thumbnail = in.readString();
        miniThumbnail = in.readString();
        permalink = in.readString();
        url = in.readString();
        title = in.readString();
        visited = in.readByte() != 0;
        clicked = in.readByte() != 0;
        saved3 = in.readByte() != 0;
        selfPost = in.readByte() != 0;
        nsfw = in.readByte() != 0;
        hidden2 = in.readByte() != 0;
        spoiler = in.readByte() != 0;
        commentCount = in.readInt();
        subredditSubscribers = in.readLong();
        reservedLong2 = in.readLong();
        postType = in.readInt();
        mediaUrl = in.readString();
        stickyFlagged = in.readByte() != 0;
        smallThumbnail = in.readString();
        mediumThumbnail = in.readString();
        largeThumbnail = in.readString();
        thumbnailWidth = in.readInt();
        thumbnailHeight = in.readInt();
        edited3 = in.readByte() != 0;
        editedTime = in.readLong();


        suggestedSort = in.readString();
        featured = in.readByte() != 0;
        upvoteRatio = in.readDouble();
        viewCount = in.readInt();
        authorCakeday = in.readByte() != 0;

        originalContent = in.readByte() != 0;
        crosspostParentId = in.readString();

        videoUrl = in.readString();
        dashVideoUrl = in.readString();
        hlsVideoUrl = in.readString();
        fallbackVideoUrl = in.readString();

        tinyThumbnail = in.readString();

        unreadFlag = in.readByte() != 0;
        crosspostable = in.readByte() != 0;
        // Recursive read: a crosspost parent parcel holds its own nested fields, including its own
        // possible parent.
        crosspostParent = in.readParcelable(SubmissionModel.class.getClassLoader());

        linkFlair = in.readParcelable(FlairModel.class.getClassLoader());
        authorFlair = in.readParcelable(FlairModel.class.getClassLoader());

        subredditTitle = in.readString();
        subredditDescription = in.readString();
        subredditIcon = in.readString();

        historySource = in.readString();
        postHint = in.readString();
        removedByCategory = in.readString();
        discussionType = in.readString();
        gallery = in.readByte() != 0;
        // Must pair with writeTypedList in writeToParcel; both use GalleryImage.CREATOR to rebuild
        // each element.
        galleryImages = in.createTypedArrayList(GalleryImage.CREATOR);
        pollData = in.readParcelable(PollData.class.getClassLoader());
    }

    /**
     * Creator used by the Android platform to rebuild instances from a Parcel through the private
     * constructor.
     */
    public static final Creator<SubmissionModel> CREATOR = new Creator<SubmissionModel>() {
        @Override
        public SubmissionModel createFromParcel(Parcel in) {
            return new SubmissionModel(in);
        }

        @Override
        public SubmissionModel[] newArray(int size) {
            return new SubmissionModel[size];
        }
    };

    /**
     * Empty constructor used by fromSubmission, which fills every field itself.
     */
    public SubmissionModel() {
    }

    /**
     * Wraps the first element of crosspost_parent_list in a new Submission and converts it with
     * fromSubmission. Any failure, such as a missing data node or a malformed entry, is swallowed,
     * so the caller gets null instead of an exception.
     */
    private static SubmissionModel buildCrosspostModel(Submission submission) {
        SubmissionModel crosspostModel = null;
        try {
            JsonNode data = submission.getDataNode();
            JsonNode crosspostParent = data.get("crosspost_parent_list");
            if (crosspostParent != null && crosspostParent.size() > 0) {
                crosspostModel = SubmissionModel.fromSubmission(new Submission(crosspostParent.get(0)));
            }
        } catch (Exception e) {

        }

        return crosspostModel;
    }

    /**
     * Follows media.reddit_video.dash_url. Jackson's get returns null for a missing key, so a
     * missing level throws a NullPointerException on the next call. That exception is caught and
     * url stays null before unescaping.
     */
    private static String fetchDashUrl(Submission submission) {
        String url = null;
        try {
            JsonNode data2 = submission.getDataNode().get("media");
            JsonNode redditVideo = data2.get("reddit_video");
            url = redditVideo.get("dash_url").textValue();

        } catch (Exception e) {
        }

        return StringUtils.unescapeHtml(url);
    }

    private static String fetchHlsUrl(Submission submission) {
        String url = null;
        try {
            JsonNode data = submission.getDataNode().get("media");
            JsonNode redditVideo = data.get("reddit_video");
            url = redditVideo.get("hls_url").textValue();
        } catch (Exception e) {
        }

        return StringUtils.unescapeHtml(url);
    }

    /**
     * Reads variants.mp4.source.url from the thumbnails node, the MP4 rendition of the preview. It
     * is used as the first choice for videoUrl, and the v.redd.it branch can replace it later.
     */
    private static String fetchMp4Url(Submission submission) {
        String url = null;
        try {
            JsonNode data = submission.getThumbnails().getDataNode().get("variants");
            JsonNode mp4 = data.get("mp4");
            url = mp4.get("source").get("url").textValue();
        } catch (Exception e) {

        }

        return StringUtils.unescapeHtml(url);
    }


    /**
     * Reads media.reddit_video.fallback_url. The v.redd.it branch of fromSubmission uses it as the
     * video URL.
     */
    private static String fetchFallbackUrl(Submission submission) {
        String url = null;
        try {
            JsonNode data2 = submission.getDataNode().get("media");
            JsonNode redditVideo = data2.get("reddit_video");
            url = redditVideo.get("fallback_url").textValue();

        } catch (Exception e) {
        }

        return StringUtils.unescapeHtml(url);
    }

    /**
     * Reads preview.reddit_video_preview.fallback_url. It is stored as fallbackVideoUrl for every
     * post, so hasVideoSource can be true even for non-video domains.
     */
    private static String fetchPreviewFallbackUrl(Submission submission) {
        String url = null;
        try {
            JsonNode data = submission.getDataNode().get("preview");
            JsonNode redditVideo = data.get("reddit_video_preview");
            url = redditVideo.get("fallback_url").textValue();
        } catch (Exception e) {

        }

        return StringUtils.unescapeHtml(url);
    }

    /**
     * Reads rpan_video.hls_url for stream posts. A missing node is caught and leaves url null.
     */
    private static String fetchRpanHlsUrl(Submission submission) {
        String url = null;
        try {
            JsonNode data = submission.getDataNode().get("rpan_video");
            url = data.get("hls_url").textValue();
        } catch (Exception e) {
        }

        return StringUtils.unescapeHtml(url);
    }

    /**
     * Reads rpan_video.scrubber_media_url. Stream posts without any thumbnail use it as the image
     * for every size.
     */
    private static String fetchRpanScrubberUrl(Submission submission) {
        String url = null;
        try {
            JsonNode data = submission.getDataNode().get("rpan_video");
            url = data.get("scrubber_media_url").textValue();
        } catch (Exception e) {
        }

        return StringUtils.unescapeHtml(url);
    }

    /**
     * Retrieve data from Submission model
     *
     * @param submission The submission model to get data from
     * @return The converted SubmissionModel
     */
    public static SubmissionModel fromSubmission(final Submission submission) {
        // Steps run in a fixed order because later rules read what earlier ones set. The gallery
        // flag must exist before the post type is overridden. The post type must exist before the
        // thumbnail overrides. The thumbnail must be final before the empty-size fallbacks copy
        // it.
        SubmissionModel s = new SubmissionModel();

        s.name = submission.getFullName();
        s.id = submission.getId();
        s.domain = submission.getDomain();
        s.url = StringUtils.unescapeHtml(submission.getUrl());

        // Any failure reading the score, including a null score, falls back to 0 instead of
        // aborting the whole conversion.
        try {
            s.score = submission.getScore().intValue();
        } catch (Exception e) {
            s.score = 0L;
        }
        if (submission.getUpvoteRatio() != null) {
            s.upvoteRatio = submission.getUpvoteRatio();
        } else {
            // Sentinel for a missing ratio; viewCount below uses -1 the same way.
            s.upvoteRatio = -1.0;
        }

        if (submission.getViewCount() != null) {
            s.viewCount = submission.getViewCount();
        } else {
            s.viewCount = -1;
        }

        // Each optional boolean is read only when the key exists, so an absent key keeps the Java
        // default false.
        if (submission.data("author_cakeday") != null) {
            s.authorCakeday = submission.data("author_cakeday", Boolean.class);
        }

        if (submission.data("is_crosspostable") != null) {
            s.crosspostable = submission.data("is_crosspostable", Boolean.class);
        }

        // The parent model is built only when crosspost_parent is present. hasCrosspostParent
        // tests the id string, and getCrosspostParent can still be null if parsing failed, which
        // is why later code checks both.
        if (submission.data("crosspost_parent") != null) {
            s.crosspostParentId = submission.data("crosspost_parent");
            SubmissionModel crosspostParent = buildCrosspostModel(submission);
            s.crosspostParent = crosspostParent;
        }

        // The inherited author field and the local author3 field get the same value.
        // getAuthorDisplay, isAuthor and isFollowedAuthor read author3.
        s.author = s.author3 = submission.getAuthor();
        s.userReports = PublicContributionModel.buildUserReports(submission);
        s.moderatorReports = PublicContributionModel.buildModeratorReports(submission);

        if (submission.data("removed") != null) {
            s.removed = submission.data("removed", Boolean.class);
        }

        if (submission.data("approved") != null) {
            s.approved = submission.data("approved", Boolean.class);
        }

        if (submission.data("can_mod_post") != null) {
            s.canModPost = submission.data("can_mod_post", Boolean.class);
        }

        s.bannedBy = submission.data("banned_by");
        s.approvedBy = submission.data("approved_by");

        // Report count
        if (submission.data("num_reports") != null) {
            s.numReports = submission.data("num_reports", Long.class);
        }

        // Both the inherited subreddit field and the local subredditName receive the name.
        s.subreddit = s.subredditName = submission.getSubredditName();
        // Early default thumbnail from the listing; the preview source below replaces it when a
        // preview exists.
        s.setThumbnail(submission.getThumbnail());

        s.setTitle(submission.getTitle());

        if (s.getTitle() != null) {
            s.setTitle(StringUtils.unescapeHtml(s.getTitle()));
        }

        // Edition time
        s.edited3 = !"false".equals(submission.data("edited"));
        if (s.isSubmissionEdited() && submission.getEdited() != null) {
            s.editedTime = submission.getEdited().getTime();
        } else {
            s.editedTime = -1L;
        }

        // Permalink
        s.permalink = submission.getPermalink();
        // Text and html text
        s.selftext = submission.getSelftext();
        s.selftextHtml = submission.data("selftext_html");

        // NSFW
        s.setNsfw(submission.isNsfw());

        // Selfpost
        s.selfPost = submission.isSelfPost();

        // Comment count
        s.setCommentCount(submission.getCommentCount());
        s.stickied = submission.isStickied();

        // Is locked
        s.locked = submission.isLocked();

        // Is archived
        s.archived = submission.isArchived();

        // Is saved
        s.saved = submission.isSaved();

        // Is hidden
        s.setSubmissionHidden(submission.isHidden());

        // is spoiler
        s.setSpoiler(!"false".equals(submission.data("spoiler")));

        // Is original content
        s.originalContent = "true".equals(submission.data("is_original_content"));

        s.created = submission.getCreated().getTime();


        // Gilding counts
        s.gildings = submission.getTimesGilded();


        GildingInfo gildingInfo = GildingInfo.parse(submission.getDataNode());

        s.silverCount = gildingInfo.getSilverCount();
        s.gildings = gildingInfo.getGoldCount();
        s.platinumCount = gildingInfo.getPlatinumCount();

        // Current vote
        s.voteState = submission.getVote().getValue();

        // Is visited
        s.visited = Boolean.parseBoolean(submission.data("visited"));

        // Is clicked
        s.clicked = Boolean.parseBoolean(submission.data("clicked"));
        s.promoted = Boolean.parseBoolean(submission.data("promoted"));
        // Distinguished
        s.distinguished = submission.getDistinguishedStatus().getJsonValue();


        // Store the suggested sort
        s.suggestedSort = submission.data("suggested_sort");

        // Store discussion type
        s.discussionType = submission.data("discussion_type");

        // Poll parsing runs only when poll_data exists. An exception is logged and leaves pollData
        // null instead of failing the conversion.
        try {
            if (submission.data("poll_data") != null) {
                PollData pollData = PollParser.parsePoll(submission.getDataNode());
                s.pollData = pollData;
            }
        } catch (Exception e) {
            Logger.logException(e, "Error getting poll data");
        }

        // Check if has gallery data
        if (submission.data("is_gallery") != null) {
            s.setGallery(submission.data("is_gallery", Boolean.class));
            if (s.isGallery()) {
                // Parse gallery data
                try {
                    List<GalleryImage> gallery = GalleryParser.parseGallery(submission.getDataNode());
                    s.galleryImages = gallery;
                } catch (Exception e) {
                    Logger.logException(e, "Error getting gallery images");
                }
            }

        }

        // If not a gallery, check if parent is one
        if (!s.isGallery() && s.getCrosspostParent() != null && s.getCrosspostParent().isGallery() && s.getCrosspostParent().getGalleryImages() != null && !s.getCrosspostParent().getGalleryImages().isEmpty()) {
            s.setGallery(s.getCrosspostParent().isGallery());
            s.galleryImages = new ArrayList<>(s.getCrosspostParent().getGalleryImages());
        }


        // Resolutions
        // Set the default thumbnail (as source), smaller thumbnail and large thumbnail
        Thumbnails thumbnails = submission.getThumbnails();

        if (thumbnails != null) {
            Thumbnails.Image source = thumbnails.getSource();
            if (source != null) {
                s.setThumbnail(StringUtils.unescapeHtml(source.getUrl()));
                s.setThumbnailHeight(source.getHeight());
                s.setThumbnailWidth(source.getWidth());
            }

            Thumbnails.Image[] myImages = thumbnails.getVariations();
            if (myImages != null) {

                // Large thumbnail: the source image is used when it is at most 1080 pixels wide;
                // otherwise the widest variation that fits 1080. For example, a 3000-wide source
                // with variations 108, 216, 640, 960 and 1080 gives the 1080 variation.
                if (source != null && source.getWidth() <= 1080) {
                    s.setLargeThumbnail(StringUtils.unescapeHtml(source.getUrl()));
                } else {
                    s.setLargeThumbnail(pickThumbnailUrl(myImages, 1080));
                }

                s.setMediumThumbnail(pickThumbnailUrl(myImages, 960));

                // The same 108-wide pick fills both small and tiny thumbnails.
                String smallThumbnailUrl = pickThumbnailUrl(myImages, 108);
                s.setSmallThumbnail(smallThumbnailUrl);
                s.tinyThumbnail = smallThumbnailUrl;
            }
        }

        //Link parse
        UrlResolver providerManager = new UrlResolver(s.getDomain(), s.getUrl());
        s.setPostType(providerManager.getMediaType());

        // Only these post-type codes store the resolver's id as mediaUrl; for other types mediaUrl
        // stays null.
        if ((s.getPostType() == 3 || s.getPostType() == 10 || s.getPostType() == 14 || s.getPostType() == 2 || s.getPostType() == 17 || s.getPostType() == 6 || s.getPostType() == 18 || s.getPostType() == 7)) {
            s.setMediaUrl(providerManager.getId());
        }


        // Galleries override any resolver type with 20. Their thumbnails come from the first
        // image: the preferred URL when non-empty, else the large URL. This overwrites the
        // preview-based sizes chosen above.
        if (s.isGallery()) {
            s.setPostType(20);

            // Set image info from first image
            if (s.getGalleryImages() != null && !s.getGalleryImages().isEmpty()) {
                GalleryImage firstImage = s.getGalleryImages().get(0);
                String thumbnailUrl = !TextUtils.isEmpty(firstImage.getPreferredUrl()) ? firstImage.getPreferredUrl() : firstImage.getLargeUrl();
                s.setThumbnail(thumbnailUrl);
                s.setSmallThumbnail(firstImage.getSmallUrl());
                s.setMediumThumbnail(firstImage.getMediumUrl());
                s.setLargeThumbnail(firstImage.getLargeUrl());
                s.setThumbnailWidth(firstImage.getWidth());
                s.setThumbnailHeight(firstImage.getHeight());
            }
        }

        // For type 6, the resolver preview is used only when mediaUrl has no dot and no thumbnail
        // was set yet.
        if (s.getPostType() == 6 && s.getMediaUrl() != null && !s.getMediaUrl().contains(".")) {
            String previewUrl = providerManager.getPreviewUrl();
            if (!TextUtils.isEmpty(previewUrl) && TextUtils.isEmpty(s.getThumbnail())) {
                s.setThumbnail(previewUrl);
            }
        }

        // Type 2 always takes the resolver preview, even if that is empty, replacing any earlier
        // thumbnail.
        if (s.getPostType() == 2) {
            s.setThumbnail(providerManager.getPreviewUrl());
        }

        if (s.getPostType() == 1 && !TextUtils.isEmpty(providerManager.getPreviewUrl())) {
            s.setThumbnail(providerManager.getPreviewUrl());
        }

        if (s.getPostType() == 5 && TextUtils.isEmpty(s.getThumbnail())) {
            if (!TextUtils.isEmpty(providerManager.getDescription())) {
                s.setThumbnail(providerManager.getDescription());
            }
        }

        // The listing thumbnail counts as a small thumbnail only when it looks like a URL starting
        // with http.
        if (TextUtils.isEmpty(s.getSmallThumbnail()) && !TextUtils.isEmpty(submission.getThumbnail()) && submission.getThumbnail().startsWith("http")) {
            s.setSmallThumbnail(submission.getThumbnail());
        }

        // A non-empty resolver author value replaces the small thumbnail unconditionally. Likewise
        // a non-empty resolver description later replaces the medium thumbnail.
        if (!TextUtils.isEmpty(providerManager.getAuthor())) {
            s.setSmallThumbnail(providerManager.getAuthor());
        }

        // Fall back to the default thumbnail
        if (TextUtils.isEmpty(s.getSmallThumbnail())) {
            s.setSmallThumbnail(s.getThumbnail());
        }

        if (TextUtils.isEmpty(s.getMediumThumbnail())) {
            s.setMediumThumbnail(s.getThumbnail());
        }

        if (!TextUtils.isEmpty(providerManager.getDescription())) {
            s.setMediumThumbnail(providerManager.getDescription());
        }

        if (TextUtils.isEmpty(s.getLargeThumbnail())) {
            s.setLargeThumbnail(s.getThumbnail());
        }

        // Always cleared on conversion; only setStickyFlagged changes it afterwards. It is
        // separate from the inherited stickied flag set above.
        s.setStickyFlagged(false);

        s.setVideoUrl(fetchMp4Url(submission));
        s.fallbackVideoUrl = fetchPreviewFallbackUrl(submission);

        // Video from reddit hosted
        if (!TextUtils.isEmpty(s.getUrl()) && s.getUrl().contains("v.redd.it")) {
            s.setVideoUrl(fetchFallbackUrl(submission));
            String dashUrl = fetchDashUrl(submission);

            if (TextUtils.isEmpty(s.getVideoUrl()) && TextUtils.isEmpty(dashUrl) && s.hasCrosspostParent() && s.getCrosspostParent() != null) {
                // Fetch from crosspost parent
                s.setVideoUrl(s.getCrosspostParent().getVideoUrl());
                dashUrl = s.getCrosspostParent().getDashVideoUrl();
            }

            String fixedDashUrl = dashUrl;
            if (TextUtils.isEmpty(fixedDashUrl)) {
                fixedDashUrl = providerManager.getMediaUrl();
            }
            s.setDashVideoUrl(fixedDashUrl);

        }

        // Same lookup for HLS: own data first, then crosspost parent, then the resolver media URL.
        if (!TextUtils.isEmpty(s.getUrl()) && s.getUrl().contains("v.redd.it")) {
            String hlsUrl = fetchHlsUrl(submission);
            if (TextUtils.isEmpty(hlsUrl) && s.hasCrosspostParent() && s.getCrosspostParent() != null) {
                // Fetch from crosspost parent
                hlsUrl = s.getCrosspostParent().getHlsVideoUrl();
            }

            String fixedHlsUrl = hlsUrl;
            if (TextUtils.isEmpty(fixedHlsUrl)) {
                fixedHlsUrl = providerManager.getMediaUrl();
            }
            s.setHlsVideoUrl(fixedHlsUrl);

        }

        // Stream posts take HLS from rpan_video or the crosspost parent, with no resolver
        // fallback. When the post has no thumbnail, the scrubber image fills every empty size.
        if (!TextUtils.isEmpty(s.getUrl()) && s.getUrl().contains("reddit.com/rpan/r/")) {
            String hlsUrl = fetchRpanHlsUrl(submission);
            if (TextUtils.isEmpty(hlsUrl) && s.hasCrosspostParent() && s.getCrosspostParent() != null) {
                // Fetch from crosspost parent
                hlsUrl = s.getCrosspostParent().getHlsVideoUrl();
            }

            s.setHlsVideoUrl(hlsUrl);

            if (TextUtils.isEmpty(s.getThumbnail())) {
                String scrubberUrl = fetchRpanScrubberUrl(submission);
                if (!TextUtils.isEmpty(scrubberUrl)) {
                    if (TextUtils.isEmpty(s.getThumbnail())) {
                        s.setThumbnail(scrubberUrl);
                    }

                    if (TextUtils.isEmpty(s.getSmallThumbnail())) {
                        s.setSmallThumbnail(scrubberUrl);
                    }

                    if (TextUtils.isEmpty(s.getMediumThumbnail())) {
                        s.setMediumThumbnail(scrubberUrl);
                    }

                    if (TextUtils.isEmpty(s.getLargeThumbnail())) {
                        s.setLargeThumbnail(scrubberUrl);
                    }
                }
            }


        }


        // Flair models are built from the raw submission with a prefix selecting the link or
        // author flair keys.
        s.setLinkFlair(new FlairModel(submission, "link"));
        s.authorFlair = new FlairModel(submission, "author");
        // Subreddit details come only from an embedded sr_detail object. Without it, the title,
        // description, icon and subscriber count keep their defaults.
        SubredditModel subredditModel = getSubredditModel(submission);
        if (subredditModel != null) {
            s.setSubredditTitle(subredditModel.getTitle());
            s.setSubredditDescription(subredditModel.getPublicDescription());
            s.setSubredditIcon(subredditModel.getBanner());
            s.subredditSubscribers = subredditModel.getSubscribers();
        }

        s.postHint = submission.data("post_hint");
        s.removedByCategory = submission.data("removed_by_category");

        s.awards = PublicContributionModel.convertAwards(submission);

        return s;
    }

    /**
     * Walks the variations in order and keeps the last URL before the first image wider than
     * width, skipping null entries. It assumes ascending widths: with widths 108, 216, 640, 960,
     * 1080 and width 960 it returns the 960 URL. If the first image is already wider, it returns
     * an empty string.
     */
    private static String pickThumbnailUrl(Thumbnails.Image[] myImages, int width) {
        String url = "";
        for (Thumbnails.Image myImage : myImages) {
            if (myImage == null) {
                continue;
            }

            if (myImage.getWidth() > width) {
                break;
            }
            url = StringUtils.unescapeHtml(myImage.getUrl());
        }
        return url;
    }

    /**
     * Returns null when sr_detail is absent, is JSON null, or fails to convert; conversion
     * failures are logged as a warning.
     */
    private static SubredditModel getSubredditModel(Submission submission) {
        SubredditModel subredditModel = null;

        try {
            JsonNode dataNode = submission.getDataNode();
            if (dataNode.has("sr_detail")) {
                JsonNode node = dataNode.get("sr_detail");
                if (!node.isNull()) {
                    Subreddit subreddit = new Subreddit(node);
                    subredditModel = new SubredditModel(subreddit);
                }
            }
        } catch (Exception e) {
            // Subreddit details not found in the submission
            Logger.warn("Subreddit details not found");
        }

        return subredditModel;
    }

    public String getTitle() {
        return title;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Any non-zero value maps to true, for example 1 or -1.
     */
    public void setSavedFlag(int savedFlag) {
        this.saved = savedFlag != 0;
    }

    /**
     * Check if the submission has a large thumbnail that can be used as a preview.
     * Depends also on a given boolean that must be true to return true.
     *
     * @param leadToTangible must be true for the preview to be used
     * @return true if the large thumbnail can be displayed
     */
    public boolean hasPreviewImage(final boolean leadToTangible) {
        // The flag is a gate: a false argument always gives false, even when a large thumbnail
        // exists.
        return leadToTangible && !TextUtils.isEmpty(getLargeThumbnail());
    }

    public int getPostType() {
        return postType;
    }

    public void setSmallThumbnail(String smallThumbnail) {
        this.smallThumbnail = smallThumbnail;
    }

    public boolean isExternalLink() {
        // External means a non-empty domain that is neither a self post, a gallery, nor one of the
        // two hosted media domains.
        return !TextUtils.isEmpty(domain) && !isSelfPost() && !isGallery() && !"i.redd.it".equals(domain) && !"v.redd.it".equals(domain);
    }

    public double getUpvoteRatio() {
        return upvoteRatio;
    }

    public void setSpoiler(boolean spoiler) {
        this.spoiler = spoiler;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setSubredditName(String subredditName) {
        this.subredditName = subredditName;
    }

    public String getAuthor3() {
        return author3;
    }

    public String getFallbackVideoUrl() {
        return fallbackVideoUrl;
    }

    public void setSubredditIcon(String subredditIcon) {
        this.subredditIcon = subredditIcon;
    }

    public String getAuthorDisplay() {
        // When cakeday is set, a space and a fixed escaped character are appended to author3;
        // otherwise the plain name, which may be null.
        return isAuthorCakeday() ? (getAuthor3() + " \uD83C\uDF70") : getAuthor3();
    }

    public boolean hasSelftextHtml() {
        // True only for non-self posts carrying HTML body text; hasSelfText is the self-post
        // counterpart.
        return !isSelfPost() && !TextUtils.isEmpty(getSelftextHtml());
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public FlairModel getAuthorFlair() {
        return authorFlair;
    }

    public boolean hasFlairText() {
        // Text made only of whitespace counts as no flair, because the trimmed text must also be
        // non-empty.
        return getLinkFlair() != null && !TextUtils.isEmpty(getLinkFlair().getText()) && (!TextUtils.isEmpty(getLinkFlair().getText().trim()));
    }

    public void setSubredditTitle(String subredditTitle) {
        this.subredditTitle = subredditTitle;
    }

    public String getCrosspostParentId() {
        return crosspostParentId;
    }

    public boolean hasGallery() {
        // Needs both the gallery flag and at least one parsed image.
        return isGallery() && getGalleryImages() != null && !getGalleryImages().isEmpty();
    }

    public void setSubredditDescription(String subredditDescription) {
        this.subredditDescription = subredditDescription;
    }

    public SubmissionModel getCrosspostParent() {
        return crosspostParent;
    }

    public boolean hasSelfText() {
        return isSelfPost() && !TextUtils.isEmpty(getSelftextHtml());
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean hasVideoSource() {
        // Either the main video URL or the preview fallback URL is enough.
        return !TextUtils.isEmpty(getVideoUrl()) || !TextUtils.isEmpty(getFallbackVideoUrl());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDashVideoUrl() {
        return dashVideoUrl;
    }

    public boolean isAuthorCakeday() {
        return authorCakeday;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getMediumThumbnail() {
        return mediumThumbnail;
    }

    public boolean hasCrosspostParent() {
        // Tests only the id string, so it can be true while getCrosspostParent is null after a
        // failed parse.
        return !TextUtils.isEmpty(crosspostParentId);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isCrosspostable() {
        return crosspostable;
    }

    public boolean canShowNsfw() {
        // True only for NSFW posts, and then when at least one holds: NSFW image loading is off,
        // blurring is off, or the warning is on.
        return isNsfw() && (!SettingsUtils.getInstance().isLoadNsfwImages() || !SettingsUtils.getInstance().isBlurNsfwImages() || SettingsUtils.getInstance().isNsfwWarningEnabled());
    }

    public String getFullPermalink() {
        // Prefixes the stored permalink with the site origin without adding a separator.
        return "https://www.reddit.com" + getPermalink();
    }

    public boolean isSubmissionEdited() {
        return edited3;
    }

    public boolean canDisplayInline() {
        // Because && binds tighter than ||, the NSFW clause reads: not NSFW, or (warning off and
        // blur on). Gallery data, the remote gallery flag, the carousel setting and a non-spoiler
        // post are all required too.
        return hasGallery() && RemoteConfigManager.isGalleryView() && SettingsUtils.getInstance().isCardsGalleryCarousel() && !isSpoiler() && (!isNsfw() || !SettingsUtils.getInstance().isNsfwWarningEnabled() && SettingsUtils.getInstance().isBlurNsfwImages());
    }

    public List<GalleryImage> getGalleryImages() {
        return galleryImages;
    }

    public boolean isFlagged() {
        return stickyFlagged;
    }

    public String getHlsVideoUrl() {
        return hlsVideoUrl;
    }

    public boolean isFollowedAuthor() {
        // Checks author3 against the current session's friend list.
        return RedditSession.getInstance().isFriend(author3);
    }

    public String getLargeThumbnail() {
        return largeThumbnail;
    }

    private boolean isAuthor(final String username) {
        // TextUtils.equals is null-safe, so a null name is compared without throwing.
        return TextUtils.equals(username, getAuthor3());
    }

    public FlairModel getLinkFlair() {
        return linkFlair;
    }

    public boolean isGallery() {
        return gallery;
    }

    public String getLinkFlairText() {
        // Returns an empty string, not null, when there is no link flair; the author variant
        // behaves the same way.
        return linkFlair != null ? linkFlair.getText() : "";
    }

    public boolean isSubmissionHidden() {
        return hidden2;
    }

    public String getAuthorFlairText() {
        return authorFlair != null ? authorFlair.getText() : "";
    }

    public boolean isHistoryLoad() {
        // Only the exact sentinel value set through setHistorySource marks the post as loaded from
        // history.
        return "_load_history_this_is_not_a_subreddit".equals(historySource);
    }

    public AwardsInfo getAwards2() {
        return null;
    }

    public boolean isImagePost() {
        return "image".equals(postHint);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isUnreadFlag() {
        return unreadFlag;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isPlainText() {
        return getPostType() == 0 && !isSelfPost();
    }

    public String getPermalink() {
        return permalink;
    }

    public boolean isVideoPost() {
        // True for image hints, rich video hints, any stored video URL, or one of three listed
        // domains.
        return isImagePost() || isRichVideo() || hasVideoSource() || "clips.twitch.tv".equals(domain) || "deviantart.com".equals(domain) || "artstation.com".equals(domain);
    }

    public PollData getPollData() {
        return pollData;
    }

    public boolean isAuthorCurrentUser() {
        // Compares the session's user name with author3.
        return isAuthor(RedditSession.getInstance().getUserName());
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public boolean isOriginalContent() {
        return originalContent;
    }

    public String getDisplayText(final boolean hasTangibleContentFormat) {
        // The preview permission comes from remote config instead of the caller.
        return pickDisplayText(hasTangibleContentFormat, RemoteConfigManager.isUseLargestPreview());
    }

    public boolean isNsfw() {
        return nsfw;
    }

    /**
     * Priority order: the medium thumbnail when requested, else the large thumbnail if previews
     * are allowed and it exists, else the default thumbnail.
     */
    public String pickDisplayText(final boolean isMedium, final boolean isPreviewAllowed) {
        if (isMedium) return getMediumThumbnail();
        else if (hasPreviewImage(isPreviewAllowed)) return getLargeThumbnail();
        else return getThumbnail();
    }

    public boolean isRichVideo() {
        return "rich:video".equals(postHint);
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public boolean isSaved3() {
        return saved3;
    }

    public String getHistorySource() {
        return historySource;
    }

    public boolean isSelfPost() {
        return selfPost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSpoiler() {
        return spoiler;
    }

    @Override
    public boolean equals(final Object object) {
        if (object == this) return true;
        if (!(object instanceof SubmissionModel)) return false;
        final SubmissionModel that = (SubmissionModel) object;
        // Compares only ids; a different subclass instance with the same id also compares equal.
        return that.getId().equals(this.getId());
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isMediaPost() {
        // The last term groups by &&: a video source counts only for non-self posts with a
        // non-empty domain not containing "self".
        return getPostType() == 4
                || getPostType() == 5
                || getPostType() == 6
                || getPostType() == 18
                || getPostType() == 10
                || getPostType() == 7
                || getPostType() == 8
                || getPostType() == 16
                || getPostType() == 17
                || this.hasVideoSource() && !this.isSelfPost() && !TextUtils.isEmpty(this.getDomain()) && !this.getDomain().contains("self");
    }

    public boolean isVisited() {
        return visited;
    }

    @Override
    public int hashCode() {
        // Depends only on id, matching equals, so models of the same post hash alike in sets and
        // maps.
        int result = 1034;
        result += id.hashCode();
        return result;
    }

    public String getRemovedByCategory() {
        return removedByCategory;
    }

    public void setMediaUrl(final String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setDashVideoUrl(final String dashVideoUrl) {
        this.dashVideoUrl = dashVideoUrl;
    }

    public void setMediumThumbnail(final String mediumThumbnail) {
        this.mediumThumbnail = mediumThumbnail;
    }

    public String getSelftext() {
        return selftext;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getSelftextHtml() {
        return selftextHtml;
    }

    public void setStickyFlagged(boolean stickyFlagged) {
        this.stickyFlagged = stickyFlagged;
    }

    public String getEditedTimeText() {
        // Formats editedTime, which fromSubmission sets to -1 for unedited posts.
        return RedditUtils.formatAge(editedTime);
    }

    public void setGallery(boolean gallery) {
        this.gallery = gallery;
    }

    public String getRedditUrl() {
        // Short link built from the id alone.
        return "https://redd.it/" + getId();
    }

    public void setSubmissionHidden(boolean hidden2) {
        this.hidden2 = hidden2;
    }

    public String getSmallThumbnail() {
        return smallThumbnail;
    }

    public void setHlsVideoUrl(String hlsVideoUrl) {
        this.hlsVideoUrl = hlsVideoUrl;
    }

    public void setUnreadFlag(boolean unreadFlag) {
        this.unreadFlag = unreadFlag;
    }

    public String getSubredditName() {
        return subredditName;
    }

    public void setLargeThumbnail(String largeThumbnail) {
        this.largeThumbnail = largeThumbnail;
    }

    public String getSubredditIcon() {
        return subredditIcon;
    }

    public void setLinkFlair(FlairModel linkFlair) {
        this.linkFlair = linkFlair;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSubredditTitle() {
        return subredditTitle;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getSubredditSubscribers() {
        return subredditSubscribers;
    }

    public String getSubredditDescription() {
        return subredditDescription;
    }

    public void setNsfw(boolean nsfw) {
        this.nsfw = nsfw;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first so the private constructor can read it first. Every write
        // below must match that constructor's read order and types, for example writeInt with
        // readInt and writeByte with readByte.
        super.writeToParcel(dest, flags);

        dest.writeString(domain);
        dest.writeString(subredditName);
        dest.writeString(selftextHtml);
        dest.writeString(selftext);
        dest.writeString(author3);
        dest.writeString(thumbnail);
        dest.writeString(miniThumbnail);
        dest.writeString(permalink);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeByte((byte) (visited ? 1 : 0));
        dest.writeByte((byte) (clicked ? 1 : 0));
        dest.writeByte((byte) (saved3 ? 1 : 0));
        dest.writeByte((byte) (selfPost ? 1 : 0));
        dest.writeByte((byte) (nsfw ? 1 : 0));
        dest.writeByte((byte) (hidden2 ? 1 : 0));
        dest.writeByte((byte) (spoiler ? 1 : 0));
        dest.writeInt(commentCount);
        dest.writeLong(subredditSubscribers);
        dest.writeLong(reservedLong2);
        dest.writeInt(postType);
        dest.writeString(mediaUrl);
        dest.writeByte((byte) (stickyFlagged ? 1 : 0));
        dest.writeString(smallThumbnail);
        dest.writeString(mediumThumbnail);
        dest.writeString(largeThumbnail);
        dest.writeInt(thumbnailWidth);
        dest.writeInt(thumbnailHeight);
        dest.writeByte(this.edited3 ? (byte) 1 : 0);
        dest.writeLong(this.editedTime);


        dest.writeString(this.suggestedSort);
        dest.writeByte(this.featured ? (byte) 1 : 0);
        dest.writeDouble(this.upvoteRatio);
        dest.writeInt(this.viewCount);
        dest.writeByte((byte) (authorCakeday ? 1 : 0));

        dest.writeByte(this.originalContent ? (byte) 1 : 0);
        dest.writeString(this.crosspostParentId);

        dest.writeString(this.videoUrl);
        dest.writeString(this.dashVideoUrl);
        dest.writeString(this.hlsVideoUrl);
        dest.writeString(this.fallbackVideoUrl);

        dest.writeString(tinyThumbnail);

        dest.writeByte(this.unreadFlag ? (byte) 1 : 0);
        dest.writeByte(this.crosspostable ? (byte) 1 : 0);
        // The crosspost parent is written as a nested parcelable, so a chain of crossposts is
        // written recursively.
        dest.writeParcelable(this.crosspostParent, flags);

        dest.writeParcelable(this.linkFlair, flags);
        dest.writeParcelable(this.authorFlair, flags);

        dest.writeString(this.subredditTitle);
        dest.writeString(this.subredditDescription);
        dest.writeString(this.subredditIcon);

        dest.writeString(this.historySource);
        dest.writeString(this.postHint);
        dest.writeString(removedByCategory);

        dest.writeString(this.discussionType);


        dest.writeByte(this.gallery ? (byte) 1 : 0);
        // Written as a typed list; the constructor rebuilds it with GalleryImage.CREATOR.
        dest.writeTypedList(this.galleryImages);

        dest.writeParcelable(this.pollData, flags);
    }

    public CommentSort getCommentSort() {
        // A missing or empty suggestion gives null, meaning the caller keeps its own default sort.
        if (TextUtils.isEmpty(suggestedSort)) {
            return null;
        } else {
            CommentSort targetCommentSort = null;
            try {
                // Upper-casing with Locale.ROOT maps API values such as "new" to enum constant
                // names regardless of device locale. An unknown value makes valueOf throw; the
                // error is logged and null is returned.
                targetCommentSort = CommentSort.valueOf(suggestedSort.toUpperCase(Locale.ROOT));
            } catch (Exception e) {
                RedditUtils.logError(e);
            }

            return targetCommentSort;
        }
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public String getThumbnailForMode(boolean forCard) {
        // Card layouts get the small thumbnail; other layouts get the medium one.
        return forCard ? getSmallThumbnail() : getMediumThumbnail();
    }

    public void setHistorySource(String historySource) {
        this.historySource = historySource;
    }

    public boolean isSelf() {
        return isSelfPost();
    }

    public boolean isLink() {
        return isPlainText();
    }

    public boolean isPromoted() {
        return promoted;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Alias for the visited flag; setRead writes the same field.
     */
    public boolean isRead() {
        return visited;
    }

    public void setRead(boolean read) {
        this.visited = read;
    }

    public String getTimeAgo() {
        return getCreatedText();
    }

    public String getShortlink() {
        return getRedditUrl();
    }

    public boolean hasFlair() {
        return hasFlairText();
    }

    public FlairModel getFlair() {
        return getLinkFlair();
    }

    public String getFlairText() {
        return getLinkFlairText();
    }

    public String getFlairTemplateId() {
        return linkFlair != null ? linkFlair.getTemplateId() : null;
    }

    public int getType() {
        // getType, setType and getMediaType all share postType.
        return postType;
    }

    public void setType(int type) {
        this.postType = type;
    }

    public int getMediaType() {
        return postType;
    }

    public String getMediaId() {
        return mediaUrl;
    }

    public String getPreview(boolean lowQuality, boolean largest) {
        return pickDisplayText(lowQuality, largest);
    }

    public String getPreviewUrl(boolean lowQuality) {
        return getDisplayText(lowQuality);
    }

    public String getPreviewUrl() {
        // Default preview for a non-medium request, with largest-preview permission from remote
        // config.
        return getDisplayText(false);
    }

    public boolean hasNoImage() {
        // True when the chosen default preview is null or empty.
        return TextUtils.isEmpty(getPreviewUrl());
    }
}
