/*
 * Watches notifications posted on the device and reacts only to those from one fixed app package
 * whose tag does not contain a fixed substring. When message checking and its push option are both
 * enabled and a logged-in session exists, it can cancel the original notification, then asks
 * NotificationScheduler to trigger a check.
 */
package com.melvevo.reddit.services;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import api.RedditSession;

import notifications2.NotificationScheduler;

import app.preferences.SettingsUtils;

public class NotificationService extends NotificationListenerService {

    private boolean isSendbirdNotification(StatusBarNotification statusBarNotification) {
        // A null notification or an empty or null tag counts as not matching, and the null check
        // comes first so getTag is never called on null.
        if (statusBarNotification != null && !TextUtils.isEmpty(statusBarNotification.getTag())) {
            return statusBarNotification.getTag().contains("sendbird");
        }
        return false;
    }

    private boolean isRedditNotification(StatusBarNotification statusBarNotification) {
        // The constant sits on the left of equals, so a null package name gives false instead of
        // throwing.
        return "com.reddit.frontpage".equals(statusBarNotification.getPackageName()) && !isSendbirdNotification(statusBarNotification);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        // Every other notification is dropped here, before any setting is read.
        if (!isRedditNotification(statusBarNotification)) {
            return;
        }

        // Check settings
        if (SettingsUtils.getInstance().isCheckMessages()
                && SettingsUtils.getInstance().isCheckMessagesPush()
                && RedditSession.getInstance() != null
                && RedditSession.getInstance().isLoggedIn()) {
            // Reached only when both message-check settings are on and a logged-in session exists;
            // the null test before isLoggedIn depends on && short-circuiting.
            boolean cancelOriginal = SettingsUtils.getInstance().isCheckMessagesPushClear();

            // The original is cancelled through its key before the check is triggered, but the
            // check runs whether or not it was cancelled.
            if (cancelOriginal) {
                // Cancel original notification
                cancelNotification(statusBarNotification.getKey());
            }

            // Trigger job check
            NotificationScheduler.triggerCheck(this);
        }
    }

    /**
     * Removals are ignored; nothing is tracked per notification.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }
}
