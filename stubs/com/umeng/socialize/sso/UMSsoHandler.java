// Stand-in for the Umeng social SDK (com.umeng.socialize): a platform's sign-in handler. The stand-in signs in through its own
// dialog, so handlers need no registration and never receive an activity result.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
