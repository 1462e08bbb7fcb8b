/*
 * Lays out a caption box, a publish button and an image preview. It gets the picture path from the
 * intent or, lacking one, launches the system picker and resolves the returned Uri to a file path.
 * Publishing passes the caption, the single path as both the picture list and the original list,
 * and the anchor id to PubMessageManager. It then posts a picture-send event on the EventBus and
 * closes.
 */
package com.youku.lfvideo.app.modules.ugc.photoUpload.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.lfvideo.app.modules.ugc.PubMessageManager;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Shows a picture for a fans-wall post with a line of text, and posts both on the anchor's wall
 * ("anchorId"). The picture is the camera's file ("mPhotoPath"), or without one is picked from the
 * album first.
 */
public class CameraPhotoViewerActivity extends Activity {

    /**
     * Request code matched in onActivityResult to tell the album pick apart from any other result.
     */
    private static final int REQUEST_PICK = 1;

    private String mPhotoPath;
    private ImageView mImageView;
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        mEditText = new EditText(this);
        mEditText.setHint("说点什么吧");
        content.addView(mEditText);
        Button publish = new Button(this);
        publish.setText("发布");
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        content.addView(publish);
        mImageView = new ImageView(this);
        mImageView.setAdjustViewBounds(true);
        content.addView(mImageView);
        setContentView(content);

        mPhotoPath = getIntent().getStringExtra("mPhotoPath");
        if (mPhotoPath != null) {
            mImageView.setImageURI(Uri.parse("file://" + mPhotoPath));
        } else {
            Intent pick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            // Cancelling the picker, or a reply without a Uri, closes the screen, since there is
            // nothing to post.
            if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                finish();
                return;
            }
            mPhotoPath = getPathFromUri(data.getData());
            // A Uri that cannot be turned into a file path also closes the screen, because
            // publishing needs a path rather than a Uri.
            if (mPhotoPath == null) {
                finish();
                return;
            }
            mImageView.setImageURI(data.getData());
        }
    }

    /**
     * A file: Uri gives its path directly. Any other Uri is queried for the MediaStore DATA column
     * of its first row, yielding null when no cursor or no row comes back. A returned cursor is
     * always closed.
     */
    private String getPathFromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri,
                new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    private void publish() {
        ArrayList<String> pics = new ArrayList<String>();
        pics.add(mPhotoPath);
        PubMessageManager.getInstanceFromApp().pubWordPicMessage(mEditText.getText().toString(), pics,
                new ArrayList<String>(pics), getIntent().getStringExtra("anchorId"));
        EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_Send_Event(null));
        finish();
    }
}
