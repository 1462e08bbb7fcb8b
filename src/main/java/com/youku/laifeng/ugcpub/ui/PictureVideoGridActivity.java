/*
 * Builds the album grid from the device media store and keeps it in step with the picture
 * selection held by ImagesObservable. onCreate queries pictures and videos into one date-sorted
 * list, hands the picture subset to ImagesObservable, and registers as a selection observer and
 * for the local broadcasts. Taps go through toggle, which edits the shared selection and notifies
 * observers. observerUpSelectsData then redraws the grid and the done button. done hands the
 * selection to a result callback or opens the publish page, and onDestroy undoes both
 * registrations.
 */
package com.youku.laifeng.ugcpub.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: the device's pictures and/or videos (newest first) as the config asks. Pictures are
 * checked up to maxSelectNum and go on to publishing (or to the caller's callback); a video, while
 * no picture is checked, opens its preview. The publish pages close it by broadcast.
 */
public class PictureVideoGridActivity extends PictureBaseActivity implements ImagesObservable.SelectObserver {
    public static final String ACTION_FINISH = "lf.app.ImageGridActivity.finish";
    public static final String ACTION_VIDEO_ENABLE = "lf.app.ImageGridActivity.video.dis.enable";

    /**
     * Holds pictures and videos merged, newest first. mDates holds their dates in the same order
     * and is used to find each insertion point.
     */
    private final List<LocalMedia> mMedias = new ArrayList<>();
    /**
     * Holds only the pictures, in grid order. A picture's position here is the start index passed
     * to the preview.
     */
    private final List<LocalMedia> mImages = new ArrayList<>();
    private final List<Long> mDates = new ArrayList<>();
    private GridAdapter mAdapter;
    private TextView mDoneView;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action (ACTION_VIDEO_ENABLE) only redraws the grid, which refreshes the
            // enabled look of the videos.
            if (ACTION_FINISH.equals(intent.getAction())) {
                finish();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_grid_activity);
        GridView gridView = (GridView) findViewById(R.id.lf_ugc_grid_view);
        gridView.setNumColumns(config.getImageSpanCount());
        mDoneView = (TextView) findViewById(R.id.lf_ugc_grid_done);
        mDoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        findViewById(R.id.lf_ugc_grid_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Type 2 lists only videos and type 1 only pictures. Any other type lists both.
        if (config.getType() != 2) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        }
        if (config.getType() != 1) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2);
        }
        for (LocalMedia media : mMedias) {
            if (media.getType() == 1) {
                mImages.add(media);
            }
        }
        // The preview pages over these pictures, so the list is shared before any tap.
        ImagesObservable.getInstance().saveLocalMedias(mImages);
        ImagesObservable.getInstance().registerObserver(this);
        mAdapter = new GridAdapter();
        gridView.setAdapter(mAdapter);
        IntentFilter filter = new IntentFilter(ACTION_FINISH);
        filter.addAction(ACTION_VIDEO_ENABLE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        // Sets the done button's state and count for the current selection before any change
        // arrives.
        updateDone();
    }

    /** Adds the media of uri (type 1 pictures, 2 videos within the duration limits), newest first. */
    private void query(android.net.Uri uri, int type) {
        String[] columns = type == 1
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.DURATION};
        Cursor cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " desc");
        if (cursor == null) {
            return;
        }
        try {
            int pos = 0;
            while (cursor.moveToNext()) {
                // Column 2 exists only in the video projection, so the duration is read only for
                // videos.
                long duration = type == 2 ? cursor.getLong(2) : 0;
                // Videos shorter than the minimum are skipped. The maximum applies only when it is
                // above zero.
                if (type == 2 && (duration < config.getSelectVideoMinDuration()
                        || (config.getSelectVideoMaxDuration() > 0 && duration > config.getSelectVideoMaxDuration()))) {
                    continue;
                }
                long date = cursor.getLong(1);
                // Merges into the existing list, and pos only moves forward because the cursor is
                // newest first. For example, pictures dated 50 and 30 plus videos dated 40 and 10
                // give 50, 40, 30, 10. On an equal date the new item goes after the entries
                // already there.
                while (pos < mDates.size() && mDates.get(pos) >= date) {
                    pos++;
                }
                mDates.add(pos, date);
                mMedias.add(pos, new LocalMedia(cursor.getString(0), date, duration, type));
                pos++;
            }
        } finally {
            cursor.close();
        }
    }

    private List<LocalMedia> selected() {
        return ImagesObservable.getInstance().readSelectLocalMedias();
    }

    /**
     * Matches by path, so a different LocalMedia object for the same file counts as selected.
     * Returns -1 when the media is absent.
     */
    private int indexOfSelected(LocalMedia media) {
        List<LocalMedia> selected = selected();
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(media.getPath())) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(LocalMedia media) {
        List<LocalMedia> selected = selected();
        int index = indexOfSelected(media);
        if (index >= 0) {
            selected.remove(index);
            // Renumbers the rest as 1 to n, so the check numbers stay continuous after one is
            // removed from the middle.
            for (int i = 0; i < selected.size(); i++) {
                selected.get(i).setNum(i + 1);
            }
        } else if (config.getSelectMode() == 2) {
            selected.clear();
            ImagesObservable.getInstance().addASelectedImage(media);
        } else if (selected.size() >= maxSelectNum) {
            Toast.makeText(this, getString(R.string.message_max_num, maxSelectNum), Toast.LENGTH_SHORT).show();
            // At the limit, the tap only shows a toast and observers are not notified.
            return;
        } else {
            ImagesObservable.getInstance().addASelectedImage(media);
        }
        ImagesObservable.getInstance().notifySelectLocalMediaObserver(selected);
    }

    private void done() {
        // The callback receives a copy, so later changes to the shared selection, such as the
        // clear below, leave it intact.
        List<LocalMedia> selected = new ArrayList<>(selected());
        if (selected.isEmpty()) {
            return;
        }
        PictureConfig.OnSelectResultCallback callback = PictureConfig.getPictureConfig().getResultCallback();
        if (callback != null) {
            callback.onSelectSuccess(selected);
            ImagesObservable.getInstance().clearSelectedLocalMedia();
            finish();
        } else {
            // The album stays open under the publish page.
            PicturePublishPicActivity.launch(this);
        }
    }

    private void updateDone() {
        int count = selected().size();
        mDoneView.setEnabled(count > 0);
        // Single mode shows the plain label. Otherwise 3 picked of 9 shows "3/9 确定".
        mDoneView.setText(config.getSelectMode() == 2 ? "确定" : count + "/" + maxSelectNum + " 确定");
    }

    @Override
    public void observerUpSelectsData(List<LocalMedia> selectMedias) {
        // Redraws every cell, because check numbers shift and videos dim or brighten when the
        // selection changes.
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations are removed here, so the shared ImagesObservable and the broadcast
        // manager stop referring to a destroyed activity.
        ImagesObservable.getInstance().unregisterObserver(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMedias.size();
        }

        @Override
        public Object getItem(int position) {
            return mMedias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.lf_ugc_publish_grid_item, parent, false);
                // Makes the cells square: a grid 1080 px wide with 4 columns gives 270 px rows.
                // The height is set only on inflation, and recycled views keep it.
                convertView.getLayoutParams().height = parent.getWidth() / config.getImageSpanCount();
            }
            final LocalMedia media = mMedias.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.lf_ugc_grid_item_image);
            TextView check = (TextView) convertView.findViewById(R.id.lf_ugc_grid_item_check);
            TextView duration = (TextView) convertView.findViewById(R.id.lf_ugc_grid_item_duration);
            if (media.getType() == 1) {
                ImageLoader.getInstance().displayImage("file://" + media.getPath(), image,
                        LFImageLoaderTools.getInstance().getRectOptionUgcPublish());
                duration.setVisibility(View.GONE);
                check.setVisibility(View.VISIBLE);
                check.setBackgroundResource(cb_drawable);
                int index = indexOfSelected(media);
                check.setSelected(index >= 0);
                // Shows the picture's 1-based place in the selection, or a blank when it is not
                // picked or numbering is off.
                check.setText(index >= 0 && is_checked_num ? String.valueOf(index + 1) : "");
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(media);
                    }
                });
                // The alpha is reset because a recycled cell may have been a dimmed video.
                convertView.setAlpha(1f);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (config.isEnablePreview()) {
                            // Passes the picture's index in mImages, not its grid position,
                            // because the preview pages over pictures only.
                            PicturePreviewActivity.lunchModeAll(PictureVideoGridActivity.this, config, mImages.indexOf(media));
                        } else {
                            toggle(media);
                        }
                    }
                });
            } else {
                image.setImageResource(R.drawable.lf_ugc_publish_video_icon);
                check.setVisibility(View.GONE);
                duration.setVisibility(View.VISIBLE);
                duration.setText(com.youku.laifeng.ugcpub.util.PictureUtils.timeParse(media.getDuration()));
                // The value is captured when the cell is bound. Videos are usable only while no
                // picture is selected, and the observer's redraw updates it.
                final boolean enabled = selected().isEmpty();
                convertView.setAlpha(enabled ? 1f : 0.4f);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enabled) {
                            PictureVideoPreviewActivity.lunch(PictureVideoGridActivity.this, media,
                                    PictureVideoPreviewActivity.FLAG_NORMAL_PLAY);
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
