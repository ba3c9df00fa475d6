/*
 * Lets the user pick a nearby place and hands it back to the caller through setResult. Rows show
 * each Address's title and first address line, with a check mark on the row matching the title and
 * subtitle passed in. loadPlaces takes the newest last-known location from the enabled providers,
 * or otherwise the lat and lng extras. It geocodes that point on a background thread for up to ten
 * addresses and fills the list on the main thread. Location permission is requested first if it is
 * not held.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.adapter.AdapterViewHolder;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places around the device's last known location (or around the place chosen before)
 * and returns the one tapped: "title", "sub_title", "lng" and "lat".
 */
public class WeiboLocationActivity extends TitlebarActivity {

    /**
     * Read by the adapter and by the click handler, where a row position indexes it. Additions
     * happen only inside runOnUiThread.
     */
    private final List<Address> places = new ArrayList<>();
    private BaseListAdapter<Address> adapter;
    private EmptyEmbeddedContainer emptyContainer;

    public static void start(Activity activity, int requestCode, String title, String lng, String lat, String subTitle) {
        Intent intent = new Intent(activity, WeiboLocationActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sub_title", subTitle);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_location);
        setTitle(R.string.weibo_location_title);
        // Key of the place chosen before, built exactly like each row's key in bindView, so the
        // two can be compared with equals.
        final String chosen = getIntent().getStringExtra("title") + "\n" + getIntent().getStringExtra("sub_title");
        adapter = new BaseListAdapter<Address>(places) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_weibo_location;
            }

            @Override
            protected void bindView(AdapterViewHolder holder, Address place, int position) {
                holder.findTextView(R.id.place_title).setText(title(place));
                holder.findTextView(R.id.place_subtitle).setText(place.getAddressLine(0));
                // The check mark shows only on a row whose title(place) and first address line
                // both equal the title and sub_title passed in.
                holder.findView(R.id.place_check).setVisibility(
                        chosen.equals(title(place) + "\n" + place.getAddressLine(0)) ? View.VISIBLE : View.GONE);
            }
        };
        ListView list = (ListView) findViewById(R.id.place_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address place = places.get(position);
                // Coordinates go back as strings, the same form start takes, so a caller can pass
                // the result back in on the next launch.
                setResult(RESULT_OK, new Intent().putExtra("title", title(place))
                        .putExtra("sub_title", place.getAddressLine(0))
                        .putExtra("lng", String.valueOf(place.getLongitude()))
                        .putExtra("lat", String.valueOf(place.getLatitude())));
                finish();
            }
        });
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.weibo_location_none));
        // The list starts in the loading style. It later switches to no-data or normal once
        // loading ends or permission is refused.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        // If permission is already held, places load at once. Otherwise the user's answer arrives
        // in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            loadPlaces();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, which is the coarse permission given the order of the
        // requested array. An empty result array counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPlaces();
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        }
    }

    private static String title(Address place) {
        // A place with a null or empty feature name is titled by its first address line. The row
        // and the returned title use the same rule.
        return TextUtils.isEmpty(place.getFeatureName()) ? place.getAddressLine(0) : place.getFeatureName();
    }

    @SuppressWarnings("MissingPermission")
    private void loadPlaces() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // getProviders(true) lists only enabled providers. The loop keeps the location with the
        // largest getTime. For example, a reading at time 2000 beats one at 1000.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        final double lat;
        final double lng;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        } else {
            // With no last-known location, the coordinates passed by the caller are used. parse
            // turns a missing or malformed value into 0.
            lat = parse(getIntent().getStringExtra("lat"));
            lng = parse(getIntent().getStringExtra("lng"));
        }
        // 0,0 is taken to mean no position. A missing extra and a location exactly at 0,0 both end
        // in the no-data view.
        if (lat == 0 && lng == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            return;
        }
        // getFromLocation blocks while it looks the point up, so it runs on a new thread. The
        // results come back through runOnUiThread because places and the adapter are touched on
        // the main thread.
        final Geocoder geocoder = new Geocoder(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found;
                try {
                    found = geocoder.getFromLocation(lat, lng, 10);
                } catch (IOException e) {
                    // An I/O failure is treated as no results: nothing is added and the view shows
                    // no-data.
                    found = null;
                }
                final List<Address> result = found;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            places.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                        // Decided from places after the add. For example, zero results leave the
                        // no-data text that was set in onCreate.
                        emptyContainer.setType(places.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                                : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    }
                });
            }
        }).start();
    }

    private static double parse(String value) {
        try {
            // Double.parseDouble throws NumberFormatException on bad text. Null and bad text both
            // give 0, which loadPlaces reads as no position.
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
