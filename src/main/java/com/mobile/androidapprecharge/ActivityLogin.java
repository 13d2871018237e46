/*
 * Logs a user in through the shared form flow. The two fields build the login request. On a
 * SUCCESS status, the typed credentials, the remember choice and the account details from the
 * response are saved in MyPrefs, and then the dashboard opens.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;

import org.json.JSONObject;

public class ActivityLogin extends FormActivity {
    CheckBox rememberCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rememberCheck = new CheckBox(this);
        rememberCheck.setText("Remember me");
        // Index 2 places the checkbox after the two fields and before the submit button, which
        // FormActivity adds last.
        layout.addView(rememberCheck, 2);
        submitButton.setText("Login");
    }

    @Override
    String[] hints() {
        return new String[]{"User name", "Password"};
    }

    @Override
    String request(String[] values) {
        return "login.aspx?UserName=" + Uri.encode(values[0]) + "&Password=" + Uri.encode(values[1]);
    }

    @Override
    void onSaved(String[] values, JSONObject response) {
        SharedPreferences.Editor editor = prefs.edit().putString("Username", values[0]).putString("Password", values[1])
                .putString("Remember", rememberCheck.isChecked() ? "On" : "Off");
        // optString gives an empty string for a key the response lacks, so each listed key is
        // always written and never left from an earlier login.
        for (String key : new String[]{"Name", "Email", "Usertype", "Balance", "Balance2", "whatsapp"}) {
            editor.putString(key, response.optString(key));
        }
        editor.commit();
        startActivity(new Intent(this, Dashboard.class));
        finish();
    }
}
