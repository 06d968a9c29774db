/*
 * Opening the home screen posts the playback-controls notification showing the current play state.
 */
package com.tt.inovanex;

import android.app.Activity;
import android.os.Bundle;

public class HomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyBroadcast.showNotification(this);
    }
}
