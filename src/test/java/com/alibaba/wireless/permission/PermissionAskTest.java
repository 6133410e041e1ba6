/*
 * Builds the scan screen without the camera permission and follows the request it makes. The scan
 * screen starts PermissionAskActivity, which must resolve through the package manager. That screen
 * shows a rationale dialog whose positive button triggers the system request for CAMERA, and a
 * granted result finishes it. Setup drains the intents queued by the app start, so the first
 * intent read is the one the scan screen started.
 */
package com.alibaba.wireless.permission;

import android.Manifest;
import android.app.Application;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.ma.BaseMaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Without the camera permission the scan screen asks through PermissionAskActivity, a declared screen that asks the system. */
@RunWith(RobolectricTestRunner.class)
public class PermissionAskTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop screens the start opened
        }
    }

    @Test
    public void theScanScreenAsksForTheCameraThroughADeclaredScreen() {
        // Robolectric grants no runtime permission until grantPermissions is called, so the camera
        // check fails on creation.
        Robolectric.buildActivity(BaseMaActivity.class).setup();
        ShadowLooper.idleMainLooper();

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertNotNull("a permission screen starts", ask);
        assertEquals(PermissionAskActivity.class.getName(), ask.getComponent().getClassName());
        // resolveActivity returns null for a component absent from the manifest, so a non-null
        // result proves the screen is declared.
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(ask, 0));

        PermissionAskActivity asking = Robolectric.buildActivity(PermissionAskActivity.class, ask).setup().get();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the rationale shows", rationale);
        rationale.findViewById(R.id.positive_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The shadow keeps the last requestPermissions call, and its first requested permission
        // must be the camera.
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);

        // Granting in the shadow before the callback makes any later permission check agree with
        // the result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        asking.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(asking.isFinishing());
    }
}
