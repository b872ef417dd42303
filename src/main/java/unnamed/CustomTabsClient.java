/*
 * Finds a browser package that offers a Custom Tabs service, and opens sessions with an already
 * bound service. The static lookup resolves the default handler of an http VIEW intent, then asks
 * the package manager whether that package also answers the Custom Tabs service action. newSession
 * wraps the caller's callback in a stub and registers it with the held service. It returns a
 * session bundling service, stub and component only when registration succeeds.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

public final class CustomTabsClient {
    public final ComponentName b;
    public final ICustomTabsService a;

    /**
     * Returns the default browser's package only when it exports the Custom Tabs service, else
     * null. With no default handler the list stays empty, the loop never runs, and null follows.
     */
    public static String a(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<String> packageNames = new ArrayList();
        // Only the default browser is checked for Custom Tabs support
        ResolveInfo intent = packageManager.resolveActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://")), 0);
        if(intent != null) {
            String package_name = intent.activityInfo.packageName;
            packageNames = new ArrayList(packageNames.size() + 1);
            packageNames.add(package_name);
        }
        Intent service_intent = new Intent("android.support.customtabs.action.CustomTabsService");
        int index = 0;
        for(int size = packageNames.size(); index < size; index += 1) {
            String package_name = (String)packageNames.get(index);
            service_intent.setPackage(package_name);
            if(packageManager.resolveService(service_intent, 0) != null) {
                return package_name;
            }
        }

        // From API 30, package visibility rules can hide other packages from these queries, so the
        // warning points to the manifest queries element.
        if(Build.VERSION.SDK_INT >= 30) {
            Log.w("CustomTabsClient", "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName.");
        }
        return null;
    }

    public CustomTabsClient(ICustomTabsService server, ComponentName componentName) {
        this.a = server;
        this.b = componentName;
    }

    public final CustomTabsSession newSession(CustomTabsCallback callback) {
        ICustomTabsService server = a;
        CallbackStub stub = new CallbackStub(callback);
        try {
            // A false reply and a RemoteException both give null, so callers must handle a missing
            // session.
            if(!((CustomTabsServiceStub)server).newSession(stub)) {
                return null;
            }
        } catch(RemoteException e) {
            return null;
        }
        return new CustomTabsSession(server, stub, b);
    }
}
