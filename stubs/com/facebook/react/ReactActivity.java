// Stand-in for React Native's com.facebook.react.ReactActivity: an AppCompatActivity that is the
// default back-button handler. The app's subclass builds its own ReactInstanceManager and root view.
package com.facebook.react;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
