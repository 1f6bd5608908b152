package com.melvevo.reddit.models.vidme;

/** The video a VidMe answer holds; nothing reads a member of it. */
public class VidMeVideo {
}
