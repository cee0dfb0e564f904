/*
 * Activity built on Umeng's WXCallbackActivity that also passes activity results to UMShareAPI.
 */
package net.dorlevik.etrip.wxapi;

import android.content.Intent;

import com.umeng.socialize.UMShareAPI;
import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, and then the share API receives it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
