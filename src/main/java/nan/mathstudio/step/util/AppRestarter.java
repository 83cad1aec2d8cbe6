package nan.mathstudio.step.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app afresh when a screen finds its state gone: the launcher activity in a new task,
 * then the process ends so every static cache is rebuilt.
 */
public final class AppRestarter {
    private AppRestarter() {
    }

    public static void restartApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(Intent.makeRestartActivityTask(launch.getComponent()));
        Runtime.getRuntime().exit(0);
    }
}
