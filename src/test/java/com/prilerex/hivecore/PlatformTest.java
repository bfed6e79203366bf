/*
 * Checks that Product reads the app's identity and metadata from the installed package, and that
 * Platform reports device facts from Build. The HiveCoreInitProvider authority is resolved first
 * so that the core has its context. The expected identifiers are those of the package that
 * Robolectric loads.
 */
package com.prilerex.hivecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Test
    public void deviceAndAppInfoComeFromThePackage() {
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();

        Product product = Product.INSTANCE;
        assertEquals("com.lormerix.ootpbaseballgo", product.getAppIdentifier());
        assertEquals("1.0", product.getBuildVersion());
        assertEquals(1, product.getAppVersionCode());
        // The name is compared with the string behind the application's labelRes, so it follows
        // the label resource.
        assertEquals(app.getString(app.getApplicationInfo().labelRes), product.getApplicationName());
        // Meta-data that does not exist gives null rather than an exception.
        assertNull(product.getValue("no.such.meta-data"));

        Platform platform = Platform.INSTANCE;
        // Platform reports the fixed code "A".
        assertEquals("A", platform.getPlatform());
        assertEquals(Build.VERSION.SDK_INT, platform.getOsAPILevel());
        assertEquals(Build.MODEL, platform.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, platform.getOsVersion());
        // Without the phone permission the number is not read.
        assertFalse(platform.isGrantedPermission(Manifest.permission.READ_PHONE_STATE));
        assertNull(platform.getMdn());
        // No advertising id without Play services, and never on the main thread.
        assertNull(platform.getAdvertisingId());
    }
}
