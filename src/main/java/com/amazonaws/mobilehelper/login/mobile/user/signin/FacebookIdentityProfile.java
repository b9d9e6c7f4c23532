/*
 * IdentityManager.loadUserInfoAndSignIn calls this off the main thread. It checks the Facebook
 * sign-in, then makes a blocking Graph /me request for id, e-mail and picture, and stores the
 * results in the inherited user name and image URL fields.
 */
package com.amazonaws.mobilehelper.login.mobile.user.signin;

import android.os.Bundle;

import com.amazonaws.mobilehelper.auth.IdentityProvider;
import com.amazonaws.mobilehelper.auth.user.AbstractIdentityProfile;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.auth.user.ProfileRetrievalException;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves and holds the user's e-mail and picture URL from Facebook's Graph /me. Without a
 * granted e-mail the user name is "<id>@fb.com", as FacebookSignInProvider saves it.
 */
public class FacebookIdentityProfile extends AbstractIdentityProfile {

    @Override
    public IdentityProfile loadProfileInfo(IdentityProvider provider) throws ProfileRetrievalException {

        // Check if user is signed in
        if (!provider.refreshUserSignInState()) {
            throw new ProfileRetrievalException("Can't load user info, due to no longer signed in with " +
                    provider.getDisplayName());
        }

        // executeAndWait blocks until Facebook answers, so this must not run on the main thread.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), null);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email,picture");
        request.setParameters(parameters);
        GraphResponse response = request.executeAndWait();
        JSONObject json = response.getJSONObject();
        // A failed request gives no JSON object, so the response's error is put into the exception
        // message instead.
        if (json == null) {
            throw new ProfileRetrievalException("Can't load user info from Facebook: " + response.getError());
        }

        try {
            String id = json.getString("id");
            try {
                userName = json.getString("email");
            } catch (JSONException e) {
                userName = id + "@fb.com";
            }
            // The picture is optional. If it is present, its URL must sit at picture.data.url; any
            // other shape fails the whole load through the outer catch.
            if (json.has("picture")) {
                userImageUrl = json.getJSONObject("picture").getJSONObject("data").getString("url");
            }
        } catch (JSONException e) {
            throw new ProfileRetrievalException("Can't read user info from Facebook: " + e.getMessage());
        }
        return this;
    }
}
