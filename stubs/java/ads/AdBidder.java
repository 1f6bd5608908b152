// Stand-in for the app's unserved ad bidder (Amazon APS bids before a banner loads): no bid is made, since ads never load here.
package ads;

import android.app.Activity;

import app.ads.AdProvider;

public class AdBidder {
    public static void requestBid(Activity activity, AdProvider provider) {
    }
}
