/*
 * Drives the screens end to end under Robolectric against a local backend that each test starts.
 * Both the URL preference and a temporary store file point at that backend, and background fetches
 * run inline. Static helpers open activities, fill and submit forms, follow started intents and
 * switch tabs. Each helper idles the main looper so callbacks, toasts and fragment changes finish
 * before the next assertion.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.drawerlayout.widget.DrawerLayout;
import backend.RechargeServer;
import com.digirecharge.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    HttpServer server;
    String url;

    @Before
    public void startBackend() throws Exception {
        // AsyncTask background work runs inline on the calling thread, so a fetch needs only a
        // main-looper idle to deliver its callback.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = RechargeServer.start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The store holds the same URL under Users/Url, and the system property names the file;
        // StartActivity can therefore recover the URL when MyPrefsUrl is empty.
        File store = File.createTempFile("firestore", ".json");
        Files.writeString(store.toPath(), "{\"Users\":{\"Url\":{\"digirechargeinUrl\":\"" + url + "\"}}}");
        System.setProperty("firestore.data", store.getPath());
        prefs("MyPrefsUrl").edit().putString("Url", url).commit();
    }

    @After
    public void stopBackend() {
        // Several tests stop the server midway so that later fetches fail and take the error
        // paths.
        server.stop(0);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Advances the paused main looper by the given time and runs what falls due; 0 runs only work
     * that is already queued.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked") // launches what was started last, as the host does
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * setup drives the activity through create, start, resume and visible; the idle then delivers
     * posted work such as a fetch callback begun in onCreate.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /**
     * Fills only the first values.length fields and leaves the rest as they were, so passing fewer
     * values than fields exercises the required error.
     */
    static <T extends FormActivity> T submit(T form, String... values) {
        for (int i = 0; i < values.length; i++) {
            form.fields[i].setText(values[i]);
        }
        form.submitButton.performClick();
        idle(0);
        return form;
    }

    /**
     * Returns null instead of a Dashboard when the login fails, because nothing is then started.
     */
    static Dashboard dashboard(String user, String password) throws Exception {
        return next(submit(open(ActivityLogin.class, null), user, password));
    }

    /**
     * Calls the selection handler directly with the menu item, without opening the drawer, and
     * builds whatever screen that item started.
     */
    static <T extends Activity> T drawer(Dashboard dashboard, int itemId) throws Exception {
        dashboard.onNavigationItemSelected(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
        return next(dashboard);
    }

    static String text(Activity screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /**
     * Selecting a bottom tab swaps the fragment in rootLayout; after the idle, that fragment's
     * root view is returned.
     */
    static View shown(Dashboard dashboard, int tab) {
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(tab);
        idle(0);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.rootLayout).getView();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds the privacy screen from the intent that StartActivity started for a result, clicks
     * the given button, and feeds that screen's result code back to StartActivity.
     */
    static void consent(StartActivity start, int button) {
        Intent privacy = shadowOf(start).getNextStartedActivityForResult().intent;
        Activity notice = open(StartPrivacyActivity.class, privacy);
        notice.findViewById(button).performClick();
        shadowOf(start).receiveResult(privacy, shadowOf(notice).getResultCode(), null);
    }

    @Test
    public void startAsksConsentOnceThenRoutes() throws Exception {
        // With MyPrefsUrl cleared, the next assertion shows that StartActivity restored the URL
        // from the store file.
        prefs("MyPrefsUrl").edit().clear().commit();
        StartActivity start = open(StartActivity.class, null);
        assertEquals(url, ApiUrls.getBaseUrl(start));
        consent(start, R.id.bttnDecline);
        assertTrue(start.isFinishing());
        // Declining left no consent, so a new StartActivity asks again; accepting then routes to
        // login because no user is stored.
        consent(start = open(StartActivity.class, null), R.id.bttnAccept);
        assertTrue(next(start) instanceof ActivityLogin);
        // With consent given and a remembered user whose type is set, StartActivity goes straight
        // to the Dashboard without the notice or the login.
        prefs("MyPrefs").edit().putString("Username", "9876543210").putString("Usertype", "User").putString("Remember", "On").commit();
        assertTrue(next(open(StartActivity.class, null)) instanceof Dashboard);
    }

    @Test
    public void unreadableStoreShowsErrorAndGoesOn() {
        // A missing store file must still lead to a next screen, and the toast must name the file.
        System.setProperty("firestore.data", "no-such-store.json");
        assertNotNull(shadowOf(open(StartActivity.class, null)).getNextStartedActivity());
        assertTrue(toast().contains("no-such-store.json"));
    }

    @Test
    public void loginChecksFieldsAndPasswordThenStoresAccount() throws Exception {
        // Only the user name is given, so the password field gets the required error and no
        // request is sent.
        ActivityLogin login = submit(open(ActivityLogin.class, null), "9876543210");
        assertNotNull(login.fields[1].getError());
        submit(login, "9876543210", "wrong");
        // A wrong password produces the server's message as a toast and starts nothing, since
        // Status is not SUCCESS.
        assertEquals("Invalid user name or password", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        login.rememberCheck.setChecked(true);
        assertTrue(next(submit(login, "9876543210", "pass123")) instanceof Dashboard);
        // Checks that both the checkbox state and a value copied from the response were saved.
        assertEquals("On 250.00", prefs("MyPrefs").getString("Remember", null) + " " + prefs("MyPrefs").getString("Balance2", null));
    }

    @Test
    public void homeTabBrowsesPlansByCircle() throws Exception {
        Dashboard dashboard = dashboard("9876543210", "pass123");
        HomeFragment home = (HomeFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        home.numberText.setText("9000000001");
        home.getView().findViewById(R.id.bttnPlans).performClick();
        ActivityOffer offer = next(dashboard);
        idle(0);
        offer.stateSpinner.setSelection(1);
        idle(0);
        assertEquals("Data", offer.tabLayout.getTabAt(1).getText());
        offer.tabLayout.getTabAt(1).select();
        // instantiateItem returns the fragment for the current page; the idle lets it create its
        // view before the list is read.
        Object page = offer.viewPager.getAdapter().instantiateItem(offer.viewPager, offer.viewPager.getCurrentItem());
        idle(0);
        assertEquals("\u20b9 58  |  Existing plan\n3 GB", ((ListView) ((PlanFragment) page).getView()).getAdapter().getItem(0));
        shadowOf(offer).clickMenuItem(android.R.id.home);
        assertTrue(offer.isFinishing());
    }

    @Test
    public void failedPlansShowMessageAndOkCloses() {
        prefs("MyPrefs").edit().putString("Username", "9876543210").putString("Password", "pass123").commit();
        ActivityOffer offer = open(ActivityOffer.class, new Intent().putExtra("operator1", "Vi"));
        // For this operator, circle 2 has no plans on the local backend, and the dialog reports
        // this; OK finishes the screen.
        offer.stateSpinner.setSelection(2);
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No plans for this operator and circle", ((TextView) dialog.findViewById(R.id.tvDialogText)).getText());
        dialog.findViewById(R.id.buttonOk).performClick();
        assertTrue(offer.isFinishing());
        // With the server stopped, opening the screen again makes its fetch fail, and it shows the
        // Error toast.
        server.stop(0);
        open(ActivityOffer.class, new Intent());
        assertEquals("Error", toast());
    }

    @Test
    public void dashboardShowsAccountTabsAndKeptNotifications() throws Exception {
        Dashboard dashboard = dashboard("9876543210", "pass123");
        assertEquals("MAIN: \u20b9 1500.00\nDMR: \u20b9 250.00", dashboard.balanceText.getText().toString().trim());
        assertEquals("Asha Verma asha@example.com", dashboard.nameText.getText() + " " + dashboard.subtitleText.getText());
        String summary = ((TextView) shown(dashboard, R.id.navigation_dashboard)).getText().toString();
        assertTrue(summary.contains("User name: 9876543210\nAccount type: User\nMAIN balance: \u20b9 1500.00"));
        assertEquals(2, ((ListView) shown(dashboard, R.id.navigation_notifications)).getCount());
        // With the server stopped, the Notification screen's fetch fails, yet it still lists the
        // two rows that the tab stored earlier.
        server.stop(0);
        Notification notification = drawer(dashboard, R.id.nav_notifications);
        idle(0);
        assertEquals(2, ((ListView) notification.getSupportFragmentManager().getFragments().get(0).getView()).getCount());
        // An account type of User2 hides the dashboard tab on a freshly opened Dashboard.
        prefs("MyPrefs").edit().putString("Usertype", "User2").commit();
        Menu items = ((BottomNavigationView) open(Dashboard.class, null).findViewById(R.id.navigation)).getMenu();
        assertFalse(items.findItem(R.id.navigation_dashboard).isVisible());
    }

    @Test
    public void drawerWhatsAppAndLogout() throws Exception {
        Dashboard dashboard = dashboard("9876543210", "pass123");
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        dashboard.customToolbarView.findViewById(R.id.img).performClick();
        for (int i = 0; i < 40; i++) { // the drawer's slide, which drawing runs on a device
            idle(20);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(dashboard.findViewById(R.id.nav_view)));
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        // The chat image starts an intent whose data is a link built from the support number that
        // the login stored.
        dashboard.whatsappImage.performClick();
        assertEquals("http://api.whatsapp.com/send?phone=+919800000001", shadowOf(dashboard).getNextStartedActivity().getDataString());
        assertEquals(2, ((ListView) shown(dashboard, R.id.navigation_notifications)).getCount());
        drawer(dashboard, R.id.nav_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and keeps the preferences and stored notifications. Submit then
        // clears both, shows a toast, and moves to login while the dashboard finishes.
        dialog.findViewById(R.id.bttnCancel).performClick();
        assertFalse(dialog.isShowing() || dashboard.isFinishing() || prefs("MyPrefs").getAll().isEmpty());
        assertTrue(new RechargeDbHelper(dashboard).getAllRows().moveToFirst());
        dialog.findViewById(R.id.bttnSubmit).performClick();
        assertTrue(prefs("MyPrefs").getAll().isEmpty());
        assertFalse(new RechargeDbHelper(dashboard).getAllRows().moveToFirst());
        assertEquals("Logout successfully", toast());
        assertTrue(next(dashboard) instanceof ActivityLogin && dashboard.isFinishing());
    }

    @Test
    public void drawerScreens() throws Exception {
        Dashboard dashboard = dashboard("9876543210", "pass123");
        // An empty name is refused; a valid save closes EditProfile and updates the stored name.
        dashboard.editProfileLink.performClick();
        EditProfile profile = next(dashboard);
        assertNotNull(submit(profile, "", "asha@example.com").fields[0].getError());
        assertTrue(submit(profile, "Asha V", "asha@example.org").isFinishing());
        assertEquals("Asha V", prefs("MyPrefs").getString("Name", null));
        // The wrong-then-correct attempts show that the typed current password, not the stored
        // one, is sent.
        ChangePwd password = drawer(dashboard, R.id.nav_changepwd);
        assertNotNull(submit(password, "pass123").fields[1].getError());
        submit(password, "wrong", "secret9");
        assertEquals("Invalid user name or password", toast());
        submit(password, "pass123", "secret9");
        ChangePin pin = drawer(dashboard, R.id.nav_changepin);
        assertNotNull(submit(pin, "").fields[0].getError());
        submit(pin, "5678");
        assertEquals("PIN changed", toast());
        // These three drawer items open ActivityTermAndPrivacy screens, whose single TextView
        // holds the notice, the support line and the version text.
        assertEquals(dashboard.getString(R.string.privacy_notice), text(drawer(dashboard, R.id.nav_privacy_policy)));
        assertEquals("Support on WhatsApp: +919800000001", text(drawer(dashboard, R.id.nav_contact)));
        assertEquals("Recharge\nVersion 1.0", text(drawer(dashboard, R.id.nav_about)));
    }
}
