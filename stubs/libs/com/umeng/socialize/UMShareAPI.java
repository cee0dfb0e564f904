// Stands in for the Umeng share SDK's com.umeng.socialize.UMShareAPI. No sign-in happens here: getPlatformInfo
// answers at once with a fixed profile made from the platform, so the app's own third-party login goes on.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** The action code the SDK passes for getting the user's profile. */
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Answers onStart, then onComplete with uid, name, gender and iconurl (empty: no picture). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String id = platform.name().toLowerCase(Locale.ROOT);
        Map<String, String> data = new HashMap<>();
        data.put("uid", id + "_uid");
        data.put("name", id + " user");
        data.put("gender", "男");
        data.put("iconurl", "");
        // onError and onCancel are never called here; the SDK calls them when sign-in fails or is
        // cancelled.
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    /** Nothing comes back from another app here: the result is only logged. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
