/*
 * Hosts NotificationsFragment as the whole content. The null check skips adding it again after
 * recreation, when the fragment manager restores the earlier one.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Notification extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new NotificationsFragment()).commit();
        }
    }
}
