package com.albevex.ooquan.app.push;

import android.app.Notification;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    @Test
    public void visibilitySurvivesAParcel() {
        for (NotificationVisibility visibility : NotificationVisibility.values()) {
            Protocol protocol = new Protocol();
            protocol.setId(9);
            protocol.setTitle("title");
            protocol.setVisibility(visibility);
            Parcel parcel = Parcel.obtain();
            protocol.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);

            Protocol read = Protocol.CREATOR.createFromParcel(parcel);
            assertEquals(visibility, read.getVisibility());
            assertEquals(9, read.getId());
            assertEquals("title", read.getTitle());
        }
        assertEquals(Notification.VISIBILITY_PUBLIC, NotificationVisibility.PUBLIC.toVisibility());
    }
}
