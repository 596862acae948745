package com.bradania.android.sdk.Public;

/**
 * Listener of a connection-issue report.
 */
public interface IReportConnectionIssue {
}
