package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemHelper {

    /**
     * A VIEW intent that opens link inside this app, or null for an empty link.
     */
    public static Intent getDeepLinkIntent(Context context, String link) {
        if (StringHelper.isEmptyString(link)) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.getPackageName());
    }
}
