/*
 * Lets the user pick one image or take a photo through a MultiImageSelectorFragment, then hands
 * the choice back to the calling activity as a result. On create, it reuses the fragment restored
 * into R.id.image_grid or adds a new one. Both fragment callbacks build the same RESULT_OK Intent:
 * the path and uri, plus the caller's ID and CALLBACK_METHOD extras echoed back. After building
 * it, they finish. Pause and resume notify a service obtained from GarbetoService.
 */
package com.youku.laifeng.module.room.livehouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.youku.laifeng.baselib.commonwidget.ugc.fragment.MultiImageSelectorFragment;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.livehouse.IImageSelectorActivity;
import com.youku.laifeng.module.room.R;

public class ImageSelectorActivity extends FragmentActivity implements MultiImageSelectorFragment.Callback {

    /**
     * Extras the caller sets when starting this activity. Both callbacks copy them unchanged into
     * the result so the caller can tell which request the image answers.
     */
    public static final String ID = "intent_img_id";

    public static final String CALLBACK_METHOD = "intent_callback_method";

    private static final String TAG = ImageSelectorActivity.class.getSimpleName();

    private MultiImageSelectorFragment multiImageSelectorFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_single_image_sel);

        // After recreation, the FragmentManager has already restored the fragment, so looking it
        // up prevents adding a second copy on top of it.
        if (savedInstanceState != null) {
            multiImageSelectorFragment = (MultiImageSelectorFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.image_grid);
        }
        if (multiImageSelectorFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("select_count_mode", 0);
            multiImageSelectorFragment = MultiImageSelectorFragment.newInstance(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, multiImageSelectorFragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the fragment by hand. This assumes onCreate has set
        // the field, which it does on both paths.
        multiImageSelectorFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSingleImageSelected(String path, Uri uri) {
        MyLog.i(TAG, "------onSingleImageSelected---path---->>>>" + path);
        // uri must be non-null here, since toString is called on it.
        MyLog.i(TAG, "------onSingleImageSelected---uri---->>>>" + uri.toString());
        Intent i = new Intent();
        i.putExtra("path", path);
        i.putExtra("uri", uri);
        // If the caller did not set ID or CALLBACK_METHOD, getStringExtra yields null and null is
        // put back.
        i.putExtra(ID, getIntent().getStringExtra(ID));
        i.putExtra(CALLBACK_METHOD, getIntent().getStringExtra(CALLBACK_METHOD));
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public void onCameraShot(String path, Uri uri) {
        MyLog.i(TAG, "------onCameraShot---path---->>>>" + path);
        MyLog.i(TAG, "------onCameraShot---uri---->>>>" + uri.toString());
        Intent i = new Intent();
        i.putExtra("path", path);
        i.putExtra("uri", uri);
        i.putExtra(ID, getIntent().getStringExtra(ID));
        i.putExtra(CALLBACK_METHOD, getIntent().getStringExtra(CALLBACK_METHOD));
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GarbetoService.getService(IImageSelectorActivity.class).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarbetoService.getService(IImageSelectorActivity.class).onResume(this);
    }
}
