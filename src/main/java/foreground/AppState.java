/*
 * Tells whether this app's own process is at foreground importance, by scanning the running
 * processes that ActivityManager reports.
 */
package foreground;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class AppState {

    /**
     * True when this app's own process runs at foreground importance.
     */
    public static final boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The list can be null when no processes are reported; that counts as not foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches on a process name equal to the package name, so a process under any other
            // name never counts.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}
