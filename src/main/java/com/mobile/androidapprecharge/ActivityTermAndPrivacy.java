/*
 * Shows one padded TextView as the whole screen, filled by screenText(). That defaults to the
 * privacy notice string, and subclasses override it to reuse the screen for other text.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.digirecharge.app.R;

public class ActivityTermAndPrivacy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(screenText());
        setContentView(text);
    }

    CharSequence screenText() {
        return getText(R.string.privacy_notice);
    }
}
