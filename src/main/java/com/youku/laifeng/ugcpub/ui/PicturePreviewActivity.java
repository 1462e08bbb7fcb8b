/*
 * Shows a full-screen pager of pictures in one of two modes, chosen by the "previewMode" extra. In
 * all mode it pages through every candidate picture and offers a check toggle that adds it to or
 * removes it from the selection, up to a limit. In selected mode it pages only through the
 * selection and offers a delete action. Both lists are read from the ImagesObservable singleton in
 * initData, and initView needs them, so it runs second. Every exit path goes through onResult,
 * which pushes the selection back to the store's observers and finishes the activity.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.baseutil.widget.dialog.PegasusAlertDialog;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.model.FunctionConfig;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.widget.PreviewViewPager;

import java.util.ArrayList;
import java.util.List;

public class PicturePreviewActivity extends PictureBaseActivity implements View.OnClickListener {
    private ImageView mActionbarBackView;

    private LinearLayout ll_check;
    private TextView check;
    private TextView mActionbarPhotosNumberView;
    private TextView mActionbarPhotosTotalNumberView;
    private ImageView mActionbarDeleteView;
    private TextView mBottomTvDone;

    /**
     * Index of the page shown first, read from the "position" extra; it indexes the full list in
     * all mode and the selection in selected mode.
     */
    private int position;
    /**
     * Every candidate picture; initData replaces this empty list with whatever the store returns.
     */
    private List<LocalMedia> images = new ArrayList<LocalMedia>();
    /**
     * The current selection; entries here and in images are matched by path, not by object
     * identity.
     */
    private List<LocalMedia> selectImages = new ArrayList<LocalMedia>();
    /**
     * This default is overwritten in initData, where a missing extra falls back to all mode
     * instead.
     */
    private int mMode = FunctionConfig.MODE_SELECTED_VALUE;

    private PreviewViewPager viewPager;
    private SimpleFragmentAdapter adapter;

    private Handler mHandler = new Handler();

    /**
     * Opens in all mode with the given function config; position must be a valid index into the
     * store's full picture list.
     */
    public static void lunchModeAll(Context context, FunctionConfig functionConfig, int position) {
        Intent launchIntent = new Intent();
        launchIntent.putExtra("previewMode", FunctionConfig.MODE_ALL_VALUE);
        launchIntent.putExtra("position", position);
        launchIntent.putExtra("function_config", functionConfig);
        launchIntent.setClass(context, PicturePreviewActivity.class);
        context.startActivity(launchIntent);
    }

    /**
     * Opens in selected mode without a config; position must be a valid index into the store's
     * selection.
     */
    public static void lunchModeSelected(Context context, int position) {
        Intent launchIntent = new Intent();
        launchIntent.putExtra("previewMode", FunctionConfig.MODE_SELECTED_VALUE);
        launchIntent.putExtra("position", position);
        launchIntent.setClass(context, PicturePreviewActivity.class);
        context.startActivity(launchIntent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_ugc_publish_picture_activity_image_preview);
        initData();
        initView();

    }

    private void initData() {
        images = ImagesObservable.getInstance().readLocalMedias();
        selectImages = ImagesObservable.getInstance().readSelectLocalMedias();
        position = getIntent().getIntExtra("position", 0);
        mMode = getIntent().getIntExtra("previewMode", FunctionConfig.MODE_ALL_VALUE);
    }

    private void initView() {
        viewPager = (PreviewViewPager) findViewById(R.id.preview_pager);
        mActionbarBackView = (ImageView) findViewById(R.id.lf_ugcwidgets_imageView_actionbar_back);
        mActionbarBackView.setOnClickListener(this);
        LinearLayout mTopPhotosNumberLayout = (LinearLayout) findViewById(R.id.lf_ugcwidgets_layout_actionbar_selected_photos_number);
        mActionbarPhotosNumberView = (TextView) findViewById(R.id.lf_ugcwidgets_text_actionbar_selected_photos_number);
        mActionbarPhotosTotalNumberView = (TextView) findViewById(R.id.lf_ugcwidgets_text_actionbar_selected_photos_total_number);
        mActionbarDeleteView = (ImageView) findViewById(R.id.lf_ugcwidgets_imageView_actionbar_selected_photos_delete);
        mActionbarDeleteView.setOnClickListener(this);

        check = (TextView) findViewById(R.id.lf_ugc_check);
        ll_check = (LinearLayout) findViewById(R.id.lf_ugc_check_layout);
        ll_check.setOnClickListener(this);

        RelativeLayout mBottomPhotosNumberLayout = (RelativeLayout) findViewById(R.id.lf_ugc_bottom_selected_photos_number_layout);
        mBottomTvDone = (TextView) findViewById(R.id.lf_ugc_id_tv_sel_state_done);
        mBottomTvDone.setOnClickListener(this);

        // Selected mode hides the bottom done bar and the check toggle and shows delete; all mode
        // hides the top "n/total" counter and delete instead.
        if (mMode == FunctionConfig.MODE_SELECTED_VALUE) {
            mBottomPhotosNumberLayout.setVisibility(View.GONE);
            check.setVisibility(View.GONE);
            ll_check.setVisibility(View.GONE);
            mActionbarDeleteView.setVisibility(View.VISIBLE);
        } else {
            check.setBackgroundResource(cb_drawable);
            mTopPhotosNumberLayout.setVisibility(View.GONE);
            mActionbarDeleteView.setVisibility(View.GONE);
        }
        setUserChoicedNumber();

        adapter = new SimpleFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The page is set before the listener is attached, so onPageSelected does not fire for the
        // first page; the block at the end of initView labels that page by hand.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mMode == FunctionConfig.MODE_SELECTED_VALUE) {
                    // Page indices are 0-based and the label is 1-based, so page 0 beside a total
                    // of "/3" reads "1/3".
                    mActionbarPhotosNumberView.setText(position + 1 + "");
                } else {
                    onImageChecked(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (mMode == FunctionConfig.MODE_SELECTED_VALUE) {
            mActionbarPhotosNumberView.setText(position + 1 + "");
        } else {
            onImageChecked(position);
        }
    }

    /**
     * Only acts when numbered checks are enabled. It clears the label, then copies the number of
     * the selection entry with the same path onto the bean and shows it. A picture that is not
     * selected therefore ends with an empty label.
     */
    private void notifyCheckChanged(LocalMedia imageBean) {
        if (is_checked_num) {
            check.setText("");
            for (LocalMedia media : selectImages) {
                if (media.getPath().equals(imageBean.getPath())) {
                    imageBean.setNum(media.getNum());
                    check.setText(String.valueOf(imageBean.getNum()));
                }
            }
        }
    }

    /**
     * 判断当前图片是否选中
     *
     * @param position
     */
    public void onImageChecked(int position) {
        // Both the checked state and the number label are derived from the path match against
        // selectImages.
        check.setSelected(isSelected(images.get(position)));
        notifyCheckChanged(images.get(position));
    }

    /**
     * Linear scan over the selection, comparing paths; an empty selection always returns false.
     */
    public boolean isSelected(LocalMedia image) {
        for (LocalMedia media : selectImages) {
            if (media.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置选择的图片数量
     */
    private void setUserChoicedNumber() {
        // Selected mode shows "/n" after the page number. All mode shows, for example, "3/9 确定"
        // and enables done only when at least one picture is picked.
        int mPhotosNumber = selectImages.size();
        if (mMode == FunctionConfig.MODE_SELECTED_VALUE) {
            mActionbarPhotosTotalNumberView.setText("/" + mPhotosNumber);
        } else {
            mBottomTvDone.setText(mPhotosNumber + "/9 " + "确定");
            if (mPhotosNumber > 0) {
                mBottomTvDone.setEnabled(true);
                mBottomTvDone.setTextColor(getResources().getColor(R.color.lf_color_ffa000));
            } else {
                mBottomTvDone.setTextColor(getResources().getColor(R.color.lf_color_9d9e9f));
                mBottomTvDone.setEnabled(false);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The toggle is flipped on screen first, with a pop animation when checking, and is only
        // then checked against the limit.
        if (ll_check.getId() == v.getId()) {
            boolean isChecked;
            if (!check.isSelected()) {
                isChecked = true;
                check.setSelected(true);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.lf_ugc_publish_modal_in);
                check.startAnimation(animation);
            } else {
                isChecked = false;
                check.setSelected(false);
            }

            // Unchecking always passes. Checking at the limit, for example 9 selected with
            // maxSelectNum 9, shows the alert and reverts the toggle, and the selection stays
            // unchanged.
            if (selectImages.size() >= maxSelectNum && isChecked) {
                PegasusAlertDialog.ShowAlertDialog(this, getString(R.string.message_max_num, maxSelectNum), "我知道了",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                check.setSelected(false);
            } else {
                LocalMedia image = images.get(viewPager.getCurrentItem());
                if (!isChecked) {
                    for (LocalMedia media : selectImages) {
                        if (media.getPath().equals(image.getPath())) {
                            // The break right after removing keeps the for-each iterator from
                            // advancing over the modified list.
                            selectImages.remove(media);
                            // Renumbers the remaining entries 1..n so the numbers stay contiguous;
                            // removing #2 of three turns the old #3 into #2.
                            subSelectPosition();
                            // The removed entry is no longer in the selection, so this clears the
                            // check label.
                            notifyCheckChanged(media);
                            break;
                        }
                    }
                } else {
                    selectImages.add(image);
                    // A newly added picture goes last, so its number equals the new size.
                    image.setNum(selectImages.size());
                    if (is_checked_num) {
                        check.setText(image.getNum() + "");
                    }
                }
                setUserChoicedNumber();
            }
        } else if (v.getId() == mActionbarBackView.getId()) {
            onResult(selectImages);
        } else if (v.getId() == mActionbarDeleteView.getId()) {
            initDialog();
        } else if (v.getId() == mBottomTvDone.getId()) {
            onResult(selectImages);
            // The selection is pushed and this screen closes before the publish screen opens.
            PicturePublishPicActivity.launch(this);
        }
    }

    /**
     * 加载对话框
     */
    private void initDialog() {
        final ContextThemeWrapper themedContext;
        // Uses the Holo dialog theme from API 11 on and the older light theme below that.
        if (Build.VERSION.SDK_INT >= 11) {
            themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        final View mView = LayoutInflater.from(this).inflate(R.layout.lf_ugc_publish_dialog_fanwall_delete_photo, null);
        AlertDialog mAlertDialog = builder.setView(mView)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    FragmentManager fm = getSupportFragmentManager();
                    fm.beginTransaction().remove(adapter.getItem(viewPager.getCurrentItem())).commit();
                    fm.executePendingTransactions();
                    // Delete is only offered in selected mode, where the pager index is also the
                    // index in selectImages.
                    selectImages.remove(viewPager.getCurrentItem());
                    setUserChoicedNumber();
                    // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so
                    // the deleted picture's page disappears.
                    adapter.notifyDataSetChanged();
                    // Once the last picture is deleted, the broadcast goes out and the screen
                    // closes with the empty selection.
                    if (selectImages.size() == 0) {
                        LocalBroadcastManager.getInstance(PicturePreviewActivity.this)
                            .sendBroadcast(new Intent("lf.app.ImageGridActivity.video.dis.enable"));
                        onResult(selectImages);
                    }
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create();
        mAlertDialog.show();
    }

    /**
     * Copies the entries into a new list before notifying observers, then finishes; back, done,
     * back-press and the last deletion all end here.
     */
    public void onResult(List<LocalMedia> images) {
        List<LocalMedia> result = new ArrayList<>();
        for (LocalMedia bean : images) {
            result.add(bean);
        }
        ImagesObservable.getInstance().notifySelectLocalMediaObserver(result);
        finish();
    }

    /**
     * Sets each selected picture's number to its 1-based position in the list.
     */
    private void subSelectPosition() {
        int size = selectImages.size();
        for (int index = 0; index < size; index++) {
            LocalMedia media = selectImages.get(index);
            media.setNum(index + 1);
        }
    }


    /**
     * Builds one preview fragment per picture path, taken from the selection in selected mode and
     * from the full list otherwise.
     */
    public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {

        SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mMode == FunctionConfig.MODE_SELECTED_VALUE ? PictureImagePreviewFragment.getInstance(
                selectImages.get(position).getPath()) : PictureImagePreviewFragment
                .getInstance(images.get(position).getPath());
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as stale, so notifyDataSetChanged recreates them all from the
            // current list.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mMode == FunctionConfig.MODE_SELECTED_VALUE ? selectImages.size() : images.size();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // The selection is still pushed to observers after the default back handling.
        super.onBackPressed();
        onResult(selectImages);
    }
}
