/*
 * Background task that stores six values and, when run, passes them to the session's banUser. The
 * outcome is reported through the ContributionTask callback.
 */
package app.task;

import net.zenvora.jraw.ApiException;

import api.RedditSession;

public class UpdateTextTask extends ContributionTask {

    private String name;
    private String key;
    private String value;
    private String extra;
    private String reason;
    private int flag;

    public UpdateTextTask(String name, String key, String value, String reason, String extra, int flag, ContributionCallback callback) {
        super(callback);
        this.name = name;
        this.key = key;
        this.value = value;
        this.extra = extra;
        this.reason = reason;
        this.flag = flag;
    }

    @Override
    public void execute() throws ApiException {
        RedditSession.getInstance().banUser(name, key, value, reason, extra, flag);
    }
}
