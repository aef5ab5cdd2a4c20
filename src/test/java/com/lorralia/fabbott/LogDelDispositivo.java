package com.lorralia.fabbott;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * A device's Log.d rejects a null message with a NullPointerException; Robolectric's takes it.
 * FirebaseMessagingService relies on the device's behaviour to skip a message missing a key, so
 * the tests log as a device does (robolectric.properties).
 */
@Implements(Log.class)
public class LogDelDispositivo extends ShadowLog {

    @Implementation
    protected static int d(String tag, String msg) {
        if (msg == null) {
            throw new NullPointerException("println needs a message");
        }
        return ShadowLog.d(tag, msg);
    }
}
