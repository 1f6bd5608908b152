// Stand-in for the site-API wrapper library (net.zenvora.jraw): the site endpoints the app names.
package net.zenvora.jraw;

public enum Endpoints {
    APPROVE("POST /api/approve"), BLOCK("POST /api/block"), BLOCK_USER("POST /api/block_user"),
    COMMENT("POST /api/comment"), DEL_MSG("POST /api/del_msg"), DISTINGUISH("POST /api/distinguish"),
    EDITUSERTEXT("POST /api/editusertext"), HIDE("POST /api/hide"), UNHIDE("POST /api/unhide"),
    IGNORE_REPORTS("POST /api/ignore_reports"), UNIGNORE_REPORTS("POST /api/unignore_reports"),
    LOCK("POST /api/lock"), UNLOCK("POST /api/unlock"), MARKNSFW("POST /api/marknsfw"), UNMARKNSFW("POST /api/unmarknsfw"),
    OAUTH_ME_FRIENDS_USERNAME_PUT("PUT /api/v1/me/friends/{username}"), OAUTH_ME_PREFS_PATCH("PATCH /api/v1/me/prefs"),
    OAUTH_SUBREDDIT_EMOJIS_ALL("GET /api/v1/{subreddit}/emojis/all"),
    QUARANTINE_OPTIN("POST /api/quarantine_optin"), QUARANTINE_OPTOUT("POST /api/quarantine_optout"),
    RANDOM("GET /r/{subreddit}/random"), READ_MESSAGE("POST /api/read_message"), UNREAD_MESSAGE("POST /api/unread_message"),
    REMOVE("POST /api/remove"), REPORT("POST /api/report"), SAVE("POST /api/save"), UNSAVE("POST /api/unsave"),
    SAVED_CATEGORIES("GET /api/saved_categories"), SELECTFLAIR("POST /api/selectflair"), SENDREPLIES("POST /api/sendreplies"),
    SET_SUBREDDIT_STICKY("POST /api/set_subreddit_sticky"), SET_SUGGESTED_SORT("POST /api/set_suggested_sort"),
    SPOILER("POST /api/spoiler"), UNSPOILER("POST /api/unspoiler"), STORE_VISITS("POST /api/store_visits"),
    SUBREDDIT_AUTOCOMPLETE("GET /api/subreddit_autocomplete_v2"), SUBSCRIBE("POST /api/subscribe"),
    UNFRIEND("POST /api/unfriend"), VOTE("POST /api/vote");

    private final Endpoint endpoint;

    Endpoints(String spec) { endpoint = new Endpoint(spec); }

    public Endpoint getEndpoint() { return endpoint; }
}
