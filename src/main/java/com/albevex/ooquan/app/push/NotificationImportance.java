/*
 * Maps notification importance levels to and from the platform's NotificationManager importance
 * and Notification priority ints. Each constant but DEFAULT overrides toImportance and toPriority,
 * while DEFAULT uses the base versions. The static lookups scan values() in declaration order,
 * return the first match and fall back to DEFAULT.
 */
package com.albevex.ooquan.app.push;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.Locale;

/**
 * Define importance values for notification.
 */
public enum NotificationImportance {
    LOW {
        @Override
        public int toImportance() {
            return NotificationManager.IMPORTANCE_LOW;
        }

        @Override
        public int toPriority() {
            return Notification.PRIORITY_LOW;
        }
    },
    HIGH {
        @Override
        public int toImportance() {
            return NotificationManager.IMPORTANCE_HIGH;
        }

        @Override
        public int toPriority() {
            return Notification.PRIORITY_HIGH;
        }
    },
    /**
     * NONE prints as an empty string, unlike the lowercase names the other constants give.
     */
    NONE {
        @Override
        public int toImportance() {
            return NotificationManager.IMPORTANCE_NONE;
        }

        @Override
        public int toPriority() {
            return Notification.PRIORITY_DEFAULT;
        }

        @Override
        public String toString() {
            return "";
        }
    },

    DEFAULT;

    public int toImportance() {
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    public int toPriority() {
        return Notification.PRIORITY_DEFAULT;
    }

    /**
     * Gives high for HIGH; Locale.ROOT keeps the lowercasing independent of the device language.
     */
    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * For example IMPORTANCE_HIGH yields HIGH, while IMPORTANCE_MIN, which no constant reports,
     * yields DEFAULT.
     */
    static NotificationImportance valueOfImportance(int importance) {
        for (NotificationImportance importanceValue : values()) {
            if (importanceValue.toImportance() == importance) {
                return importanceValue;
            }
        }
        return NotificationImportance.DEFAULT;
    }

    /**
     * NONE and DEFAULT both report PRIORITY_DEFAULT. NONE is passed over, so PRIORITY_DEFAULT
     * resolves to DEFAULT.
     */
    static NotificationImportance valueOfPriority(int priority) {
        for (NotificationImportance importanceValue : values()) {
            if (importanceValue != NONE && importanceValue.toPriority() == priority) {
                return importanceValue;
            }
        }
        return NotificationImportance.DEFAULT;
    }
}
