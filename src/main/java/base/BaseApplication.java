package base;

import android.app.Application;

/**
 * The older version's application base, which its Application class Manager extends. It adds
 * nothing to Application.
 */
public abstract class BaseApplication extends Application {
}
