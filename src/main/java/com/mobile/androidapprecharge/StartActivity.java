/*
 * Acts as the splash screen. It animates the logo, fetches a base URL from the Firestore document
 * Users/Url and stores it in "MyPrefsUrl" under "Url", then routes onward. Whether the fetch
 * succeeds or fails, checkPrivacyThenContinue runs next. It shows the privacy screen until that
 * screen has been accepted, then opens the dashboard for a remembered login or the login screen
 * otherwise.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import com.digirecharge.app.R;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class StartActivity extends AppCompatActivity {
    private ImageView logoImage;
    SharedPreferences prefs;
    SharedPreferences privacyPrefs;
    SharedPreferences urlPrefs;
    /**
     * Request code matching the privacy screen's result in onActivityResult.
     */
    private int privacyRequestCode = 1234;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logoImage = findViewById(R.id.logo);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        privacyPrefs = getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE);
        urlPrefs = getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE);

        DocumentReference docr = FirebaseFirestore.getInstance().collection("Users").document("Url");

        Task<DocumentSnapshot> task = docr.get();
        task.addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                // The completion listener acts only on success, and failures go through the
                // failure listener below, so routing runs once either way. A missing field makes
                // toString throw; its message is shown and routing still continues.
                if (task.isSuccessful()) {
                    try{
                        String url = task.getResult().get("digirechargeinUrl").toString();
                        SharedPreferences.Editor editor = urlPrefs.edit();
                        editor.putString("Url", url);
                        editor.commit();
                    }catch (Exception ex){
                        Toast.makeText(StartActivity.this, ""+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    checkPrivacyThenContinue();

                }
            }
        });
        task.addOnFailureListener(new OnFailureListener(){
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(StartActivity.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                checkPrivacyThenContinue();
            }
        });


        Animation myanim = AnimationUtils.loadAnimation(this, R.anim.mysplashanimation);
        logoImage.startAnimation(myanim);

    }
    public void checkPrivacyThenContinue() {
        // An empty or missing "Privacy" value means the privacy screen has not been accepted yet.
        if ("".equalsIgnoreCase(privacyPrefs.getString("Privacy", ""))) {
            Intent intent = new Intent(this, StartPrivacyActivity.class);
            startActivityForResult(intent, privacyRequestCode);
        } else {
            openLoginOrDashboard();

        }
    }
    public void openLoginOrDashboard (){

        // Skipping login needs both a stored Username and Remember set to "On".
        if (prefs.contains("Username") && prefs.getString("Remember", "").equals("On")) {
            finish();
            startActivity(new Intent(getApplicationContext(), Dashboard.class));
        } else {
            finish();
            startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acceptance is stored as "on" and routing continues; any other result, or any other
        // request code, closes this screen without routing anywhere.
        if(requestCode == privacyRequestCode){
            if(resultCode == RESULT_OK){
                SharedPreferences.Editor editor = privacyPrefs.edit();
                editor.putString("Privacy","on");
                editor.commit();
                openLoginOrDashboard();
            }else{
                finish();
            }
        }  else {
            finish();
        }
    }
}
