package com.xiaomi.mix.theme.fireBase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives instance token refreshes. The token is not stored here; it is only handed to
 * sendRegistrationToServer.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is updated.
     **/
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Currently does nothing with the token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

    }
}
