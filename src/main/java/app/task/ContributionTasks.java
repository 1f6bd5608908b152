/*
 * Static entry points that each create one ContributionTask subclass for an action and start it at
 * once. An empty array is passed because each task reads its data from constructor fields. Each
 * call makes a new task with no shared state, and its outcome reaches the given callback on the
 * main thread.
 */
package app.task;

import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import net.zenvora.jraw.models.CommentSort;
import net.zenvora.jraw.models.DistinguishedStatus;

public class ContributionTasks {

    /**
     * Runs SaveContributionTask, which approves the contribution through the session.
     */
    public static void approve(PublicContributionModel contribution, ContributionTask.ContributionCallback callback) {
        new SaveContributionTask(contribution, callback).execute(new ContributionModel[0]);
    }

    /**
     * Starts UpdateTextTask, whose execute hands these values to the session's banUser.
     */
    public static void submitText(String name, String key, String value, String extra, String reason, int flag, ContributionTask.ContributionCallback callback) {
        new UpdateTextTask(name, key, value, extra, reason, flag, callback).execute(new ContributionModel[0]);
    }

    public static void setFlag(PublicContributionModel contribution, boolean flag, ContributionTask.ContributionCallback callback) {
        new ContributionFlagTask(contribution, flag, callback).execute(new ContributionModel[0]);
    }

    /**
     * flag is passed on as the spam flag of the removal.
     */
    public static void moderate(PublicContributionModel contribution, boolean flag, ContributionTask.ContributionCallback callback) {
        new ModerateTask(contribution, flag, callback).execute(new ContributionModel[0]);
    }

    /**
     * Same as distinguishWithFlag with flag false, which DistinguishTask passes as its sticky
     * argument.
     */
    public static void distinguish(PublicContributionModel contribution, DistinguishedStatus status, ContributionTask.ContributionCallback callback) {
        distinguishWithFlag(contribution, status, false, callback);
    }

    public static void distinguishWithFlag(PublicContributionModel contribution, DistinguishedStatus status, boolean flag, ContributionTask.ContributionCallback callback) {
        new DistinguishTask(contribution, status, flag, callback).execute(new ContributionModel[0]);
    }

    public static void makeSticky(PublicContributionModel contribution, boolean flag, ContributionTask.ContributionCallback callback) {
        new StickyTask(contribution, flag, callback).execute(new ContributionModel[0]);
    }

    public static void collapse(PublicContributionModel contribution, boolean flag, ContributionTask.ContributionCallback callback) {
        new CollapseTask(contribution, flag, callback).execute(new ContributionModel[0]);
    }

    /**
     * Starts SubmissionStateTask, which sets the submission's sticky state to flag through the
     * session.
     */
    public static void markSubmission(SubmissionModel submissionModel, boolean flag, ContributionTask.ContributionCallback callback) {
        new SubmissionStateTask(submissionModel, flag, callback).execute(new ContributionModel[0]);
    }

    /**
     * Starts SortCommentsTask, which sets the submission's suggested comment sort through the
     * session.
     */
    public static void sortComments(SubmissionModel submissionModel, CommentSort sort, ContributionTask.ContributionCallback callback) {
        new SortCommentsTask(submissionModel, sort, callback).execute(new ContributionModel[0]);
    }
}
