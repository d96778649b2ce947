/*
 * Maps the three visibility levels to and from Notification visibility ints. valueOfVisibility
 * returns the first constant whose value matches, and an unmatched int falls back to PRIVATE.
 */
package com.albevex.ooquan.app.push;

import android.app.Notification;

import java.util.Locale;

/**
 * Define visibility values for notification.
 */
public enum NotificationVisibility {
    PRIVATE {
        @Override
        public int toVisibility() {
            return Notification.VISIBILITY_PRIVATE;
        }
    },
    PUBLIC {
        @Override
        public int toVisibility() {
            return Notification.VISIBILITY_PUBLIC;
        }
    },
    SECRET {
        @Override
        public int toVisibility() {
            return Notification.VISIBILITY_SECRET;
        }
    };

    /**
     * All three constants override this, so no constant returns the base value.
     */
    public int toVisibility() {
        return Notification.VISIBILITY_PRIVATE;
    }

    /**
     * Gives lowercase names such as public, independent of the device locale.
     */
    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static NotificationVisibility valueOfVisibility(int visibility) {
        for (NotificationVisibility visibilityValue : values()) {
            if (visibilityValue.toVisibility() == visibility) {
                return visibilityValue;
            }
        }
        return NotificationVisibility.PRIVATE;
    }
}
