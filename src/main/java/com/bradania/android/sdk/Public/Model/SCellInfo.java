package com.bradania.android.sdk.Public.Model;

/**
 * Cell info of a test result.
 */
public class SCellInfo {
}
