package com.bradania.android.sdk.Public;

/**
 * Result of a VoIP test.
 */
public class VoIPCallTaskResult {
}
