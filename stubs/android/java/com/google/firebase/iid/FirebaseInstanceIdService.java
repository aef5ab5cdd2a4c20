/*
 * Stand-in for the Firebase push service (the served SDK lacks FirebaseInstanceIdService and needs
 * Google Play services and the push server): only the members the app calls.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
