/*
 * Shows the app name and, when the lookup of its own package succeeds, its version name on the
 * text screen inherited from ActivityTermAndPrivacy.
 */
package com.mobile.androidapprecharge;

import android.content.pm.PackageManager;

import com.digirecharge.app.R;

public class AboutUs extends ActivityTermAndPrivacy {
    @Override
    CharSequence screenText() {
        try {
            return getString(R.string.app_name) + "\nVersion " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return getString(R.string.app_name);
        }
    }
}
