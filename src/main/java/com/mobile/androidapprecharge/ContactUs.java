/*
 * Shows the support number that the login saved under the whatsapp key, prefixed with a plus sign.
 */
package com.mobile.androidapprecharge;

public class ContactUs extends ActivityTermAndPrivacy {
    @Override
    CharSequence screenText() {
        return "Support on WhatsApp: +" + getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("whatsapp", "");
    }
}
