package com.youku.laifeng.module.room.livehouse.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.module.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Picking an image: lf://imageselector opens the picker for a result, and a picture of the
 * device's media store comes back to the caller with the caller's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

    @Test
    public void aPickedImageComesBackToItsCaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A picture in the device's media store.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "p1.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri picture = caller.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The store gives the file path in its DATA column. The file must exist there for the
        // result's path to be checked against it.
        Cursor row = caller.getContentResolver().query(picture, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        // As the web page's chooseImage asks for it.
        Map<String, String> params = new HashMap<String, String>();
        // Both parameters travel as strings. "5" comes back as the numeric request code checked
        // below.
        params.put("intent_img_id", "img-3");
        params.put("requestCode", "5");
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(caller, "lf://imageselector", params));
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(5, request.requestCode);

        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, request.intent).setup().get();
        // The GridView is the first child of the image_grid container.
        GridView grid = (GridView) ((ViewGroup) selector.findViewById(R.id.image_grid)).getChildAt(0);
        // A single picture yields two items. The picture is the item at position 1, and that is
        // the one clicked.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(selector).getResultCode());
        Intent result = Shadows.shadowOf(selector).getResultIntent();
        assertEquals(file.getAbsolutePath(), result.getStringExtra("path"));
        // URIs are compared by their trailing id, so only the row has to match, not the URI's full
        // form.
        assertEquals(ContentUris.parseId(picture), ContentUris.parseId((Uri) result.getParcelableExtra("uri")));
        assertEquals("img-3", result.getStringExtra(ImageSelectorActivity.ID));
    }
}
