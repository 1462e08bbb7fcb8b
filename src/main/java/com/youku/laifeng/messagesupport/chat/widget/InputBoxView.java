/*
 * Chat input bar with an `EditText`, a send button and a switch that swaps the soft keyboard for
 * an expression panel. Typed text keeps the send button enabled only while non-empty. Sending
 * converts the text through `ExpressionDict` and passes it to the registered
 * `OnSendMessageListener`. Picking an expression inserts an image span at the cursor. The delete
 * key removes either one character or a whole four-character expression token. Opening and closing
 * the panel also changes the host window's soft-input mode.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.commonwidget.expression.listener.IExpressionSelectListener;
import com.youku.laifeng.baselib.commonwidget.expression.widget.PagerExpression;
import com.youku.laifeng.baselib.commonwidget.expression.widget.PagerExpressionNormal;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.utils.KeyBoardUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.messagesupport.IInputBoxView;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.imareawidget.portrait.input.ExpressionPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class InputBoxView extends LinearLayout implements TextView.OnEditorActionListener
        , View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "InputBoxView";

    private Context mContext = null;
    private LinearLayout mExpressionContainerLayout;
    private ViewPager mExpressionViewPager;
    private EditText mEditText;
    private Button mSendButton;
    private ImageView mSwitchBox;
    /**
     * Must be set before the user can send, because `sendMessage` calls it without a null check.
     */
    private OnSendMessageListener mSendMessageListener = null;
    private AnimationController mAnimationController = null;
    private ImageView[] mExpressionSelectDotIcon;
    private ExpressionPageAdapter mExpressionAdapter;

    public InputBoxView(Context context) {
        super(context);
        initView(context);
    }

    public InputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors: it inflates the layout, wires the listeners and builds the
     * expression pager.
     */
    private void initView(Context context) {
        mContext = context;
        mAnimationController = new AnimationController();
        LayoutInflater.from(context).inflate(R.layout.lf_view_input_box, this, true);

        mEditText = (EditText)findViewById(R.id.inputBox);
        mEditText.setOnEditorActionListener(this);
        mEditText.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                MyLog.i(TAG, "beforeTextChanged{}>>>>>s = "+s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyLog.i(TAG, "onTextChanged{}>>>>>s = "+s);

            }

            // The button state follows the text on every edit; it starts disabled below, so an
            // empty box can never be sent by tapping.
            @Override
            public void afterTextChanged(Editable s) {
                MyLog.i(TAG, "afterTextChanged{}>>>>>s = "+s);
                if(s == null || TextUtils.isEmpty(s.toString())){
                    mSendButton.setEnabled(false);
                }else{
                    mSendButton.setEnabled(true);
                }

            }
        });



        // Grabs focus on the first layout pass and then removes itself, so focus is requested only
        // once; above API level 16 the newer removal method is used, otherwise the deprecated one.
        mEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mEditText.requestFocus();
                MyLog.i(TAG, "mEditText>>>>>onGlobalLayout[]");
                if(Build.VERSION.SDK_INT > 16){
                    mEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else{
                    mEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        mSwitchBox = (ImageView)findViewById(R.id.switchBox);
        mSwitchBox.setOnClickListener(this);

        mSendButton = (Button)findViewById(R.id.sendButton);
        mSendButton.setOnClickListener(this);
        mSendButton.setEnabled(false);

        mExpressionContainerLayout = (LinearLayout)findViewById(R.id.expressionContainerLayout);
        mExpressionViewPager = (ViewPager)findViewById(R.id.expressionViewPager);

        initExpressionView();

    }

    public void setSendMessageListener(OnSendMessageListener messageListener){
        this.mSendMessageListener = messageListener;
    }

    /**
     * The page-change callbacks are empty, so nothing updates when the page is swiped.
     */
    private void initExpressionView() {
        mExpressionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        List<PagerExpression> pagerList = new ArrayList<PagerExpression>();
        // With one page only, the loop runs once with i = 0, taking the first branch: the start is
        // 0*4*7-0 = 0 and the end argument is 24.
        int pageNum = 1;
        mExpressionSelectDotIcon = new ImageView[pageNum];

        for(int i = 0; i < pageNum; i++) {
            PagerExpressionNormal v = (PagerExpressionNormal) View.inflate(mContext,R.layout.lf_pager_expression,null);

            if(i==0){
                v.init(i*4*7-i,24,mExpressionListener);
            }else if(i==0){
                v.init(0,(i+1)*4*7-1,mExpressionListener);
            }else{
                v.init(i*4*7-1,(i+1)*4*7-1,mExpressionListener);
            }

            pagerList.add(v);
        }
        // Each page view is handed to the adapter in loop order.
        mExpressionAdapter = new ExpressionPageAdapter(pagerList);
        mExpressionViewPager.setAdapter(mExpressionAdapter);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        MyLog.i(TAG, "onEditorAction[]>>>action Id = "+actionId);
        MyLog.i(TAG, "onEditorAction[]>>>key event Id = "+event);
        // Only the IME send action is consumed; returning false for any other action leaves the
        // default editor handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();

            return true;
        }
        return false;
    }

    /**
     * The text is converted before the emptiness check, so the check applies to the converted
     * string; on empty input a toast is shown and the listener is not called. The box is not
     * cleared here.
     */
    private void sendMessage() {
        String newMsg = ExpressionDict.getInstance().getConvertStringWithResName(mEditText.getText().toString());
        if(TextUtils.isEmpty(newMsg)){
            ToastUtil.showToast(mContext,"不能发送空消息");
            return;
        }
        mSendMessageListener.onSendMessage(newMsg);
    }


    private void showExpressionOrKeyboard() {
        //显示表情键盘，同时要隐藏系统键盘
        if(mExpressionContainerLayout.getVisibility() == GONE){
            if(mContext != null) {
                //隐藏系统键盘
                ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            // The panel is shown before the keyboard closes; the close is posted so it runs after
            // the current message has been handled.
            mAnimationController.fromBottomFadeIn(mExpressionContainerLayout, 300, 100);
            mSwitchBox.setImageResource(R.drawable.lf_ic_input_for_comment);

            mExpressionContainerLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            KeyBoardUtil.close(mContext, mEditText);
                        }
                    }
            );
        }else{
            ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            mAnimationController.fromBottomFadeOut(mExpressionContainerLayout, 300, 0);
            mSwitchBox.setImageResource(R.drawable.lf_ic_live_chat_expression);

            // The keyboard is shown 150 ms later, after the panel's fade-out has begun.
            mExpressionContainerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyBoardUtil.show(mContext,mEditText);
                        }
                    }
                    , 150

            );
        }
    }








    public boolean isExpressionViewShow(){
        return mExpressionContainerLayout.getVisibility() == VISIBLE;
    }
    /**
     * Hides the panel and resets the icon without changing the soft-input mode or opening the
     * keyboard, unlike the toggle.
     */
    public void  hideExpressionView(){
        mAnimationController.fromBottomFadeOut(mExpressionContainerLayout, 300, 0);
        mSwitchBox.setImageResource(R.drawable.lf_ic_live_chat_expression);

    }

    /**
     * Returns whatever `KeyBoardUtil.closeForResult` reports for this box.
     */
    public boolean closeKeyboardForResult(){
        return KeyBoardUtil.closeForResult(mContext, mEditText);
    }


    public String getEditText(){
        return mEditText.getText().toString();
    }
    public void setEditText(String draftContent){
        mEditText.setText(draftContent);
    }

    /**
     * `EditText.setSelection` throws if `position` is beyond the current text length, so set the
     * text first.
     */
    public void setCursorPosition(int position){
        mEditText.setSelection(position);
    }




    @Override
    public void onClick(View v) {
        // Tapping the text box always returns to keyboard mode by fading the panel out and
        // restoring the expression icon.
        if(v.getId() == mEditText.getId()){
            mAnimationController.fromBottomFadeOut(mExpressionContainerLayout, 300, 0);
            mSwitchBox.setImageResource(R.drawable.lf_ic_live_chat_expression);
        } else if(v.getId() == mSendButton.getId()){
            // The service is notified of the send tap before the emptiness check, so the event
            // fires even if nothing is sent.
            IInputBoxView iInputBoxView = GarbetoService.getService(IInputBoxView.class);
            iInputBoxView.OnEvent_PRIVATE_CHAT_SEND(mContext);
            sendMessage();

        }else if(v.getId() == mSwitchBox.getId()){
            showExpressionOrKeyboard();
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {





    }


    public interface OnSendMessageListener{
        void onSendMessage(String message);
    }

    public static final int MAX_LINE = 4;
    public static final int MAX_ROW = 7;
    /**
     * 表情符选择器的圆点ID基数
     */
    private static final int EXPRESSION_DOT_RES_ID_BASE = 0x1000;


    /**
     * 带有ResName的ExpressionBean的监听器
     */
    private IExpressionSelectListener mExpressionListener = new IExpressionSelectListener() {
        @Override
        public void onExpressionClick(String ResName, int ResId) {

            // The delete key works on the text left of the cursor rather than on any selection
            // range.
            if (ResName.equals("lf_delete")) {

                Spanned s = mEditText.getEditableText();

                int index = mEditText.getSelectionStart();

                // With at least four characters before the cursor, those four are checked as one
                // expression token; for example, with the cursor at 10 and characters 6 to 10
                // forming a token, all four are removed.
                if (index - 4 >= 0 && index >= 4) {// 如果不是第一个字符或者表情

                    if (RegularExpressionUtil.isExpression(s.subSequence(index - 4, index))) {
                        mEditText.getText().delete(index - 4, index);


                    } else {
                        // Otherwise only the single character before the cursor is removed.
                        mEditText.getText().delete(index - 1, index); // 最后一个删除
                    }

                } else if (index > 0) {
                    // With fewer than four characters before the cursor, one character is removed;
                    // at index 0 nothing changes.
                    mEditText.getText().delete(index - 1, index);

                }

                mEditText.invalidate();

            } else {

                // The blank key inserts nothing.
                if (!ResName.equals("lf_blank")) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), ResId);
                    // Every icon is scaled to an 18dp square, whatever its source size.
                    Bitmap bitmap = Bitmap.createScaledBitmap(bmp, Utils.DpToPx(18), Utils.DpToPx(18), true);
                    ImageSpan imageSpan = new ImageSpan(LFBaseWidget.getApplicationContext(), bitmap);
                    SpannableString spannableString = new SpannableString(ResName);
                    // The image covers the first four characters of the name, the same width the
                    // delete key treats as one token; a name shorter than four characters would
                    // make `setSpan` throw.
                    spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //在光标位置添加表情，而不是默认地在非表情的最后一位添加
                    int index = mEditText.getSelectionStart();
                    Editable editable = mEditText.getText();
                    // Inserting at the selection start puts the icon at the cursor; the `EditText`
                    // keeps the name text underneath the span.
                    editable.insert(index, spannableString);
                }
            }
        }


    };
}
