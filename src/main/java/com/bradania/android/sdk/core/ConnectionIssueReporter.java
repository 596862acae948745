package com.bradania.android.sdk.core;

import android.content.Context;

import com.bradania.android.sdk.Public.IReportConnectionIssue;

import java.util.HashMap;

public final class ConnectionIssueReporter {

    private final Context context;

    public ConnectionIssueReporter(Context context) {
        this.context = context;
    }

    public void report(int targetType, String sourceType, String description,
                       HashMap<String, Object> issueLocationMap, IReportConnectionIssue listener) {
        throw new UnsupportedOperationException("connection-issue reports are not implemented");
    }
}
