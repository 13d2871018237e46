/*
 * Sends a new PIN together with the stored user name and password; the form's toast shows the
 * server's message and nothing is stored locally.
 */
package com.mobile.androidapprecharge;

import android.net.Uri;

import org.json.JSONObject;

public class ChangePin extends FormActivity {
    @Override
    String[] hints() {
        return new String[]{"New PIN"};
    }

    @Override
    String request(String[] values) {
        return "changepin.aspx" + login(prefs.getString("Password", "")) + "&Pin=" + Uri.encode(values[0]);
    }

    @Override
    void onSaved(String[] values, JSONObject response) {
    }
}
