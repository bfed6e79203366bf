/*
 * Tests permission handling from a game activity that is launched fresh before each test. One test
 * checks that AuthV4Impl setup starts the permission screen with the check-permission action, and
 * that the screen lists one row naming Phone. Another fakes the requested permissions and checks
 * both the data PermissionImpl builds and a CheckPermissionLayoutV2 built afterward. The last
 * drives sharing and a runtime permission request through the shadow activity and feeds back their
 * results. Callbacks append to lists that are then compared whole, so the count and order of
 * callback calls matter.
 */
package com.galvivo.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.Permission;
import com.galvivo.PlatformHelper;
import com.galvivo.ResultAPI;
import com.galvivo.auth.UserAgreeDialog;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.platformhelper.PlatformHelperImpl;
import com.galvivo.platformhelper.PlatformShare;
import com.galvivo.ui.Resource;
import com.lormerix.ootpbaseballgo.ootpbaseballgo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Jobs 12 and 13: the permission information data and screen; sharing and runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * shadowOf(game) reads the activities, results and permission requests this activity started.
     */
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(ootpbaseballgo.class).setup().get();
    }

    @Test
    public void setupsPermissionScreenListsThePhonePermission() {
        AuthV4Impl.INSTANCE.setup(null);
        // Idling the main looper runs the posted work, so the screen launch is recorded before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(CheckPermission.INSTANCE.getCHECK_PERMISSION_ACTION(), intent.getAction());
        // The screen is built from the very intent the game started, so it gets the same action
        // and extras.
        Activity screen = Robolectric.buildActivity(UserAgreeDialog.class, intent).setup().get();
        LinearLayout rows = screen.findViewById(Resource.INSTANCE.getViewId(game, "hive_permission_scroll_content_linear"));
        assertEquals(1, rows.getChildCount());
        TextView row = rows.getChildAt(0).findViewById(Resource.INSTANCE.getViewId(game, "hive_permission_string_text_view"));
        assertTrue(row.getText().toString(), row.getText().toString().contains("Phone"));
    }

    @Test
    public void deniedPermissionsAreDescribedOnTheInformationScreen() {
        // Replaces the package's requested permissions with camera, phone numbers and internet.
        // The list assertions below expect only Camera and Phone entries.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).requestedPermissions =
                new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.INTERNET};
        List<Object> answer = new ArrayList<>();
        // The callback must run before requestPermissionViewData returns, because answer is read
        // right after with no wait.
        PermissionImpl.INSTANCE.requestPermissionViewData((result, data) -> {
            answer.add(result);
            answer.add(data);
        });
        assertTrue(((ResultAPI) answer.get(0)).isSuccess());
        Permission.PermissionViewData data = (Permission.PermissionViewData) answer.get(1);
        assertEquals("APP PERMISSIONS", data.getContents());
        List<String> groups = new ArrayList<>();
        // Each unit becomes "category title"; for example the camera unit gives "Camera Camera".
        // Sorting makes the check independent of the order the units come back in.
        for (Permission.PermissionViewUnitData unit : data.getPermissions()) groups.add(unit.getPermissionCategory() + " " + unit.getTitle());
        groups.sort(null);
        assertEquals(List.of("Camera Camera", "Phone Phone"), groups);
        assertEquals(Permission.PermissionCategory.Common, data.getCommons().get(0).getPermissionCategory());
        assertTrue(PermissionImpl.INSTANCE.hasCalledRequestPermissionViewData());

        List<String> finished = new ArrayList<>();
        // The layout is created directly with a callback that records "finished". Its two rows
        // match the two groups above, and the main button must call the callback exactly once.
        CheckPermissionLayoutV2 screen = new CheckPermissionLayoutV2(game, () -> finished.add("finished"));
        LinearLayout rows = screen.findViewById(Resource.INSTANCE.getViewId(game, "hive_permission_scroll_content_linear"));
        assertEquals(2, rows.getChildCount());
        screen.findViewById(Resource.INSTANCE.getViewId(game, "hive_permission_dialog_main_button")).performClick();
        assertEquals(List.of("finished"), finished);
    }

    @Test
    public void shareAndPermissionRequestsReportTheirResults() {
        List<String> results = new ArrayList<>();
        PlatformHelperImpl.INSTANCE.share(new PlatformShare(PlatformShare.SHARE_TEXT, "Subject", "Come play", null),
                isSuccess -> results.add("shared " + isSuccess));
        // share launches a chooser for a result, and the send intent sits in its EXTRA_INTENT.
        // Returning RESULT_OK to the chooser makes the share callback report true.
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come play", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        PlatformHelperImpl.INSTANCE.requestUserPermissions(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                (result, granted, denied) -> results.add(result.getCode() + " " + granted + " " + denied));
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(CheckPermission.INSTANCE.getCHECK_PERMISSION_REQUEST_CODE(), request.requestCode);
        // Granting CAMERA on the shadow application lines the system state up with the grant and
        // deny array passed to onRequestPermissionsResult. The looper is idled before results is
        // read.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // The request still reports Success although one permission was denied, listing CAMERA as
        // granted and RECORD_AUDIO as denied.
        assertEquals(List.of("shared true", "Success [android.permission.CAMERA] [android.permission.RECORD_AUDIO]"), results);
    }
}
