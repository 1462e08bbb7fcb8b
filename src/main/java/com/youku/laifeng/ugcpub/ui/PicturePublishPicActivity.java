/*
 * Composes a text-and-pictures post from the pictures selected in the shared ImagesObservable
 * store. The selection is turned into grid beans, with an "add picture" entry in front while fewer
 * than nine are chosen. Tapping that entry saves the text and returns to the picker; tapping a
 * picture opens the preview in selected mode. send hands the paths and file URIs to
 * PubWordAndPicUgc, and the result arrives as EventBus events on the main thread. The bus is
 * registered in onCreate and unregistered in onDestroy, and both success and cancel clear the
 * store and broadcast a finish to the picker.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.PegasusAlertDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.adapter.UgcPubPicEditAdapter;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.pub.image.PubWordAndPicUgc;
import com.youku.laifeng.ugcpub.pub.image.bean.UgcPubPhotoBean;
import com.youku.laifeng.ugcpub.state.UgcUploadIndexTemp;
import com.youku.laifeng.ugcpub.util.UGCPubUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicturePublishPicActivity extends PicturePublishBaseActivity {

    private UgcPubPicEditAdapter mUgcPubPicEditAdapter;

    /**
     * The context must be an Activity, because it is cast to one in order to set the transition
     * animation.
     */
    public static void launch(Context context){
        Intent intent = new Intent();
        intent.setClass(context,PicturePublishPicActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // initView must run first because initData fills the adapter it creates. setPubState runs
        // last because it reads the adapter's filled data.
        initView();
        initData();
        setPubState();
    }

    private void initData(){
        List<LocalMedia> localMediaList = mImagesObservable.readSelectLocalMedias();
        ArrayList<UgcPubPhotoBean> ugcPubPhotoBeanList = new ArrayList<>();
        for(LocalMedia localMedia: localMediaList){
            // type 1: a selected picture
            UgcPubPhotoBean ugcPubPhotoBean = new UgcPubPhotoBean(localMedia, 1);
            ugcPubPhotoBeanList.add(ugcPubPhotoBean);
        }
        String s = String.format(getResources().getString(R.string.lf_ugc_publish_pic_num),ugcPubPhotoBeanList.size());
        mTextViewSelNum.setText(Html.fromHtml(s));
        // With 8 or fewer pictures the add entry goes at index 0, so 3 pictures give 4 grid items;
        // with 9 there is no add entry.
        if(ugcPubPhotoBeanList.size() < 9){
            // type 0: the "add picture" entry
            UgcPubPhotoBean ugcPubPhotoBean = new UgcPubPhotoBean(0);
            ugcPubPhotoBeanList.add(0,ugcPubPhotoBean);
        }
        mUgcPubPicEditAdapter.addAndClear(ugcPubPhotoBeanList);
    }

    private void initView(){
        GridView mGridView = (GridView) findViewById(R.id.lf_ugc_publish_gridview);
        mUgcPubPicEditAdapter = new UgcPubPicEditAdapter(this);
        mGridView.setAdapter(mUgcPubPicEditAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = ((UgcPubPhotoBean) mUgcPubPicEditAdapter.getItem(position)).function_type;
                if (type == 0) {
                    saveAndNotify();
                } else {
                    // The preview indexes the selection, so the add entry's slot is subtracted.
                    // With the add entry at 0, the picture at grid position 3 opens as preview
                    // index 2.
                    int pos = position;
                    if (((UgcPubPhotoBean) mUgcPubPicEditAdapter.getItem(0)).function_type == 0) {
                        pos--;
                    }
                    PicturePreviewActivity.lunchModeSelected(PicturePublishPicActivity.this, pos);
                }
            }
        });
        mUgcPubPicEditAdapter.setOnItemDelListener(new UgcPubPicEditAdapter.onItemDelListener() {
            @Override
            public void onItemDel(UgcPubPhotoBean obj, int position) {
                // The label uses the adapter count less one, then the publish state is refreshed
                // and the picture is removed from the shared store.
                String s = String.format(getResources().getString(R.string.lf_ugc_publish_pic_num),mUgcPubPicEditAdapter.getCount() - 1);
                mTextViewSelNum.setText(Html.fromHtml(s));
                setPubState();
                ImagesObservable.getInstance().removeASelectedImage(obj.localMedia);
                // When the store's selection becomes empty, the picker is told through a local
                // broadcast.
                if(ImagesObservable.getInstance().readSelectLocalMedias().size() <= 0){
                    LocalBroadcastManager.getInstance(PicturePublishPicActivity.this).sendBroadcast(new Intent("lf.app.ImageGridActivity.video.dis.enable"));
                }
            }
        });
    }

    private void saveAndNotify(){
        // Saves the typed text before returning, so it can be restored when this screen is
        // reopened from the store.
        mImagesObservable.setUgcContent(mEditText.getText().toString());
        List<LocalMedia> list = ImagesObservable.getInstance().readSelectLocalMedias();
        ImagesObservable.getInstance().notifySelectLocalMediaObserver(list);
        finish();
    }

    @Override
    protected View getPublishContentView() {
        return getContentView();
    }

    /**
     * 获取视图
     *
     * @return
     */
    private View getContentView() {
        return View.inflate(this, R.layout.lf_ugc_publish_photo_gridview,null);
    }


    @Override
    protected void dealLeftClick() {
        PegasusAlertDialog.ShowAlertDialog(this, "确定要取消本次内容发布吗?", "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "确定",  new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On confirmation the picker is closed by local broadcast, the shared selection
                // and text are cleared, and this screen finishes.
                LocalBroadcastManager.getInstance(PicturePublishPicActivity.this)
                    .sendBroadcast(new Intent("lf.app.ImageGridActivity.finish"));
                clearData();
                finish();
            }
        });
    }

    @Override
    protected void dealRightClick() {
        UGCPubUtils.closeSoftKeyboard(PicturePublishPicActivity.this);
        send();
    }

    @Override
    protected void setPubState() {
        if(mUgcPubPicEditAdapter.getmData() != null){
            // A data size of 1 means only the add entry is present, which is the case with no
            // pictures, so publishing is disabled. It is also disabled when the inherited mSpace
            // is negative.
            if(mUgcPubPicEditAdapter.getmData().size() == 1 || mSpace < 0){
                mToolBar.setRightText(14, R.color.lf_color_9d9e9f, "发布");
                mToolBar.setRightLayoutEnable(false);
            }else {
                mToolBar.setRightText(14, R.color.lf_color_ffa000, "发布");
                mToolBar.setRightLayoutEnable(true);
            }
        }
    }

    private void send() {
        // Paths and file URIs are built from the same list in the same order, so the two lists
        // line up index by index.
        List<LocalMedia> result = ImagesObservable.getInstance().readSelectLocalMedias();
        ArrayList<String> pics = new ArrayList<String>();
        for (LocalMedia resultContainer : result) {
            pics.add(resultContainer.getPath());
        }

        ArrayList<String> uris = new ArrayList<String>();
        for (LocalMedia resultContainer : result) {
            Uri sourceUri = Uri.fromFile(new File(resultContainer.getPath()));
            uris.add(sourceUri.toString());
        }

        // The typed text is passed through the expression dictionary's conversion before
        // publishing.
        String word = ExpressionDict.getInstance().getConvertStringWithResName(
            mEditText.getText().toString());
        WaitingProgressDialog.show(PicturePublishPicActivity.this, "正在载入数据...", true,
            true);
        // The upload runs against the application context; its outcome comes back only through the
        // three event handlers below, which close the waiting dialog.
        PubWordAndPicUgc.getInstance(LFBaseWidget.getApplicationContext()).pub(word, "", pics, uris,
            userId);
    }

    public void onEventMainThread(UGCPublicEvents.PublicPictureUGC_CompressFail_Event event) {
        WaitingProgressDialog.close();
        ToastUtil.showToast(this, "发送失败啦,请重试");
    }

    public void onEventMainThread(UGCPublicEvents.PublicPictureUGC_SendError_Event event) {
        WaitingProgressDialog.close();
    }

    /**
     * On success the store is cleared, the picker is closed, the upload index from the event is
     * stored, and jump picks the next screen.
     */
    public void onEventMainThread(UGCPublicEvents.PublicPictureUGC_Send_Event event) {
        WaitingProgressDialog.close();
        clearData();
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            new Intent("lf.app.ImageGridActivity.finish"));
        UgcUploadIndexTemp.getInstance().setUgcUploadIndex(event.getIndex());
        jump();
    }

    private void jump(){
        // "att" goes to the focus page, "my_dynamic" to the my-dynamic page, and any other value,
        // including null, just finishes.
        String config = PictureConfig.getPictureConfig().config.getPublishGo();
        MyLog.v("UGC","publish-go:" + config);
        if("att".equals(config)){
            goToFocusPage();
        }else if("my_dynamic".equals(config)){
            goToMyDynamicPage();
        }else {
            finish();
        }
    }

    /**
     * 去关注动态页面
     */
    private void goToFocusPage() {
        Map<String,String> map = new HashMap<>();
        map.put("type","2");
        map.put("external",GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA);
        map.put("needDelayShowSplash",String.valueOf(false));
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this,
                "lf://homev3", map));
        finish();
    }

    /**
     * 去我的动态页面
     */
    private void goToMyDynamicPage(){
        SharedPreferencesUtil.getInstance().saveMyPageCurrent(0);
        Map<String,String> map = new HashMap<>();
        map.put("type","2");
        map.put("external",GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION);
        map.put("needDelayShowSplash",String.valueOf(false));
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this,
                "lf://homev3", map));
        finish();
    }

    private void clearData(){
        // After clearing, the now empty selection is read back and pushed to observers so the
        // other screens also show no selection; the saved text is reset too.
        this.mImagesObservable.clearSelectedLocalMedia();
        List<LocalMedia> result = this.mImagesObservable.readSelectLocalMedias();
        this.mImagesObservable.notifySelectLocalMediaObserver(result);
        mImagesObservable.setUgcContent("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
