package com.bradania.android.sdk.Public;

/**
 * Listener of a connection-issue report.
 */
public interface IReportConnectionIssue {

    /** The server took the report. */
    void onSuccess();

    /** The report was not sent or not taken, and why. */
    void onError(String error);
}
