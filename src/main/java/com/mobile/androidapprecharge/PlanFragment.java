/*
 * Shows one tab of plans. It reads the plan JSON cached in MyPrefs under opData, picks the plans
 * entry at the planIndex argument, and lists each subplan's amount, validity and description.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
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

public class PlanFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ArrayList<String> rows = new ArrayList<>();
        try {
            String opData = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("opData", "");
            // Missing or malformed opData, an index outside the plans array or an absent subplan
            // array throws JSONException, which leaves the list empty instead of failing.
            JSONArray subplans = new JSONObject(opData).getJSONArray("plans")
                    .getJSONObject(requireArguments().getInt("planIndex")).getJSONArray("subplan");
            for (int i = 0; i < subplans.length(); i++) {
                JSONObject plan = subplans.getJSONObject(i);
                // For example, amount 58, validity "Existing plan" and description "3 GB" give "₹
                // 58  |  Existing plan" with "3 GB" on the next line.
                rows.add("\u20b9 " + plan.optString("amount") + "  |  " + plan.optString("validity") + "\n" + plan.optString("description"));
            }
        } catch (JSONException ignored) {
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
