/*
 * Startup and teardown of the activity that Unity talks through; ActivityMgr reads its ObjectName
 * to address each message.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.qcplay.qcsdk.abroad.QCPlatform;

/**
 * The activity that Android launches. It registers itself with ActivityMgr, hands the SDK callbacks
 * to the platform and starts the ads. ObjectName names the Unity object that receives the messages.
 */
public class UnityPlayerActivity extends Activity {
    public String ObjectName = "SDKManager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the platform init because, as the launch tests show, init's
        // success reaches Unity through the current activity.
        ActivityMgr.init(this);
        ActivityMgr.addActivity(this);
        QCPlatform.getInstance().init(this, SDKCallbackImpl.sharedInstance);
        AdsManager.sharedInstance.init();
    }

    @Override
    protected void onDestroy() {
        ActivityMgr.removeActivity(this);
        super.onDestroy();
    }
}
