/*
 * Builds a fixed set of made-up submissions for display. The arrays are parallel, with index i of
 * each one describing the i-th post, so every array needs at least as many entries as titles,
 * which sets the count at seven. Score, comment count and creation time are random, so each call
 * to createSampleSubmissions returns different numbers.
 */
package app.util;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import java.util.ArrayList;
import java.util.Calendar;

public class SampleData {
    public static final String[] titles = new String[]{
            "Boost for reddit is out of beta and better than ever. Seriously, I love this app",
            "Meet Fito, the happiest dog on earth",
            "Low light photography tips and tricks that you wish you would've learned sooner",
            "Beach & dunes, picture taken last summer in Spain",
            "All this posts were made up for the screenshots",
            "Take a look at this mouthwatering collection of recipes for hot dog lovers",
            "All this pictures were taken by me"
    };
    
    public static final String[] imageUrls = new String[]{
            "http://i.imgur.com/Dwk3MSB.jpg",
            "http://i.imgur.com/lQNiz3T.jpg",
            "http://i.imgur.com/j0wTjck.jpg",
            "http://i.imgur.com/mAVpjNQ.jpg",
            "http://i.imgur.com/OMulWh9.jpg",
            "http://i.imgur.com/hfWftcY.jpg",
            "http://i.imgur.com/IiQuo1f.jpg"
    };
    /**
     * Pixel sizes of the matching imageUrls entries, passed on as thumbnail width and height.
     */
    public static final int[] widths = new int[]{2848, 712, 474, 640, 474, 570, 1200};
    public static final int[] heights = new int[]{4288, 1072, 640, 474, 640, 858, 1600};
    public static final String[] subredditNames = new String[]{"Android", "animals", "photography", "Nature", "science", "food", "news"};
    public static final String[] domains = new String[]{"play.google.com", "dogs.com", "photo.com", "beaches.com", "europe.com", "food.com", "news.com"};
    /**
     * Read below by setPostType, setSavedFlag and setVote respectively, and over18Flags goes to
     * setSaved.
     */
    public static final int[] commentCounts = new int[]{3, 2, 4, 2, 1, 1, 1};
    public static final int[] savedFlags = new int[]{0, 1, 0, 0, 0, 0, 0};
    public static final int[] voteValues = new int[]{1, -1, 0, 1, 0, 0, 0};
    public static final boolean[] over18Flags = new boolean[]{true, false, false, true, false, false, false};

    /**
     * Inclusive on both ends because Math.random() lies in [0,1). For randomInt(20, 4000), the
     * product with 3981 truncates to 0..3980, so the result lies in 20..4000.
     */
    public static int randomInt(int min, int max) {
        return min + (int) (Math.random() * ((max - min) + 1));
    }

    public static long randomTimestamp() {

        // random time in last 24 hours
        Calendar dayAgoCal = Calendar.getInstance();
        // The step back is one calendar day in local time, so across a daylight-saving change the
        // span is 23 or 25 hours.
        dayAgoCal.add(Calendar.DATE, -1);
        long dayAgoTimestamp = dayAgoCal.getTimeInMillis();
        // The +1 makes the current millisecond reachable, so results run from exactly one day ago
        // up to and including now.
        long range = (System.currentTimeMillis() - dayAgoTimestamp) + 1;

        return dayAgoTimestamp + (long) (Math.random() * range);
    }

    public static ArrayList<SubmissionModel> createSampleSubmissions() {
        ArrayList<SubmissionModel> submissions = new ArrayList<>();

        for (int i = 0, l = titles.length; i < l; i++) {
            SubmissionModel submissionModel = new SubmissionModel();
            submissionModel.setTitle(titles[i]);
            submissionModel.setScore(randomInt(20, 4000));

            // The same image URL serves as the link and as every thumbnail size.
            submissionModel.setUrl(imageUrls[i]);
            submissionModel.setThumbnail(imageUrls[i]);
            submissionModel.setSmallThumbnail(imageUrls[i]);
            submissionModel.setMediumThumbnail(imageUrls[i]);

            // A random value from 0 to 2000, independent of the commentCounts array.
            submissionModel.setCommentCount(randomInt(0, 2000));

            submissionModel.setSubredditName(subredditNames[i]);
            submissionModel.setCreated(randomTimestamp());
            submissionModel.setDomain(domains[i]);
            submissionModel.setPostType(commentCounts[i]);
            submissionModel.setSavedFlag(savedFlags[i]);
            submissionModel.setVote(voteValues[i]);
            submissionModel.setSaved(over18Flags[i]);

            submissionModel.setThumbnailWidth(widths[i]);
            submissionModel.setThumbnailHeight(heights[i]);

            submissions.add(submissionModel);
        }

        return submissions;
    }
}
