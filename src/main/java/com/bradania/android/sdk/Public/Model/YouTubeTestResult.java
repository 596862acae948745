package com.bradania.android.sdk.Public.Model;

import java.util.ArrayList;

/**
 * Result of the YouTube test, built from the command result.
 */
public class YouTubeTestResult {

    private final String result;
    private ArrayList<SCellInfo> cellInfoList;

    public YouTubeTestResult(String result) {
        this.result = result;
    }

    /** The page-load command's "|Key=value" fields. */
    public String getResult() {
        return result;
    }

    public ArrayList<SCellInfo> getCellInfoList() {
        return cellInfoList;
    }

    public void setCellInfoList(ArrayList<SCellInfo> cellInfoList) {
        this.cellInfoList = cellInfoList;
    }
}
