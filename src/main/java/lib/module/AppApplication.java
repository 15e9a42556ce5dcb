/*
 * Application subclass with no overrides; every lifecycle callback is inherited unchanged.
 */
package lib.module;

import android.app.Application;

public class AppApplication extends Application {
}
