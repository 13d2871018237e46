/*
 * Reads the backend base URL kept in MyPrefsUrl, or an empty string when none is stored.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

public class ApiUrls {
    public static String getBaseUrl(Context context) {
        return context.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).getString("Url", "");
    }
}
