// Small working replacement for ImagePicker (com.lzy.imagepicker), not served by the registry:
// only the members this app calls. The screen that lists the device's images (MediaStore), newest
// first, lets the user check up to ImagePicker's select limit (or take a photo) and returns them as
// ImagePicker.EXTRA_RESULT_ITEMS with result code ImagePicker.RESULT_CODE_ITEMS.
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannolor.android.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists every image in one grid, with no folder list, preview screen or crop step. ImagePicker's
 * own grid lets the user switch image folders and open a preview of the picks. Here a pick always
 * returns the checked list as it stands.
 */
public class ImageGridActivity extends Activity {

    private static final int REQUEST_READ = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final int REQUEST_TAKE_PHOTO = 3;

    private final List<ImageItem> images = new ArrayList<ImageItem>();
    private final ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
    private ImagePicker picker;
    private Button doneButton;
    private TextView emptyView;
    private GridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_grid);
        picker = ImagePicker.getInstance();
        doneButton = (Button) findViewById(R.id.imagepicker_done);
        emptyView = (TextView) findViewById(R.id.imagepicker_empty);
        findViewById(R.id.imagepicker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        GridView grid = (GridView) findViewById(R.id.imagepicker_grid);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (picker.isShowCamera() && position == 0) {
                    takePhoto();
                } else {
                    toggle(adapter.getItem(position));
                }
            }
        });
        updateDoneButton();

        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reads the paths of the device's images, newest first. */
    private void loadImages() {
        images.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    if (path != null && new File(path).exists()) {
                        ImageItem item = new ImageItem();
                        item.path = path;
                        images.add(item);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void toggle(ImageItem item) {
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, getString(R.string.imagepicker_limit, picker.getSelectLimit()),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(item);
        }
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        doneButton.setEnabled(!selected.isEmpty());
        doneButton.setText(selected.isEmpty() ? getString(R.string.imagepicker_done)
                : getString(R.string.imagepicker_done_count, selected.size(), picker.getSelectLimit()));
    }

    private void returnSelection() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<ImageItem>(selected));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    private void takePhoto() {
        if (selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, getString(R.string.imagepicker_limit, picker.getSelectLimit()),
                    Toast.LENGTH_SHORT).show();
        } else if (!hasPermission(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            // No EXTRA_OUTPUT is set, so by Android's rule the camera returns only a small bitmap
            // in the "data" extra, and that bitmap is what onActivityResult saves as the photo.
            // ImagePicker's own camera step gives the camera a file to write the full-size picture
            // to.
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (capture.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(capture, REQUEST_TAKE_PHOTO);
            } else {
                Toast.makeText(this, R.string.imagepicker_no_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_READ) {
            if (granted) {
                loadImages();
            } else {
                Toast.makeText(this, R.string.imagepicker_no_permission, Toast.LENGTH_SHORT).show();
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION && granted) {
            takePhoto();
        }
    }

    /** The camera hands back its picture; it is saved as a file and returned with the checked ones. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != RESULT_OK || data == null
                || data.getExtras() == null) {
            return;
        }
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) {
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.imagepicker_save_failed, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        selected.add(item);
        returnSelection();
    }

    /** The photo tile (when shown) and then one cell per image. */
    private class GridAdapter extends BaseAdapter {

        private int offset() {
            return picker.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getCount() {
            return images.size() + offset();
        }

        @Override
        public ImageItem getItem(int position) {
            return position < offset() ? null : images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView;
            if (cell == null) {
                cell = getLayoutInflater().inflate(R.layout.imagepicker_grid_item, parent, false);
            }
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3
                    : getResources().getDisplayMetrics().widthPixels / 3;
            cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
            ImageView image = (ImageView) cell.findViewById(R.id.imagepicker_item_image);
            TextView label = (TextView) cell.findViewById(R.id.imagepicker_item_label);
            CheckBox check = (CheckBox) cell.findViewById(R.id.imagepicker_item_check);
            ImageItem item = getItem(position);
            if (item == null) {
                image.setImageDrawable(null);
                label.setVisibility(View.VISIBLE);
                check.setVisibility(View.GONE);
            } else {
                label.setVisibility(View.GONE);
                check.setVisibility(View.VISIBLE);
                check.setChecked(selected.contains(item));
                ImageLoader loader = picker.getImageLoader();
                if (loader != null) {
                    loader.displayImage(ImageGridActivity.this, item.path, image, size, size);
                }
            }
            return cell;
        }
    }
}
