/*
 * Bottom-sheet action menus for a comment: copy its text, delete it, or kick its author out for a
 * chosen time. show or showForDynamicDetail builds the first menu from the comment and the
 * viewer's right bits. Each row click goes through clickCallBack into onClick, which switches on
 * the item id. Delete and kick open a second sheet only after the first has dismissed, and the
 * confirmed action posts to the server through the shared mRequestListener, which closes the
 * progress dialog and, after a successful delete, broadcasts a DelCommentEvent. The context must
 * be an Activity, since every sheet casts it to get the window manager.
 */
package com.youku.laifeng.ugc.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.adapter.OperateAdapter;
import com.youku.laifeng.ugc.model.OperateItemBean;
import com.youku.laifeng.usercard.live.portrait.util.RoleAndAuthorityUtil;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowOperateCommantDialog {

    /**
     * The main menu; show and showForDynamicDetail each replace it, and onClick cases 0 to 2
     * dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Delete confirmation sheet, rebuilt on each call to showDelDialog; case 4 dismisses it before
     * sending the request.
     */
    private AlertDialog dialog_del;
    /**
     * Duration picker built by showKickOutDialog; cases 7 to 10 dismiss it and then send the kick.
     */
    private AlertDialog dialog_kickout;
    /**
     * Copy-only sheet built by showDynamicDialogForSelfClick and dismissed by case 12.
     */
    private AlertDialog dialog_dynamic;

    private BeanUserInfo userinfo = null;
    /**
     * Id of the logged-in user, filled once in the constructor and compared with the comment's
     * uID, so no kick row is offered on one's own comment.
     */
    private String userId = "";

    private Context context;
    private CommentInfo commentInfo;
    private String anchorId;
    /**
     * Passed through unchanged into the DelCommentEvent posted after a successful delete.
     */
    private String mUniqueKey;

    public ShowOperateCommantDialog(Context context, CommentInfo commentInfo, String anchorId, String mUniqueKey) {
        this.context = context;
        this.commentInfo = commentInfo;
        this.anchorId = anchorId;
        this.mUniqueKey = mUniqueKey;
        // Login info is read only here, so a later login change is not seen by this instance.
        getLoginInfo();
    }

    private void getLoginInfo() {
        userinfo = UserInfo.getInstance().getUserInfo();
        userId = userinfo.getId();
    }

    /**
     * Builds the main menu with the right stored in SaveRoleAndRightUtil. Rows are copy (id 0)
     * when the content is non-empty, delete (id 1) with the delete right, and kick (id 2) with the
     * kick right when the comment's author is not the viewer; a viewer with both rights on someone
     * else's non-empty comment sees all three.
     */
    public void show() {

        WindowManager.LayoutParams lp;
        View view = LayoutInflater.from(context).inflate(R.layout.lf_operate_pupu_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.listView_id);
        OperateAdapter adapter = new OperateAdapter(context, clickCallBack);

        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel_action);

        ArrayList<OperateItemBean> list = new ArrayList<OperateItemBean>();

        int curRight = SaveRoleAndRightUtil.getInstance().getRight();

        // getContent() must not return null here, since equalsIgnoreCase is called on its result.
        if (!commentInfo.getContent().equalsIgnoreCase(""))
            list.add(new OperateItemBean(0, "复制文字"));
        if (RoleAndAuthorityUtil.haveAuthority(curRight, RoleAndAuthorityUtil.authority_delete))
            list.add(new OperateItemBean(1, "删除"));
        if (RoleAndAuthorityUtil.haveAuthority(curRight, RoleAndAuthorityUtil.authority_kick)) {
            // A null uID drops the kick row; the id comparison ignores case.
            if (commentInfo.uID != null && !commentInfo.uID.equalsIgnoreCase(userId)) {
                list.add(new OperateItemBean(2, "踢出"));
            }
        }

        adapter.addAll(list);
        listView.setAdapter(adapter);

        // Every sheet in this class uses this bottom-aligned style and the same window animation.
        dialog = new AlertDialog.Builder(context, R.style.MyDialogStyleBottom).create();
        Window window = dialog.getWindow();

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.fans_wall_operate_anim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The sheet is shown before its width and content are set, so the attributes and content
        // view below are applied to a window that is already live.
        dialog.show();

        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        lp = dialog.getWindow().getAttributes();
        // Full screen width, so the sheet spans edge to edge; the cast above throws
        // ClassCastException if context is not an Activity.
        lp.width = d.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);
        // The inflated layout replaces the dialog's own content, so the list and cancel button
        // come from lf_operate_pupu_layout.
        dialog.setContentView(view);

        // Cancel closes the sheet without going through onClick.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same menu as show(), except that the right bits come from the caller instead of
     * SaveRoleAndRightUtil.
     */
    public void showForDynamicDetail(int curRight) {
        WindowManager.LayoutParams lp;
        View view = LayoutInflater.from(context).inflate(R.layout.lf_operate_pupu_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.listView_id);
        OperateAdapter adapter = new OperateAdapter(context, clickCallBack);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel_action);
        ArrayList<OperateItemBean> list = new ArrayList<OperateItemBean>();
        if (!commentInfo.getContent().equalsIgnoreCase(""))
            list.add(new OperateItemBean(0, "复制文字"));
        if (RoleAndAuthorityUtil.haveAuthority(curRight, RoleAndAuthorityUtil.authority_delete))
            list.add(new OperateItemBean(1, "删除"));
        if (RoleAndAuthorityUtil.haveAuthority(curRight, RoleAndAuthorityUtil.authority_kick)) {
            if (commentInfo.uID != null && !commentInfo.uID.equalsIgnoreCase(userId)) {
                list.add(new OperateItemBean(2, "踢出"));
            }
        }

        adapter.addAll(list);
        listView.setAdapter(adapter);

        dialog = new AlertDialog.Builder(context, R.style.MyDialogStyleBottom).create();
        Window window = dialog.getWindow();


        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.fans_wall_operate_anim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();


        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        lp = dialog.getWindow().getAttributes();
        lp.width = d.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(view);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * @param which 点击项   复制。删除。踢出。取消按钮
     */
    private void onClick(int which) {
        // Switches on the id given to each OperateItemBean: 0 to 2 come from the main menu, 4
        // confirms delete, 7 to 10 pick a kick length in seconds, 12 copies from the self-click
        // sheet. Each case dismisses the sheet it came from before acting.
        switch (which) {
            case 0:
                String str = commentInfo.getContent();
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses the older android.text.ClipboardManager, which takes plain text through
                // setText.
                cmb.setText(str);
                Toast.makeText(context, "文字已复制", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                break;

            case 1:
                // The delete confirmation is opened from the dismiss listener, so the new sheet
                // appears only after the menu has fully closed instead of stacking on it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showDelDialog();
                    }
                });
                dialog.dismiss();
                break;

            case 2:
                // Same handoff as case 1, leading to the duration picker.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showKickOutDialog();
                    }
                });
                dialog.dismiss();
                break;

            case 3:
                dialog.dismiss();
                break;

            case 4:
                dialog_del.dismiss();
                // The comment ID and anchor id go to del; the result arrives later in
                // mRequestListener.
                del(commentInfo.ID, anchorId);
                break;

            case 5:
                dialog_del.dismiss();
                break;

            case 7:
                dialog_kickout.dismiss();
                // 60 * 60 = 3600 seconds, one hour.
                kickOut(commentInfo.uID, anchorId, 60 * 60);
                break;

            case 8:
                dialog_kickout.dismiss();
                // 60 * 60 * 24 = 86400 seconds, one day.
                kickOut(commentInfo.uID, anchorId, 60 * 60 * 24);
                break;

            case 9:
                dialog_kickout.dismiss();
                // 3600 * 24 * 30 = 2592000 seconds, thirty days.
                kickOut(commentInfo.uID, anchorId, 3600 * 24 * 30);
                break;

            case 10:
                dialog_kickout.dismiss();
                // 60 * 60 * 24 * 365 = 31536000 seconds, one year.
                kickOut(commentInfo.uID, anchorId, 60 * 60 * 24 * 365);
                break;
            case 11:
                dialog_kickout.dismiss();
                break;

            case 12:
                String strdongtai = commentInfo.getContent();
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(strdongtai);
                Toast.makeText(context, "文字已复制", Toast.LENGTH_SHORT).show();
                dialog_dynamic.dismiss();
                break;

            case 13:
                dialog_dynamic.dismiss();
                break;

        }

    }

    /**
     * Shows a progress dialog, then posts comId and aid to the delete endpoint; mRequestListener
     * closes the progress dialog when the server answers. Exceptions thrown while building or
     * sending the request are only printed.
     */
    private void del(long comId, String aid) {
        WaitingProgressDialog.show(context, "正在删除回复...", true, true);
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("comId", String.valueOf(comId));
            params.put("aid", aid);

            LFHttpClient.getInstance().post(null,
                    RestAPI.getInstance().FANS_WALL_DEL_FEED_COMMANT,
                    params,
                    mRequestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Same pattern as del: tid is the user to kick, aid the anchor and t the length in seconds,
     * all sent as strings.
     */
    private void kickOut(String tid, String aid, long t) {
        WaitingProgressDialog.show(context, "正在踢出用户...", true, true);
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("tid", tid);
            params.put("aid", aid);
            params.put("t", String.valueOf(t));
            LFHttpClient.getInstance().post(null, RestAPI.getInstance().FANS_WALL_KICK_OUT, params, mRequestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picker with four rows, ids 7 to 10, which onClick maps to one hour, one day, thirty days and
     * one year.
     */
    private void showKickOutDialog() {
        WindowManager.LayoutParams lp;
        View view = LayoutInflater.from(context).inflate(R.layout.lf_operate_pupu_layout, null);
        TextView mCancel = (TextView) view.findViewById(R.id.cancel_action);
        ListView listView = (ListView) view.findViewById(R.id.listView_id);
        OperateAdapter adapter = new OperateAdapter(context, clickCallBack);

        ArrayList<OperateItemBean> list = new ArrayList<OperateItemBean>();

        list.add(new OperateItemBean(7, "踢出一小时"));
        list.add(new OperateItemBean(8, "踢出一天"));
        list.add(new OperateItemBean(9, "踢出一月"));
        list.add(new OperateItemBean(10, "踢出一年"));
        adapter.addAll(list);
        listView.setAdapter(adapter);

        dialog_kickout = new AlertDialog.Builder(context, R.style.MyDialogStyleBottom).create();
        Window window = dialog_kickout.getWindow();


        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.fans_wall_operate_anim);
        dialog_kickout.setCanceledOnTouchOutside(true);
        dialog_kickout.setCancelable(true);
        dialog_kickout.show();


        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        lp = dialog_kickout.getWindow().getAttributes();
        lp.width = d.getWidth(); //设置宽度
        dialog_kickout.getWindow().setAttributes(lp);
        dialog_kickout.setContentView(view);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_kickout.dismiss();
            }
        });

    }

    /**
     * Public, so it can be called directly as well as from the dismiss listener. It first closes
     * whichever of the three comment sheets is still showing, so only the new one stays on screen;
     * its single row has id 4.
     */
    public void showDelDialog() {
        WindowManager.LayoutParams lp;

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (dialog_del != null && dialog_del.isShowing())
            dialog_del.dismiss();
        if (dialog_kickout != null && dialog_kickout.isShowing())
            dialog_kickout.dismiss();

        View view = LayoutInflater.from(context).inflate(R.layout.lf_operate_pupu_layout, null);
        TextView mCancel = (TextView) view.findViewById(R.id.cancel_action);
        ListView listView = (ListView) view.findViewById(R.id.listView_id);
        OperateAdapter adapter = new OperateAdapter(context, clickCallBack);

        ArrayList<OperateItemBean> list = new ArrayList<OperateItemBean>();
        list.add(new OperateItemBean(4, "删除"));


        adapter.addAll(list);
        listView.setAdapter(adapter);

        dialog_del = new AlertDialog.Builder(context, R.style.MyDialogStyleBottom).create();
        Window window = dialog_del.getWindow();


        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.fans_wall_operate_anim);
        dialog_del.setCanceledOnTouchOutside(true);
        dialog_del.setCancelable(true);
        dialog_del.show();


        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        lp = dialog_del.getWindow().getAttributes();
        lp.width = d.getWidth(); //设置宽度
        dialog_del.getWindow().setAttributes(lp);
        dialog_del.setContentView(view);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_del.dismiss();
            }
        });

    }

    /**
     * Sheet with a single copy row (id 12); an earlier instance of this sheet that is still open
     * is dismissed first.
     */
    public void showDynamicDialogForSelfClick() {
        WindowManager.LayoutParams lp;
        if (dialog_dynamic != null && dialog_dynamic.isShowing()) {
            dialog_dynamic.dismiss();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.lf_operate_pupu_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.listView_id);
        TextView mCancel = (TextView) view.findViewById(R.id.cancel_action);
        OperateAdapter adapter = new OperateAdapter(context, clickCallBack);

        ArrayList<OperateItemBean> list = new ArrayList<OperateItemBean>();
        list.add(new OperateItemBean(12, "复制文字"));

        adapter.addAll(list);
        listView.setAdapter(adapter);

        dialog_dynamic = new AlertDialog.Builder(context, R.style.MyDialogStyleBottom).create();
        Window window = dialog_dynamic.getWindow();


        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.fans_wall_operate_anim);
        dialog_dynamic.setCanceledOnTouchOutside(true);
        dialog_dynamic.setCancelable(true);
        dialog_dynamic.show();


        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        lp = dialog_dynamic.getWindow().getAttributes();
        lp.width = d.getWidth(); //设置宽度
        dialog_dynamic.getWindow().setAttributes(lp);
        dialog_dynamic.setContentView(view);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_dynamic.dismiss();
            }
        });

    }


    /**
     * Forwards the int reported by OperateAdapter straight to onClick, whose switch expects it to
     * equal the row's OperateItemBean id.
     */
    private OperateAdapter.onClickCallBack clickCallBack = new OperateAdapter.onClickCallBack() {
        @Override
        public void onClick(View v, int position) {
            ShowOperateCommantDialog.this.onClick(position);
        }
    };

    /**
     * One listener serves both the delete and the kick request, told apart by response.url.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {

        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            // Closed first, so the progress dialog goes away whether or not the call succeeded.
            WaitingProgressDialog.close();

            if (response.url.equals(RestAPI.getInstance().FANS_WALL_DEL_FEED_COMMANT)) {
                if (response.responseCode.equals("SUCCESS")) {
                    // Only a "SUCCESS" code posts the event, carrying commentInfo.ID and
                    // mUniqueKey; other codes show nothing beyond closing the progress dialog.
                    EventBus.getDefault().post(new DynamicEvents.DelCommentEvent(commentInfo.ID, mUniqueKey));
                    Toast.makeText(context, "" + response.responseMessage, Toast.LENGTH_SHORT).show();
                }
            } else if (response.url.equals(RestAPI.getInstance().FANS_WALL_KICK_OUT)) {
                if (response.responseCode.equals("SUCCESS"))
                    Toast.makeText(context, "" + response.responseMessage, Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // Failures only close the progress dialog; no message is shown.
            WaitingProgressDialog.close();

        }

    };

}
