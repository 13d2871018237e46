/*
 * Shows the privacy layout and finishes with RESULT_OK on accept or RESULT_CANCELED on decline, so
 * the activity that started it for a result learns the choice.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.digirecharge.app.R;

public class StartPrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.bttnAccept).setOnClickListener(v -> close(RESULT_OK));
        findViewById(R.id.bttnDecline).setOnClickListener(v -> close(RESULT_CANCELED));
    }

    private void close(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
