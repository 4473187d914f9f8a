// Stand-in for the Box Android SDK (not served): the sign-in screen. It signs the stand-in user in
// at once and returns the issued tokens (extra "authInfo", JSON) as its result.
package com.box.androidsdk.content.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.box.androidsdk.content.BoxException;

public class OAuthActivity extends Activity {
    public static final String EXTRA_AUTH_INFO = "authInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            BoxAuthentication.BoxAuthenticationInfo info = BoxAuthentication.getInstance().signIn();
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_AUTH_INFO, info.toJson()));
        } catch (BoxException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
