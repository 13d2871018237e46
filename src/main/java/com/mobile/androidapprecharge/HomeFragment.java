/*
 * Inflates the home layout. When the plans button is pressed with a number entered, it opens
 * ActivityOffer with the selected operator and the number as extras.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.digirecharge.app.R;

public class HomeFragment extends Fragment {
    EditText numberText;
    Spinner operatorSpinner;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        numberText = view.findViewById(R.id.etMobile);
        operatorSpinner = view.findViewById(R.id.spOperator);
        view.findViewById(R.id.bttnPlans).setOnClickListener(v -> browsePlans());
        return view;
    }

    private void browsePlans() {
        String number = numberText.getText().toString();
        // An empty number stops here with an inline error, so ActivityOffer is never started
        // without one.
        if (number.isEmpty()) {
            numberText.setError("Enter a mobile number");
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityOffer.class);
        // The tests also open ActivityOffer directly with an operator1 extra, so these key names
        // are shared between the two screens.
        intent.putExtra("operator1", operatorSpinner.getSelectedItem().toString());
        intent.putExtra("no1", number);
        startActivity(intent);
    }
}
