/*
 * Covers the two device pickers, with Device.setUp run before each test and Device.Places
 * installed as a shadow. The photo test adds three photos, preselects the first and sets the limit
 * to two. It then checks the toast when one photo too many is tapped, the title count and the
 * returned list. The location tests open the place list and poll until places arrive or about a
 * second passes. They then check the tapped place's result extras, or the empty view when the
 * location permission is denied.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.run.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The device pickers: PhotoClassifyActivity (gallery) and WeiboLocationActivity (places). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Places.class)
public class PickersTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void photoPickerReturnsTheChosenPicturesUpToItsLimit() throws Exception {
        String first = Device.addPhoto("1.jpg", 0xFFFF0000).getPath();
        Device.addPhoto("2.jpg", 0xFF00FF00);
        String third = Device.addPhoto("3.jpg", 0xFF0000FF).getPath();
        PhotoClassifyActivity picker = Robolectric.buildActivity(PhotoClassifyActivity.class, new Intent()
                .putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList(first))).putExtra("max", 2)).setup().get();
        // Tapping position 2 brings the choice to two with the preselected photo, so tapping
        // position 1 next exceeds max and only raises the toast.
        click(picker, R.id.photo_grid, 2);
        click(picker, R.id.photo_grid, 1);
        assertEquals(picker.getString(R.string.photo_classify_max, 2), ShadowToast.getTextOfLatestToast());
        assertEquals("Pictures (2/2)", picker.getTitle().toString());

        picker.findViewById(R.id.titlebar_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result keeps the order of choosing: the preselected picture first, then the one
        // tapped.
        assertEquals(Arrays.asList(first, third), shadowOf(picker).getResultIntent().getStringArrayListExtra("image_urls"));
    }

    @Test
    public void locationReturnsTheTappedPlace() throws Exception {
        WeiboLocationActivity places = open("", "0", "0");
        click(places, R.id.place_list, 1);
        Intent result = shadowOf(places).getResultIntent();
        assertEquals("Central Library", result.getStringExtra("title"));
        assertEquals("3 Book Street, Springfield", result.getStringExtra("sub_title"));
        // The coordinates come back as strings; they are parsed and compared with a tolerance of
        // 1e-9 against offsets from the device position.
        assertEquals(Device.LATITUDE + 0.001, Double.parseDouble(result.getStringExtra("lat")), 1e-9);
        assertEquals(Device.LONGITUDE - 0.001, Double.parseDouble(result.getStringExtra("lng")), 1e-9);
    }

    @Test
    public void deniedLocationShowsNoPlaces() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        WeiboLocationActivity places = open("", "0", "0");
        // The denial is delivered by calling the permission callback directly rather than through
        // a dialog.
        places.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, places.findViewById(R.id.empty_no_data).getVisibility());
        assertEquals(0, ((AdapterView<?>) places.findViewById(R.id.place_list)).getCount());
    }

    /** Opens the place list and waits (up to a second) for the places around the device. */
    private static WeiboLocationActivity open(String title, String lng, String lat) throws InterruptedException {
        WeiboLocationActivity activity = Robolectric.buildActivity(WeiboLocationActivity.class, new Intent()
                .putExtra("title", title).putExtra("lng", lng).putExtra("lat", lat)).setup().get();
        // Up to 50 rounds of a 20 ms sleep and a main-looper idle, about one second. It stops as
        // soon as the list has any item and returns anyway if none came, as in the denied case.
        for (int i = 0; i < 50 && ((AdapterView<?>) activity.findViewById(R.id.place_list)).getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void click(Activity activity, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        // getChildAt(position) assumes the list shows its first row at the top, so the position
        // equals the child index.
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
