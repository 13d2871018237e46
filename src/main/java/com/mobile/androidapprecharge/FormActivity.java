/*
 * Subclasses supply the hints, a request path and a success hook. onCreate builds one EditText per
 * hint plus the submit button. submit gathers the values, fetches base URL plus request path, and
 * toasts the reply's Message; onSaved runs only when Status is SUCCESS in any letter case.
 * Subclasses that add views or preset fields must do so after super.onCreate, because prefs,
 * layout, fields and the button exist only then.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** Fields and a button that sends them to the backend and shows the answer's Message. */
public abstract class FormActivity extends AppCompatActivity {
    SharedPreferences prefs;
    LinearLayout layout;
    EditText[] fields;
    Button submitButton;

    abstract String[] hints();

    /**
     * Returns the path and query that are appended to the base URL; values arrive in field order
     * and none is empty.
     */
    abstract String request(String[] values);

    abstract void onSaved(String[] values, JSONObject response);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        String[] hints = hints();
        fields = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(hints[i]);
            layout.addView(fields[i]);
        }
        submitButton = new Button(this);
        submitButton.setText("Submit");
        submitButton.setOnClickListener(v -> submit());
        layout.addView(submitButton);
        setContentView(layout);
    }

    void submit() {
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = fields[i].getText().toString();
            // Stops at the first empty field, so only that field shows the error and no request is
            // sent.
            if (values[i].isEmpty()) {
                fields[i].setError("Required");
                return;
            }
        }
        new HttpFetchTask(this, ApiUrls.getBaseUrl(this) + request(values), new FetchCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Toast.makeText(FormActivity.this, json.optString("Message"), Toast.LENGTH_LONG).show();
                    // The Message toast appears for every reply that parses, whether it failed or
                    // not; only a SUCCESS status reaches onSaved.
                    if (json.optString("Status").equalsIgnoreCase("SUCCESS")) {
                        onSaved(values, json);
                    }
                } catch (JSONException e) {
                    // Reached when the body is not a JSON object, an empty body included; onSaved
                    // is skipped.
                    Toast.makeText(FormActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(FormActivity.this, "Server error", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Builds the leading query, so callers append further parameters with &. For example, user ab
     * and password a b give ?UserName=ab&Password=a%20b.
     */
    String login(String password) {
        return "?UserName=" + Uri.encode(prefs.getString("Username", "")) + "&Password=" + Uri.encode(password);
    }
}
