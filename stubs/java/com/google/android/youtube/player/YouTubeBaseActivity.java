// Stand-in for the unserved YouTube player API: the base activity of screens that hold a YouTubePlayerFragment.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
