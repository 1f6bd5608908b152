// Stand-in for the site-API wrapper library (net.zenvora.jraw): an error the site reported for a request.
package net.zenvora.jraw;

public class ApiException extends Exception {
    private final String reason, explanation;

    public ApiException(String reason, String explanation) {
        super(reason + ": " + explanation);
        this.reason = reason;
        this.explanation = explanation;
    }

    public String getReason() { return reason; }

    public String getExplanation() { return explanation; }
}
