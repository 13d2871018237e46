/*
 * Changes the password. The typed current password authenticates the request, and only on success
 * is the new one stored, so later requests that read the stored Password use it.
 */
package com.mobile.androidapprecharge;

import android.net.Uri;

import org.json.JSONObject;

public class ChangePwd extends FormActivity {
    @Override
    String[] hints() {
        return new String[]{"Current password", "New password"};
    }

    @Override
    String request(String[] values) {
        return "changepassword.aspx" + login(values[0]) + "&NewPassword=" + Uri.encode(values[1]);
    }

    @Override
    void onSaved(String[] values, JSONObject response) {
        prefs.edit().putString("Password", values[1]).commit();
    }
}
