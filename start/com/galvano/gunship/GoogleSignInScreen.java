package com.galvano.gunship;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for Google's sign-in screen, whose service is absent here and not rebuilt: it
 * answers the sign-in intent that Google's sign-in client started as that screen does, with the
 * account the user picks (built by Google's library from its own stored form, with a fresh ID
 * token) in the result as the library holds it, or with the library's cancel when the user backs out.
 */
final class GoogleSignInScreen {
    private GoogleSignInScreen() {
    }

    /** Whether the intent opens Google's sign-in screen. */
    static boolean opens(Intent intent) {
        return intent.getComponent() != null && SignInHubActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    /** The user picks the Google account with this id and email. */
    static void pick(Activity from, Intent signIn, String id, String email) {
        GoogleSignInAccount account;
        try {
            account = GoogleSignInAccount.zab(new JSONObject().put("id", id).put("email", email)
                    .put("tokenId", UUID.randomUUID().toString()).put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                    .put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(from).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    /** The user backs out of the screen. */
    static void backOut(Activity from, Intent signIn) {
        shadowOf(from).receiveResult(signIn, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
    }
}
