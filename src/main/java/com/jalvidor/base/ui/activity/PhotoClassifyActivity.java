/*
 * Lets the user pick pictures from a grid of the device's images, newest first. launchForResult
 * passes the earlier picks, a limit and a row position. onCreate sets up the title count, the grid
 * adapter and the tap toggle. It then loads image paths from MediaStore once read permission is
 * held or granted. The selected list drives the adapter's check marks and the tap handler, and the
 * Done button returns it with the position.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.locale.TitlebarClickListener;
import com.jalvidor.base.ui.adapter.AdapterViewHolder;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to a given number of the device's pictures (MediaStore); returns their file paths as
 * "image_urls", the ones chosen before included.
 */
public class PhotoClassifyActivity extends TitlebarActivity {

    /**
     * Image file paths in the order MediaStore returned them, filled by loadPhotos.
     */
    private final List<String> photos = new ArrayList<>();
    /**
     * Paths chosen so far, starting with those passed in; Done returns this list.
     */
    private ArrayList<String> selected;
    /**
     * Most paths that may be chosen, 9 when the caller passes none.
     */
    private int max;
    private BaseListAdapter<String> adapter;

    public static void launchForResult(Activity activity, ArrayList<String> selected, int requestCode, int max) {
        launchForResult(activity, selected, requestCode, max, 0, 0);
    }

    /** position (the list row the pictures are for) comes back as "multiple_choose_item_pos"; imageType is not used. */
    public static void launchForResult(Activity activity, ArrayList<String> selected, int requestCode, int max, int imageType, int position) {
        Intent intent = new Intent(activity, PhotoClassifyActivity.class);
        intent.putExtra("multiple_choose_item_pos", position);
        intent.putStringArrayListExtra("selected", selected);
        intent.putExtra("max", max);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_classify);
        selected = getIntent().getStringArrayListExtra("selected");
        if (selected == null) {
            selected = new ArrayList<>();
        }
        max = getIntent().getIntExtra("max", 9);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.done);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                // Done always answers RESULT_OK, even with an empty or unchanged choice, and
                // echoes back the row position the caller passed.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("image_urls", selected)
                        .putExtra("multiple_choose_item_pos", getIntent().getIntExtra("multiple_choose_item_pos", 0)));
                finish();
                return true;
            }
        });
        showCount();
        // Thumbnail edge of 110 dp in pixels, e.g. 330 at density 3.0, used to decode each cell's
        // bitmap.
        final int size = (int) (110 * getResources().getDisplayMetrics().density);
        adapter = new BaseListAdapter<String>(photos) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_photo_classify;
            }

            @Override
            protected void bindView(AdapterViewHolder holder, String path, int position) {
                // Each bind decodes the thumbnail from the file again.
                holder.findImageView(R.id.photo_image).setImageBitmap(ImageUtil.decodeThumbnail(path, size));
                holder.findView(R.id.photo_check).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            }
        };
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        grid.setEmptyView(findViewById(R.id.photo_empty));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // A tap removes a chosen path, or else adds it if fewer than max are chosen. With
                // max 3 and 3 chosen, a fourth pick shows the limit toast and changes nothing.
                if (!selected.remove(path)) {
                    if (selected.size() >= max) {
                        ToastUtil.showToast(context, getString(R.string.photo_classify_max, max));
                        return;
                    }
                    selected.add(path);
                }
                showCount();
                adapter.notifyDataSetChanged();
            }
        });
        // Android 13 (TIRAMISU) and later read images under READ_MEDIA_IMAGES; earlier versions
        // need READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            // The reply loads photos whenever the first result is a grant; a denial leaves the
            // grid on its empty view.
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        // Only the DATA column, the file path, is read, newest added first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        // The adapter is notified even with no cursor; an empty list leaves the empty view in
        // place.
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        // The title shows the chosen count and the limit, e.g. 2 and 9.
        setTitle(getString(R.string.photo_classify_title, selected.size(), max));
    }
}
