package com.jalvidor.base.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The device's part that Robolectric lacks (not a test): a gallery (MediaStore answering with the
 * pictures in the Pictures folder), a camera that answers ACTION_IMAGE_CAPTURE, and a last known
 * location with places around it (the Places shadow, given in @Config(shadows = ...)), and a media player
 * that plays the media it is told of (addMedia).
 */
public class Device {

    /**
     * The simulated fix. The geocoder below places its answers relative to whatever point it is
     * asked about.
     */
    public static final double LATITUDE = 31.2304;
    public static final double LONGITUDE = 121.4737;

    /** Grants the permissions the app asks for, gives it free space and a gallery, and sets the location. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so no permission prompt appears. Both storage permissions are listed
        // because newer and older Android levels check different ones.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Queries to the media store authority reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // 1,048,576 blocks, half of them (524,288) free and available.
        ShadowStatFs.registerStats(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), 1 << 20, 1 << 19, 1 << 19);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        // Stamped now, so the fix counts as fresh.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** The platform's media player plays this address as a clip of durationMs (ready 200 ms after it is asked). */
    public static void addMedia(String url, int durationMs) {
        // The second figure is the delay, in ms, before the player reports it is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 200));
    }

    /** Puts a photo (one colour, 640x480) in the device's Pictures folder and returns it. */
    public static File addPhoto(String name, int color) throws IOException {
        // The same folder Gallery lists. A photo with an existing name replaces that file.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            photo(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The camera app: writes a photo where the capture intent asks and returns RESULT_OK. */
    public static void answerCamera(Activity activity, Intent capture, int color) throws IOException {
        // The capture intent must carry EXTRA_OUTPUT. Writing through the content resolver lets it
        // be a content URI.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent, since the photo is already at EXTRA_OUTPUT. The result goes straight to
        // the activity, outside AppRun's start tracking.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** MediaStore's images: the files of the Pictures folder, by name. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    cursor.addRow(new Object[]{file.getAbsolutePath()});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's geocoder: three places around any point. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected java.util.List<Address> getFromLocation(double latitude, double longitude, int max) {
            String[][] places = {
                    {"Riverside Training Centre", "12 River Road, Springfield"},
                    {"Central Library", "3 Book Street, Springfield"},
                    {"City Hall", "1 Main Square, Springfield"}};
            java.util.List<Address> found = new ArrayList<>();
            for (int i = 0; i < places.length && i < max; i++) {
                Address address = new Address(Locale.US);
                address.setFeatureName(places[i][0]);
                address.setAddressLine(0, places[i][1]);
                address.setLatitude(latitude + 0.001 * i);
                address.setLongitude(longitude - 0.001 * i);
                found.add(address);
            }
            return found;
        }
    }
}
