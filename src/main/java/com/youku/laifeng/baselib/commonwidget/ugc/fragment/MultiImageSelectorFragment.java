/*
 * Reads device pictures from the MediaStore into two parallel lists of paths and content URIs that
 * share an index. It shows them in a three-column GridView whose position 0 is a camera cell, so
 * picture i sits at position i + 1. A picture tap passes the path and URI to the host's Callback.
 * A camera tap starts the system camera from the host activity, whose result comes back through
 * onActivityResult, where the shot is saved to a file and reported through onCameraShot. The lists
 * are refilled each time the view is created.
 */
package com.youku.laifeng.baselib.commonwidget.ugc.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the pictures on the device, newest first, behind a camera cell. In single mode
 * ("select_count_mode" 0, the only one the app uses) a tap hands the picture to the host activity,
 * which implements Callback. The host passes its activity results on to onActivityResult.
 */
public class MultiImageSelectorFragment extends Fragment {

    /**
     * Request code of the camera intent, checked again when the result arrives.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int COLUMNS = 3;

    public interface Callback {
        void onSingleImageSelected(String path, Uri uri);

        void onCameraShot(String path, Uri uri);
    }

    private Callback mCallback;
    private final List<String> mPaths = new ArrayList<String>();
    private final List<Uri> mUris = new ArrayList<Uri>();

    public static MultiImageSelectorFragment newInstance(Bundle args) {
        MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Callback; any other host fails here with a ClassCastException.
        mCallback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(COLUMNS);
        // Loaded before the adapter is attached, so the grid's first count already includes every
        // picture.
        loadImages();
        // Square cells a third of the screen wide, e.g. 360 px each on a 1080 px screen.
        final int size = UIUtil.getScreenWidth(getActivity()) / COLUMNS;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra item for the camera cell at position 0.
                return mPaths.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position == 0 ? null : mPaths.get(position - 1);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                // Two view types keep recycled views apart, so the casts of convertView below get
                // a TextView for position 0 and an ImageView for the rest.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return position == 0 ? 0 : 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position == 0) {
                    TextView camera = convertView != null ? (TextView) convertView : new TextView(getActivity());
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setTextColor(Color.WHITE);
                    camera.setBackgroundColor(Color.DKGRAY);
                    camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    return camera;
                }
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getActivity());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                ImageLoader.getInstance().displayImage("file://" + mPaths.get(position - 1), image,
                        LFImageLoaderTools.getInstance().getRectOption());
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Nothing is started when no app can handle the capture intent.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // Started from the activity, not the fragment, so the result reaches the
                        // activity first.
                        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
                    }
                } else {
                    mCallback.onSingleImageSelected(mPaths.get(position - 1), mUris.get(position - 1));
                }
            }
        });
        return grid;
    }

    private void loadImages() {
        mPaths.clear();
        mUris.clear();
        // This column order fixes the cursor indexes read below: 0 is the id, 1 the file path.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows with no path or whose file is gone are skipped, and a URI is added only
                // with its path, so both lists stay the same length.
                if (path != null && new File(path).exists()) {
                    mPaths.add(path);
                    mUris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * A camera shot comes back as a picture in the result; it is saved as a JPEG in the app's
     * pictures folder and handed on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled shots and results without extras.
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null
                || data.getExtras() == null) {
            return;
        }
        // With no output location given, the camera returns its picture as a Bitmap in the "data"
        // extra.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            return;
        }
        // getExternalFilesDir gives null when external storage is not available, so the app's
        // internal files folder is used instead.
        File dir = getActivity().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getActivity().getFilesDir();
        }
        // The current time in milliseconds names the file, as camera_<millis>.jpg.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the callback is not called; the stream is still closed in finally.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mCallback.onCameraShot(file.getAbsolutePath(), Uri.fromFile(file));
    }
}
