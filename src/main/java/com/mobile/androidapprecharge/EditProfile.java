/*
 * Edits the name and email. The fields start filled from MyPrefs, and the update request
 * authenticates with the stored credentials. On success the new values are saved and the screen
 * closes.
 */
package com.mobile.androidapprecharge;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

public class EditProfile extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which creates the fields in hints() order, so index 0 is
        // Name and index 1 is Email.
        fields[0].setText(prefs.getString("Name", ""));
        fields[1].setText(prefs.getString("Email", ""));
        submitButton.setText("Save");
    }

    @Override
    String[] hints() {
        return new String[]{"Name", "Email"};
    }

    @Override
    String request(String[] values) {
        return "updateprofile.aspx" + login(prefs.getString("Password", "")) + "&Name=" + Uri.encode(values[0])
                + "&Email=" + Uri.encode(values[1]);
    }

    @Override
    void onSaved(String[] values, JSONObject response) {
        prefs.edit().putString("Name", values[0]).putString("Email", values[1]).commit();
        finish();
    }
}
