/*
 * Shared string constants for building a feedback email and a store link. The market prefix ends
 * in id=, so a package id is appended after it.
 */
package com.calrolix.appclone;

public interface AppConstants {
    public static final String EMAIL_ADDRESS = "text/html";
    public static final String EMAIL_SUBJECT = "Feedback for ver - 1.0 ";
    public static final String EMAIL_TEXT = "To APK Cloner Team,\n\n";
    public static final String INTENT_TYPE_EMAIL = "text/html";

    public static final String GOOGLE_PLAY_BASE_URL = "market://details?id=";
}
