/*
 * Lists the notifications kept in the local database after trying to refresh them from the
 * backend. Fetched items are merged into the table by Id. The list is filled from the table
 * whether the fetch succeeded or failed, so rows stored earlier still show when the server is
 * unreachable. The ListView is returned empty and filled later, when the callback runs.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ListView list = new ListView(context);
        RechargeDbHelper dbHelper = new RechargeDbHelper(context);
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String url = ApiUrls.getBaseUrl(context) + "getnotification.aspx?UserName=" + Uri.encode(prefs.getString("Username", ""))
                + "&Password=" + Uri.encode(prefs.getString("Password", ""));
        new HttpFetchTask(context, url, new FetchCallback() {
            @Override
            public void onSuccess(String response) {
                // A missing notifications array or a malformed item stops the loop, but rows
                // inserted before it stay, and the list is still shown.
                try {
                    JSONArray notifications = new JSONObject(response).getJSONArray("notifications");
                    for (int i = 0; i < notifications.length(); i++) {
                        JSONObject item = notifications.getJSONObject(i);
                        // insertRecord replaces any row with the same Id, so fetching the same
                        // notice twice keeps a single row.
                        dbHelper.insertRecord(item.optString("Id"), item.optString("Title"), item.optString("Message"), item.optString("adddate"));
                    }
                } catch (JSONException ignored) {
                }
                showRows(list, dbHelper);
            }

            @Override
            public void onError() {
                showRows(list, dbHelper);
            }
        }).execute();
        return list;
    }

    private void showRows(ListView list, RechargeDbHelper dbHelper) {
        ArrayList<String> rows = new ArrayList<>();
        Cursor cursor = dbHelper.getAllRows();
        while (cursor.moveToNext()) {
            // Columns 1 to 3 are Title, Message and adddate, following the SELECT order in
            // getAllRows; the Id at index 0 is not shown.
            rows.add(cursor.getString(1) + "\n" + cursor.getString(2) + "\n" + cursor.getString(3));
        }
        cursor.close();
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
