/*
 * Builds a padded text summary of the account from values ActivityLogin saved in MyPrefs: name,
 * user name, account type and the two balances, each shown exactly as stored after a rupee sign.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class DashboardFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each missing key shows as empty text rather than failing, so the view renders even
        // before any login has stored values.
        SharedPreferences prefs = inflater.getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        TextView text = new TextView(inflater.getContext());
        text.setPadding(48, 48, 48, 48);
        text.setText("Name: " + prefs.getString("Name", "") + "\nUser name: " + prefs.getString("Username", "")
                + "\nAccount type: " + prefs.getString("Usertype", "") + "\nMAIN balance: \u20b9 " + prefs.getString("Balance", "")
                + "\nDMR balance: \u20b9 " + prefs.getString("Balance2", ""));
        return text;
    }
}
