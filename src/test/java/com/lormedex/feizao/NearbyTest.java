/*
 * Robolectric tests of the main screen's nearby tab against the shared StandInServer, which setUp
 * refills with twelve users before each test. deviceAt feeds a GPS location to the application's
 * location manager, and openNearby taps the tab and returns its list. One test grants location
 * permission and checks order, paging and taps. The other starts without permission, denies the
 * system prompt, and follows the explanation dialog to the location settings and back.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.HomeTest.itemsOf;
import static com.lormedex.feizao.HomeTest.mainScreen;
import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.social.model.NearbyUser;
import com.lormedex.feizao.standin.StandInServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.reset();
        // Users due east of the device, user i at i * 0.01 degrees; user 3 is live in room 303.
        for (int i = 12; i >= 1; i--) {
            // Users are added farthest first, so the nearest-first order checked later cannot come
            // from insertion order; i % 2 + 1 gives 2 for odd i and 1 for even i.
            server.addNearbyUser("u" + i, "附近" + i, i % 2 + 1, 30.0, 120.0 + i * 0.01, i == 3 ? "303" : null);
        }
    }

    private void deviceAt(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The location goes through the application's location manager, so any page that asks
        // after this call gets these coordinates.
        shadowOf(manager).simulateLocation(location);
    }

    private RecyclerView openNearby(CalMainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(CalMainActivity.TAB_NEARBY).performClick();
        LoginTest.idle();
        return main.findViewById(R.id.recyclerView);
    }

    @Test
    public void withLocationNearbyUsersComeNearestFirstWithRefreshAndMore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        deviceAt(30.0, 120.0);
        CalMainActivity main = mainScreen(true);
        RecyclerView list = openNearby(main);
        // With twelve users and ten to a page, the first page holds u1 to u10 by distance.
        List<?> users = itemsOf(list, 10);
        assertEquals(10, users.size());
        assertEquals("附近1", ((NearbyUser) users.get(0)).nickname);
        assertEquals("附近10", ((NearbyUser) users.get(9)).nickname);
        assertEquals("30.0", server.last("/social/getUsersByLocation").getRequestUrl().queryParameter("lat"));
        String screen = AppDriver.screenText(main);
        // User 1 is 0.01 degrees of longitude east at latitude 30, about 111.3 km × cos 30° × 0.01
        // ≈ 0.96 km, which is the distance text the screen must show.
        assertTrue(screen, screen.indexOf("附近1\n") < screen.indexOf("附近2\n") && screen.contains("0.96km"));

        SmartRefreshLayout refresh = AppDriver.view(main, R.id.refresh_layout);
        // Loading more asks for page 2, which adds the last two users for 12. The refresh then
        // asks for page 1 again and replaces the list with 10.
        refresh.autoLoadmore();
        until(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("2", server.last("/social/getUsersByLocation").getRequestUrl().queryParameter("page"));
        // The load has to end before the refresh starts, so the page-1 request is the last one
        // recorded when it is checked.
        until(() -> !refresh.isLoading());
        refresh.autoRefresh();
        until(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("1", server.last("/social/getUsersByLocation").getRequestUrl().queryParameter("page"));

        // Position 0 is u1, who is not live, so the tap opens the profile. Position 2 is u3, live
        // in room 303, so that tap opens the room with via set to loc.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginNavigator.ACTION_USER_INFO, profile.getAction());
        assertEquals("u1", profile.getStringExtra("uid"));
        LoginTest.idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginNavigator.ACTION_LIVE_ROOM, room.getAction());
        assertEquals("303", room.getStringExtra("rid"));
        assertEquals("loc", room.getStringExtra("via"));

        // Waits until the server has been told, under the source loc, that u1 was shown.
        until(() -> server.coversReported("loc").contains("u1"));
    }

    @Test
    public void withoutPermissionTheExplanationLeadsToTheLocationSettingsAndTheUsersLoadOnReturn() {
        server.addAnchor(101, "主播", "杭州", 10, 10, true);
        CalMainActivity main = mainScreen(true);
        openNearby(main);
        // The system's part: the permission library's bridge page asks, and the user denies.
        until(() -> LoginTest.started(main, BridgeActivity.class));
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(bridge).getLastRequestedPermission();
        // The denial goes back with one PERMISSION_DENIED per permission asked, under the request
        // code the bridge page used.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        bridge.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.check_location_permission), LoginTest.text(dialog, R.id.tv_dialog_message));
        LoginTest.click(dialog, R.id.btn_dialog_positive);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The user turns location on there and comes back.
        deviceAt(30.0, 120.0);
        // The settings page comes back as RESULT_CANCELED and the list still loads from the
        // location placed just before, so the reload on return does not depend on the result code.
        shadowOf(main).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        List<?> users = itemsOf(main.findViewById(R.id.recyclerView), 10);
        assertEquals("附近1", ((NearbyUser) users.get(0)).nickname);
    }
}
