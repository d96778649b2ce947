/*
 * Checks that Protocol survives both of its copy paths, a Parcel and a Bundle. It also checks what
 * the enum fields read as when they are absent.
 */
package com.albevex.ooquan.app.push;

import android.app.Notification;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    @Test
    public void visibilitySurvivesAParcel() {
        // Loops over every visibility constant so each one is written and read back.
        for (NotificationVisibility visibility : NotificationVisibility.values()) {
            Protocol protocol = new Protocol();
            protocol.setId(9);
            protocol.setTitle("title");
            protocol.setVisibility(visibility);
            protocol.setPriority(NotificationImportance.DEFAULT);
            Parcel parcel = Parcel.obtain();
            protocol.writeToParcel(parcel, 0);
            // Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote.
            parcel.setDataPosition(0);

            Protocol read = Protocol.CREATOR.createFromParcel(parcel);
            assertEquals(visibility, read.getVisibility());
            assertEquals(NotificationImportance.DEFAULT, read.getPriority());
            assertEquals(9, read.getId());
            assertEquals("title", read.getTitle());
        }
        // PUBLIC maps onto the platform's Notification.VISIBILITY_PUBLIC.
        assertEquals(Notification.VISIBILITY_PUBLIC, NotificationVisibility.PUBLIC.toVisibility());
    }

    @Test
    public void aBundleKeepsTheEnumsAndActionsAndMissingEnumsReadAsNone() {
        Protocol protocol = new Protocol();
        protocol.setImportance(NotificationImportance.LOW);
        protocol.setVisibility(NotificationVisibility.SECRET);
        protocol.setActions(new String[]{"reply", "mute"});

        // Priority is never set before toBundle, yet it reads back as HIGH, while importance keeps
        // LOW.
        Protocol read = new Protocol(protocol.toBundle());
        assertEquals(NotificationImportance.HIGH, read.getPriority());
        assertEquals(NotificationImportance.LOW, read.getImportance());
        assertEquals(NotificationVisibility.SECRET, read.getVisibility());
        assertArrayEquals(new String[]{"reply", "mute"}, read.getActions());
        // From an empty bundle, priority and importance read NONE, but visibility reads PRIVATE.
        Protocol bare = new Protocol(new Bundle());
        assertEquals(NotificationImportance.NONE, bare.getPriority());
        assertEquals(NotificationVisibility.PRIVATE, bare.getVisibility());
        assertEquals(NotificationImportance.NONE, bare.getImportance());
    }
}
