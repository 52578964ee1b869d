/*
 * Sets up the test Application: it reports a Dalvik VM name, then loads each ContentProvider the
 * package declares by class name, builds it with its no-argument constructor and attaches it to
 * this Application, all before the base onCreate runs.
 */
package com.ixtetec.mobile.dionysos.mpsi;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.ContentProvider;

/**
 * Robolectric creates no manifest ContentProviders; TedPermission gets its Context from its
 * provider, so this test-side Application creates the declared providers first, as Android does.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        // Retrofit hands its callbacks to the main looper only on a "Dalvik" VM, as on a device
        System.setProperty("java.vm.name", "Dalvik");
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
            }
        } catch (Exception e) {
            // A provider that can't be loaded, built or attached stops startup here.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
