package service.store;

import android.app.Activity;
import android.net.Uri;

/**
 * STAND-IN for the app store's product page. It opens nothing; it only records the page asked
 * for.
 */
public final class StorePage {
    private static Uri lastOpened;

    private StorePage() {
    }

    public static void open(Activity activity, Uri page) {
        lastOpened = page;
    }

    public static Uri getLastOpened() {
        return lastOpened;
    }
}
