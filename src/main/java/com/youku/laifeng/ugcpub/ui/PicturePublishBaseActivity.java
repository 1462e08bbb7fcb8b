package com.youku.laifeng.ugcpub.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;

/**
 * Base of the publish pages: a title bar (cancel left, publish right), the text of at most
 * MAX_TEXT characters with the count still free (mSpace), and the page's picked content below.
 */
public abstract class PicturePublishBaseActivity extends PictureBaseActivity {
    protected static final int MAX_TEXT = 150;

    protected CommonToolBarLayout mToolBar;
    protected EditText mEditText;
    protected TextView mTextViewSpace;
    protected TextView mTextViewSelNum;
    protected ImagesObservable mImagesObservable = ImagesObservable.getInstance();
    protected int mSpace = MAX_TEXT;
    protected String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_base_activity);
        userId = UserInfo.getInstance().getUserID();
        mToolBar = (CommonToolBarLayout) findViewById(R.id.layoutCommonToolBar);
        mToolBar.setCenterTitle(18, R.color.lf_color_424448, "发布");
        mToolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                dealLeftClick();
            }

            @Override
            public void rightClick(View v) {
                dealRightClick();
            }
        });
        mTextViewSelNum = (TextView) findViewById(R.id.lf_ugc_publish_text_sel_num);
        mTextViewSpace = (TextView) findViewById(R.id.lf_ugc_publish_text_space);
        mEditText = (EditText) findViewById(R.id.lf_ugc_publish_edit_text);
        // The kept text is put back before the watcher, which needs the subclass's views.
        mEditText.setText(mImagesObservable.getUgcContent());
        mSpace = MAX_TEXT - mEditText.length();
        mTextViewSpace.setText(String.valueOf(mSpace));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSpace = MAX_TEXT - s.length();
                mTextViewSpace.setText(String.valueOf(mSpace));
                setPubState();
            }
        });
        ((FrameLayout) findViewById(R.id.lf_ugc_publish_content)).addView(getPublishContentView());
    }

    @Override
    public void onBackPressed() {
        dealLeftClick();
    }

    /** The view of what is published (the pictures or the video). */
    protected abstract View getPublishContentView();

    protected abstract void dealLeftClick();

    protected abstract void dealRightClick();

    /** Enables publishing or not, after each change of the text. */
    protected abstract void setPubState();
}
