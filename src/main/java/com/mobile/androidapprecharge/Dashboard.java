/*
 * Hosts the main screen after login. A bottom navigation bar swaps fragments into rootLayout, a
 * side drawer opens the account and information screens, and a custom toolbar shows MAIN and DMR
 * balances read from the shared "MyPrefs" store. onCreate starts a Play in-app update check that
 * creates appUpdateManager. onResume then uses that manager to restart an immediate update left in
 * progress; onCreate always runs before onResume, so the manager is set by then. A failed or
 * cancelled update flow triggers a fresh check. Logout clears all of "MyPrefs", deletes every row
 * from the local recharge database and moves to the login screen.
 */
package com.mobile.androidapprecharge;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import com.digirecharge.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public class Dashboard extends  AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    View customToolbarView;
    TextView nameText;
    TextView subtitleText;
    TextView balanceText;
    TextView homeTitleText;

    ImageView whatsappImage;
    TextView editProfileLink;

    SharedPreferences prefs;

    /**
     * Each tap builds a new fragment instance and replaces the current one; returning false for an
     * unknown id leaves the bar's selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:

                    showFragment(new HomeFragment());
                    return true;

                case R.id.navigation_dashboard:
                    showFragment(new DashboardFragment());
                    return true;

                case R.id.navigation_notifications:
                    showFragment(new NotificationsFragment());
                    return true;

            }
            return false;
        }
    };


    /**
     * Opens the profile editor from the drawer header link, the same target as the drawer's
     * profile item.
     */
    class EditProfileClickListener implements View.OnClickListener {
        public void onClick(View v) {
            startActivity(new Intent(Dashboard.this, EditProfile.class));

        }
    }

    class WhatsAppClickListener implements View.OnClickListener {
        public void onClick(View v) {
            try {
                String url = "http://api.whatsapp.com/send?phone=+";


                url += prefs.getString("whatsapp", null);


                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(url));

                startActivity(myIntent);

            } catch (Exception e) {
                Toast.makeText(Dashboard.this.getApplicationContext(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Creates appUpdateManager before the rest of setup; resumePendingUpdate depends on it
        // being set.
        checkForAppUpdate();
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Fills rootLayout at once; the second call further down replaces this fragment with
        // another HomeFragment, and that later one is what remains.
        showFragment(new HomeFragment());

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // The custom bar view is inflated without a parent and attached through setCustomView
        // below, which the display flags set above allow.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        customToolbarView = inflater.inflate(R.layout.custom_imageview, null);
        whatsappImage = customToolbarView.findViewById(R.id.imgWhatsapp);
        homeTitleText = customToolbarView.findViewById(R.id.tv_home);
        homeTitleText.setText(getString(R.string.app_name));

        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);

        // An account of type "User2" does not get the dashboard tab.
        if(prefs.getString("Usertype", null).equals("User2")){
            bottomNavigationView.getMenu().findItem(R.id.navigation_dashboard).setVisible(false);

        }
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener);

        showFragment(new HomeFragment());

        actionBar.setCustomView(customToolbarView);
        balanceText = customToolbarView.findViewById(R.id.tvBalance);
        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        View headerview = navigationView.getHeaderView(0);
        nameText = headerview.findViewById(R.id.tvName);
        editProfileLink = headerview.findViewById(R.id.editprofilelink);
        nameText.setText(prefs.getString("Name", null));

        subtitleText = headerview.findViewById(R.id.tvSubtitle);
        subtitleText.setText(prefs.getString("Email", null));
        // Both balances come from prefs as text; a Balance of "150" and a Balance2 of "20" render
        // as two bold-labelled lines, MAIN: ₹ 150 and DMR: ₹ 20, with the amounts in white.
        balanceText.setText(Html.fromHtml("<b>MAIN</b>: <font color='#ffffff'>\u20b9 " + prefs.getString("Balance", null) + "</font><br/><b>DMR</b>: <font color='#ffffff'>\u20b9 " + prefs.getString("Balance2", null) + "</font>"));
        editProfileLink.setOnClickListener(new EditProfileClickListener());
        whatsappImage.setOnClickListener(new WhatsAppClickListener());


        // The toolbar image opens the drawer from the start edge, since the home button is hidden
        // above.
        ImageView img = customToolbarView.findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.openDrawer(GravityCompat.START);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume so an immediate update that was interrupted is shown again.
        resumePendingUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only results of the update flow are handled here. Any non-OK result, such as the user
        // backing out, shows a toast and checks again, which requests the immediate update once
        // more if it is still available.
        if (requestCode == REQ_CODE_VERSION_UPDATE && resultCode != RESULT_OK) {
            Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show();
            checkForAppUpdate();
        }

    }

    /**
     * Replaced by each checkForAppUpdate call and read by requestImmediateUpdate and
     * resumePendingUpdate.
     */
    private AppUpdateManager appUpdateManager;

    private void checkForAppUpdate() {

        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                handleInstallState(state);
            }

            public void handleInstallState(InstallState state) {
                state.installStatus();
            }
        };

        // The flow starts only for an available update that allows the IMMEDIATE type; updates
        // offered only as flexible are ignored.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // request immediate update
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    requestImmediateUpdate(appUpdateInfo);
                }
            }
        });

    }

    /**
     * Ties startUpdateFlowForResult to the check in onActivityResult.
     */
    private final static int REQ_CODE_VERSION_UPDATE = 530;

    /**
     * Starts the full-screen immediate update flow, whose result arrives in onActivityResult under
     * REQ_CODE_VERSION_UPDATE; a failure to send the intent is only logged.
     */
    private void requestImmediateUpdate(AppUpdateInfo result) {
        try {
            appUpdateManager.startUpdateFlowForResult(result,
                    AppUpdateType.IMMEDIATE, Dashboard.this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {

            e.printStackTrace();
        }
    }

    private void resumePendingUpdate() {

        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            // This status means an immediate update was started earlier and not
                            // finished, so the flow is started again to let it complete.
                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                requestImmediateUpdate(appUpdateInfo);
                            }
                        });
    }

    /**
     * A null fragment is ignored; replace removes whatever fragment occupies rootLayout, and
     * commit schedules the transaction rather than running it at once.
     */
    protected void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            if (ft != null) {
                ft.replace(R.id.rootLayout, fragment);
                ft.commit();
            }
        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Items that open a screen return early, so the drawer is left open behind the new
        // activity; only logout and unmatched ids reach the close call at the end.
        if (id == R.id.nav_profile) {
            startActivity(new Intent(Dashboard.this, EditProfile.class));
            return true;
        }
        if (id == R.id.nav_changepwd) {
            startActivity(new Intent(Dashboard.this, ChangePwd.class));
            return true;
        }if (id == R.id.nav_changepin) {
            startActivity(new Intent(Dashboard.this, ChangePin.class));
            return true;
        } else if (id == R.id.nav_notifications) {
            startActivity(new Intent(Dashboard.this, Notification.class));
            return true;
        } else if (id == R.id.nav_privacy_policy) {
            startActivity(new Intent(Dashboard.this, ActivityTermAndPrivacy.class));
            return true;
        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(Dashboard.this, ContactUs.class));
            return true;

        } else if (id == R.id.nav_about) {
            startActivity(new Intent(Dashboard.this, AboutUs.class));
            return true;

        } else if (id == R.id.nav_logout) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.logout, null);
            ImageView limg = dialogView.findViewById(R.id.imgLogo);
            TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
            TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
            TextView msisdn = dialogView.findViewById(R.id.tvMobile);

            // The dialog cannot be dismissed by back or outside taps; only its two buttons close
            // it.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogView);


            TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
            TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);


            final AlertDialog alert = dialogBuilder.create();

            bttnSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Clearing all of "MyPrefs" removes Username and Remember, so the splash
                    // screen routes to login on the next launch; commit finishes before the
                    // database work starts.
                    prefs.edit().clear().commit();

                    RechargeDbHelper dbHelper =  new RechargeDbHelper(Dashboard.this);
                    // Every stored row is deleted one by one using its Id column; an empty cursor
                    // skips the loop.
                    Cursor cursor = dbHelper.getAllRows();
                    if (cursor.moveToFirst()) {
                        do {
                            String recordId = cursor.getString(cursor.getColumnIndex("Id"));
                            System.out.println("adddate......:" + recordId);
                            dbHelper.deleteRecord(recordId);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    dbHelper.close();
                    alert.cancel();
                    Toast.makeText(Dashboard.this, "Logout successfully", Toast.LENGTH_LONG).show();
                    // Login opens and this screen finishes, so back from login does not return to
                    // the dashboard.
                    startActivityForResult(new Intent(Dashboard.this, ActivityLogin.class), 2000);
                    Dashboard.this.finish();
                }
            });
            bttnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });

            alert.show();


        }


        // Reached by logout and by ids with no match; it closes the drawer and still reports the
        // item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
