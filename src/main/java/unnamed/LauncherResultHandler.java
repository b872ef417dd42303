/*
 * Forwards results to whatever launcher the provider holds at call time, so a launcher set after
 * construction is still used.
 */
package unnamed;

import android.os.Parcelable;

public final class LauncherResultHandler extends ResultHandlerBase {

   public final LauncherProvider launcherProvider;
   @Override
   public final void deliverResult(Parcelable result, ResultCallback callback)
   {
      Launcher launcher = launcherProvider.launcher;
      if (launcher != null) {
         launcher.deliverResult(result, callback);
      } else {
         // With no launcher, the result is dropped after a warning.
         Checks.warn("Launcher has not been initialized");
      }
   }

   public LauncherResultHandler(LauncherProvider provider)
   {
      launcherProvider = provider;
   }
}
