/*
 * Receives Firebase instance-ID token refresh callbacks; both method bodies are empty, so a
 * refreshed token is neither read nor sent anywhere.
 */
package com.lorralia.fabbott;

import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
    }

    private void registerToken(String refreshedToken) throws IOException {
    }
}
