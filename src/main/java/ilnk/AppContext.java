/*
 * Keeps two process-wide static values, the application instance and a Class reference, behind
 * plain static getters and setters; each stays null until its setter is called.
 */
package ilnk;

import android.app.Application;

public class AppContext extends Application {

    private static AppContext context;

    public static AppContext getContext() {
        return context;
    }

    public static void setContext(AppContext context) {
        AppContext.context = context;
    }

    private static Class<?> NotifyDestActivity;

    public static Class<?> getNotifyDestActivity() {
        return NotifyDestActivity;
    }

    public static void setNotifyDestActivity(Class<?> notifyDestActivity) {
        NotifyDestActivity = notifyDestActivity;
    }
}
