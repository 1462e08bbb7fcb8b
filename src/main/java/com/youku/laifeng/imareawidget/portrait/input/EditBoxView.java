/*
 * Implements the portrait live-room input bar: a text box with a 30-unit length cap, an expression
 * picker, a barrage switch that turns sends into gold horn messages, and hold-to-talk voice input
 * through the iFlytek speech recognizer. Taps, focus changes and text edits arrive through the
 * listener interfaces the view implements and switch the keyboard, the expression panel and the
 * voice panel. Sending goes through buildAndSendContent to an IMSendUpStreamRequest, and the
 * replies come back as EventBus events matched by sid. EventBus registration follows window attach
 * and detach, and the isVoicing flag is saved in shared preferences.
 */
package com.youku.laifeng.imareawidget.portrait.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.commonwidget.expression.listener.IExpressionSelectListener;
import com.youku.laifeng.baselib.commonwidget.expression.widget.PagerExpression;
import com.youku.laifeng.baselib.commonwidget.expression.widget.PagerExpressionNormal;
import com.youku.laifeng.baselib.commonwidget.ugc.dialog.AnitRubbishDialog;
import com.youku.laifeng.baselib.commonwidget.ugc.interfaces.IAntiRubbishListener;
import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SPUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.imareawidget.R;
import com.youku.laifeng.imareawidget.common.Bean.IMChatMessage;
import com.youku.laifeng.imareawidget.common.Bean.IMGoldHornMessage;
import com.youku.laifeng.imareawidget.common.JsonParser;
import com.youku.laifeng.lib.diff.service.imareawidget.IEditBox;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 注意：软键盘弹出的显示和隐藏由当前activity页面反馈的<br>
 * {@link EditBoxView#requireEditBoxFocus()} 业务层通知去除，不能直接调用<br>
 * 如果要调用去除，可以调用{@link EditBoxView#hideExpressionContainer()}
 *
 * @description 底部编辑框整体view
 */

public class EditBoxView extends LinearLayout implements IAntiRubbishListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener {

    private static final String TAG = EditBoxView.class.getSimpleName();
    /**
     * Shared-preferences key holding whether voice input mode was last on; read in initView and
     * requireEditBoxFocus, written by doSwitch and hideVoice.
     */
    private final String SHAREKEY_ISVOICING = "isVoicing";
    /**
     * Length cap checked in editAfterTextChanged, measured with StringUtils.getLengthCH on the
     * expression-converted text.
     */
    private static final int MAX_SIZE = 30;

    private final int MAX_LINE = 4;
    private final int MAX_ROW = 7;

    /**
     * Remaining length budget, recomputed on every text change as MAX_SIZE minus the measured
     * length; negative means the text is over the cap.
     */
    private int mSpace = 30;

    private int mRoomId;

    private RoomType mRoomType;
    private CharSequence mTemp;


    private final int EXPRESSION_DOT_RES_ID_BASE = 4096;

    /**
     * Default-looper handler used only to post the focus request in requireEditBoxFocus; all its
     * callbacks are cleared on detach.
     */
    private WeakHandler mHandler;
    private IMSendUpStreamRequest mIMSendUpStreamRequest;
    private static final int MESSAGE_PROGRESS = 1;
    private static final int MESSAGE_STARTVOICE = 2;

    /**
     * Minimum gap in milliseconds between two accepted send-button clicks, measured against
     * mLastTime.
     */
    private static final long SLEEP_TIME = 1000;

    /**
     * isStartRecognize is true from startVoice until speech ends, errors or is released;
     * isRecognized turns true once a final result, error or end of speech arrives. Touch release
     * uses the pair to decide whether to show the loading text.
     */
    private boolean isRecognized, isStartRecognize;
    private boolean isVoicing = false;
    /**
     * Time of the last accepted send click; 0 lets the first click through.
     */
    private long mLastTime = 0;
    /**
     * Collects partial recognizer results for one utterance; onBeginOfSpeech clears it and the
     * final result appends it to the edit box.
     */
    private StringBuffer mStrbuf;
    private AnitRubbishDialog mDialog;
    private final Context mContext;

    //弹幕模式切换，输入框暂时的保有数据
    private Editable mNormalSendTempText, mBarrageSendTempText;

    private AudioManager audioManager;

    /**
     * Music-stream volume saved in startVoice; onBeginOfSpeech mutes the stream and every stop
     * path restores this value.
     */
    public int lastVolume;
    VisualizerView VisualizerViewLeft, VisualizerViewRight;

    private String mScreenId = "";

    /**
     * Progress-ring level on the Drawable 0..10000 scale; it counts down during recording and is
     * reset to 10000 on every stop.
     */
    private int level = 10000;

    /**
     * Read once from the lf_isAchor layout attribute; when true, voice mode is forced off and the
     * voice switch button is hidden.
     */
    private final boolean isAchor;

    public EditBoxView(Context context) {
        this(context, null);
    }

    public EditBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Other constructors pass a null attribute set and -1 as defStyleAttr; the TypedArray is
     * recycled right after the flag is read and before the layout is inflated.
     */
    public EditBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.lf_EditBoxView, 0, 0);
        isAchor = tArray.getBoolean(R.styleable.lf_EditBoxView_lf_isAchor, false);
        tArray.recycle();
        initView();
    }

    public boolean isVoicing() {
        return isVoicing;
    }

    /**
     * Inflates the layout into this view, binds the children and wires listeners; listeners must
     * be attached before initVoice so its setText runs the watcher once and disables the empty
     * send button.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.lf_view_show_viewer_editbox, this);
        mBarrageSwitch = (CheckBox) findViewById(R.id.lf_barrageSwitch);
        mEditBox = (EditText) findViewById(R.id.lf_editBox);
        mBtnSendBox = (Button) findViewById(R.id.lf_btnSendBox);
        mEditBoxContainer = (RelativeLayout) findViewById(R.id.lf_editBoxContainer);
        mBtnChatExpression = (Button) findViewById(R.id.lf_btnChatExpression);

        mExpresstionViewpager = (ViewPager) findViewById(R.id.lf_expresstionViewpager);
        mExpressionSelectDotContainer = (LinearLayout) findViewById(R.id.lf_expressionSelectDotContainer);
        mDotLayoutContainer = (LinearLayout) findViewById(R.id.lf_dotLayoutContainer);

        mExpressionLabel = (TextView) findViewById(R.id.lf_expressionLabel);
        mNormalExpression = (TextView) findViewById(R.id.lf_normalExpression);
        mGuizuExpression = (TextView) findViewById(R.id.lf_guizuExpression);
        mExpressionContainer = (LinearLayout) findViewById(R.id.lf_expressionContainer);
        mPagerDivider = findViewById(R.id.lf_pagerDivider);

        mBottomBarLayout = (LinearLayout) findViewById(R.id.lf_bottomBarLayout);
        mVoiceLayout = (RelativeLayout) findViewById(R.id.lf_voiceLayout);
        mBtSwitch = (ImageView) findViewById(R.id.lf_switchBt);
        mHoldTextView = (TextView) findViewById(R.id.lf_hold);
        mLoading = (TextView) findViewById(R.id.lf_loading);
        VisualizerViewLeft = (VisualizerView) findViewById(R.id.lf_VisualizerViewLeft);
        VisualizerViewRight = (VisualizerView) findViewById(R.id.lf_VisualizerViewRight);
        mProgress = (ImageView) findViewById(R.id.lf_progress);

        // This view is the single listener for the checkbox, edit box and buttons; onClick and
        // onFocusChange dispatch by view id.
        mBarrageSwitch.setOnCheckedChangeListener(this);
        mEditBox.setOnClickListener(this);
        mEditBox.setOnFocusChangeListener(this);
        mEditBox.addTextChangedListener(this);
        mEditBox.setOnEditorActionListener(this);
        mBtnSendBox.setOnClickListener(this);
        mBtSwitch.setOnClickListener(this);
        mBtnChatExpression.setOnClickListener(this);

        mStrbuf = new StringBuffer();
        // The saved voice preference is ignored for the anchor variant, so isVoicing stays false
        // there.
        isVoicing = !isAchor && SPUtils.getBoolean(mContext, SHAREKEY_ISVOICING, false);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        setOrientation(LinearLayout.VERTICAL);
        if (isAchor) {
            mBtSwitch.setVisibility(View.GONE);
        }
        mHandler = new WeakHandler();

        // Touch
        mVoiceLayout.setOnTouchListener(new View.OnTouchListener() {

            // Hold-to-talk: a press schedules recognition 150 ms later, so a tap released sooner
            // cancels it before anything starts; all touches are ignored while the loading text
            // shows, which is while a result is awaited.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLoading.getVisibility() != VISIBLE) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        handler.sendEmptyMessageDelayed(MESSAGE_STARTVOICE, 150);
                    }
                    // On release, recording stops, the countdown and visualizers reset, and
                    // loading shows only if recognition started but no final result or error has
                    // arrived yet.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mIat != null) {
                            mIat.stopListening();
                        }
                        handler.removeMessages(MESSAGE_STARTVOICE);
                        handler.removeMessages(MESSAGE_PROGRESS);
                        mProgress.setImageLevel(0);
                        level = 10000;
                        VisualizerViewRight.setVisibility(View.GONE);
                        VisualizerViewLeft.setVisibility(View.GONE);
                        if (isStartRecognize && !isRecognized) {
                            mHoldTextView.setVisibility(View.INVISIBLE);
                            mLoading.setVisibility(View.VISIBLE);
                        }
                        mHoldTextView.setText("按住说话");
                        // Restores the volume only if startVoice ran for this press, since that is
                        // where lastVolume was captured.
                        if (isStartRecognize) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
                        }
                        isStartRecognize = false;
                    }
                }
                return true;
            }
        });

        // Runs after the listeners are set so the empty text passes through editAfterTextChanged
        // and the send button starts disabled.
        initVoice();

        if (isAchor) {
            RelativeLayout.LayoutParams RelativeLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayoutParams.setMargins(UIUtil.dip2px(10), 0, UIUtil.dip2px(32), 0);
            mEditBox.setLayoutParams(RelativeLayoutParams);
        }
    }

    /**
     * Main-looper handler for the voice flow: MESSAGE_STARTVOICE starts recognition after the
     * press delay and MESSAGE_PROGRESS drives the countdown ring.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STARTVOICE:
                    startVoice();
                    break;
                case MESSAGE_PROGRESS:
                    // When the level reaches zero the recording is cut off as if released. From
                    // 10000, dropping 130 every 100 ms takes 77 ticks, about 7.7 seconds, before
                    // this branch runs.
                    if (level <= 0) {
                        mProgress.setImageLevel(0);
                        level = 10000;
                        handler.removeMessages(MESSAGE_PROGRESS);
                        VisualizerViewRight.setVisibility(View.GONE);
                        VisualizerViewLeft.setVisibility(View.GONE);
                        mHoldTextView.setVisibility(View.INVISIBLE);
                        mLoading.setVisibility(View.VISIBLE);
                        if (mIat != null) {
                            mIat.stopListening();
                        }
                        mHoldTextView.setText("按住说话");
                    } else {
                        mProgress.setImageLevel(level);
                        level -= 130;
                        handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, 100);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 开始验音
     */
    private void startVoice() {
        // Creates the recognizer on first use; any session still listening is stopped before a new
        // one starts.
        initMsc();
        level = 10000;
        if (mIat != null && mIat.isListening()) {
            handler.removeMessages(MESSAGE_PROGRESS);
            mIat.stopListening();
        }
        isRecognized = false;
        isStartRecognize = true;
        // Saves the current music volume so it can be restored after onBeginOfSpeech mutes the
        // stream.
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        handler.removeMessages(MESSAGE_PROGRESS);
        VisualizerViewRight.setVisibility(View.VISIBLE);
        VisualizerViewLeft.setVisibility(View.VISIBLE);
        if (mLoading.getVisibility() == VISIBLE) {
            mLoading.setVisibility(View.GONE);
        }
        mHoldTextView.setText("说完松手");
        mHoldTextView.setVisibility(View.VISIBLE);
        // mIat is non-null here because initMsc above created it if needed.
        mIat.startListening(mRecoListener);
        // Sends the first countdown tick at once; each tick schedules the next until level reaches
        // zero or a stop path removes the message.
        handler.sendEmptyMessage(MESSAGE_PROGRESS);
    }

    /**
     * 初始化讯飞语音识别
     */
    private void initMsc() {
        // Parameters are set only when the recognizer is first created, so changes here do not
        // reach an instance that already exists.
        if (mIat == null) {
            // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
            mIat = SpeechRecognizer.createRecognizer(getContext(), null);
            mIat.setParameter("domain", "iat");
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", "mandarin");
            //设置最大等待时间
            mIat.setParameter("timeout", "8000");
            mIat.setParameter("vad_bos", "11000");
        }
    }

    /**
     * 讯飞返回的结果
     */
    private RecognizerListener mRecoListener = new RecognizerListener() {

        //返回结果
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Results that arrive after voice mode was switched off are dropped.
            if (isVoicing) {
                String text = JsonParser.parseIatResult(results.getResultString());
                mStrbuf.append(text);
                // Only the final result ends the session; the whole utterance collected in mStrbuf
                // is appended after any existing text, and the cursor moves to the end.
                if (isLast) {
                    isRecognized = true;
                    isStartRecognize = false;
                    mLoading.setVisibility(View.GONE);
                    mHoldTextView.setVisibility(View.VISIBLE);
                    String buf = mEditBox.getText().toString();
                    // setText triggers the text watcher, so recognized text that goes past the
                    // 30-unit cap is trimmed by editAfterTextChanged.
                    mEditBox.setText(TextUtils.isEmpty(buf) ? mStrbuf.toString() : buf + mStrbuf.toString());
                    mEditBox.setSelection(mEditBox.length());
                }
                // Reports a speech-input event on every result callback, partial ones included.
                GarbetoService.getService(IEditBox.class).onEvent_ROOM_SPEECH_INPUT_PORTRAIT(getContext());
            }
        }

        //会话发送错误触发
        @Override
        public void onError(SpeechError error) {
            // Errors end the session the same way a final result does, show the SDK error
            // description as a toast, and restore the saved volume.
            if (isVoicing) {
                isStartRecognize = false;
                isRecognized = true;
                mLoading.setVisibility(View.GONE);
                mHoldTextView.setVisibility(View.VISIBLE);
                level = 10000;
                mProgress.setImageLevel(0);
                handler.removeMessages(MESSAGE_PROGRESS);
                error.getPlainDescription(true);
                ToastUtil.showToast(mContext, error.getErrorDescription());
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
            }
        }

        //音量改变
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Feeds both visualizers with each volume sample, even when voice mode is off.
            VisualizerViewRight.updateVisualizer(data, volume);
            VisualizerViewLeft.updateVisualizer(data, volume);
        }

        //开始发言
        @Override
        public void onBeginOfSpeech() {
            // Clears text left from the previous utterance and mutes music while the user speaks.
            mStrbuf.setLength(0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }

        //结束发言
        @Override
        public void onEndOfSpeech() {
            // Speech end stops the countdown and visualizers and restores volume; the text itself
            // still arrives later through onResult.
            if (isVoicing) {
                isStartRecognize = false;
                level = 10000;
                mProgress.setImageLevel(0);
                handler.removeMessages(MESSAGE_PROGRESS);
                VisualizerViewRight.setVisibility(View.GONE);
                VisualizerViewLeft.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mHoldTextView.setVisibility(View.VISIBLE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
                isRecognized = true;
            }
        }

        //扩展用接口
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Clearing the text runs editAfterTextChanged, which disables the send button for the empty
     * box.
     */
    private void initVoice() {
        mEditBox.setText("");
    }

    /**
     * 设置输入框文本，光标移到末尾
     */
    public void setEditText(String strAtUserName) {
        // Moves the cursor to the end so typing continues after the given text.
        mEditBox.setText(strAtUserName);
        mEditBox.setSelection(mEditBox.getText().length());
    }

    /**
     * Handles picks in the expression pager: the lf_delete entry works as backspace, and any other
     * entry inserts its resource name shown as an image at the cursor.
     */
    private IExpressionSelectListener mExpressionListener = new IExpressionSelectListener() {
        @Override
        public void onExpressionClick(String ResName, int ResId) {
            // Backspace removes a whole 4-character expression token when the four characters
            // before the cursor form one, otherwise one character. Example: text "ab" plus a
            // 4-character token with the cursor at 6 deletes 2..6; with the cursor at 2 only "b"
            // is deleted.
            if (ResName.equals("lf_delete")) {
                Spanned s = mEditBox.getEditableText();
                int index = mEditBox.getSelectionStart();
                if (index >= 4) {
                    if (RegularExpressionUtil.isExpression(s.subSequence(index - 4, index))) {
                        mEditBox.getText().delete(index - 4, index);
                    } else {
                        mEditBox.getText().delete(index - 1, index);
                    }
                } else if (index > 0) {
                    mEditBox.getText().delete(index - 1, index);
                }
                mEditBox.invalidate();
            } else {
                // Decodes the expression resource and scales it to 18 dp square so the image
                // matches the text size.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), ResId);
                Bitmap bitmap = Bitmap.createScaledBitmap(bmp, Utils.DpToPx(18), Utils.DpToPx(18), true);
                ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
                SpannableString spannableString = new SpannableString(ResName);
                // The span covers the first four characters of the name, so ResName must be at
                // least 4 characters long; the backspace branch above relies on the same
                // 4-character length.
                spannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Inserts at the cursor; the text watcher then applies the length cap to the new
                // text.
                int index = mEditBox.getSelectionStart();
                Editable editable = mEditBox.getText();
                editable.insert(index, spannableString);
            }
        }
    };


    /**
     * 初始话表情
     */
    private ExpressionPageAdapter mExpressionAdapter;

    /**
     * Kept so a rebuild can remove the previous listener before adding a new one, which stops
     * listeners from piling up on repeated room-info events.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Rebuilds the expression pager for the given level: it resets the page listener, creates the
     * pages and one indicator dot per page, then sets a new adapter.
     */
    private void initExpressionView(int guizuLevel) {
        if (mPageChangeListener != null) {
            mExpresstionViewpager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both tabs are reset to the unselected style first, then only the tab for the
                // selected page is highlighted.
                mNormalExpression.setTextColor(getResources().getColor(R.color.lf_color_676767));
                mNormalExpression.setBackgroundColor(getResources().getColor(R.color.lf_transparent));
                mGuizuExpression.setTextColor(getResources().getColor(R.color.lf_color_676767));
                mGuizuExpression.setBackgroundColor(getResources().getColor(R.color.lf_transparent));
                // Pages 0 and 1 belong to the normal tab and page 2 to the other tab; the dot
                // colors are only swapped when exactly two dots exist.
                switch (position) {
                    case 0:
                    case 1:
                        mExpressionSelectDotContainer.setVisibility(View.VISIBLE);
                        mExpressionLabel.setVisibility(View.GONE);
                        mNormalExpression.setTextColor(getResources().getColor(R.color.lf_color_0ba9b1));
                        mNormalExpression.setBackgroundResource(R.drawable.lf_gift_tab_select_bg);
                        if (mExpressionSelectDotIcon.length == 2) {
                            if (position == 0) {
                                mExpressionSelectDotIcon[0]
                                        .setImageResource(R.drawable.lf_indicator_for_banner_focused);
                                mExpressionSelectDotIcon[1]
                                        .setImageResource(R.drawable.lf_indicator_for_banner_default_black);
                            } else if (position == 1) {
                                mExpressionSelectDotIcon[1]
                                        .setImageResource(R.drawable.lf_indicator_for_banner_focused);
                                mExpressionSelectDotIcon[0]
                                        .setImageResource(R.drawable.lf_indicator_for_banner_default_black);
                            }
                        }
                        break;
                    case 2:
                        // On page 2 the dots are hidden; the label shows only when guizuLevel is 9
                        // or less.
                        if (guizuLevel > 9) {
                            mExpressionSelectDotContainer.setVisibility(View.GONE);
                            mExpressionLabel.setVisibility(View.GONE);
                        } else {
                            mExpressionSelectDotContainer.setVisibility(View.GONE);
                            mExpressionLabel.setVisibility(View.VISIBLE);
                        }
                        mGuizuExpression.setTextColor(getResources().getColor(R.color.lf_color_0ba9b1));
                        mGuizuExpression.setBackgroundResource(R.drawable.lf_gift_tab_select_bg);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mExpresstionViewpager.addOnPageChangeListener(mPageChangeListener);

        // Old dots are removed first so repeated calls do not add to them.
        mExpressionSelectDotContainer.removeAllViews();
        List<PagerExpression> list = new ArrayList<>();
        // Only one page is built here, so the dot row container below stays hidden.
        int pageNum = 0;
        pageNum++;

        if (pageNum == 1) {
            mDotLayoutContainer.setVisibility(View.GONE);
        } else {
            mDotLayoutContainer.setVisibility(View.VISIBLE);
        }

        int currentIndex = 0;
        // Dot array size matches the page count, and onPageSelected indexes into it.
        mExpressionSelectDotIcon = new ImageView[pageNum];
        for (int i = 0; i < pageNum; i++) {
            //设置表情页
            PagerExpressionNormal v = (PagerExpressionNormal) View.inflate(getActivity(),
                    R.layout.lf_pager_expression, null);
            // Page i starts at i * 4 * 7 - 1 for later pages; the first page starts at 0 and is
            // given 24.
            if (i == 0) {
                v.init(i * 4 * 7 - i, 24, mExpressionListener);
            } else if (i == 0) {
                v.init(0, (i + 1) * 4 * 7 - 1, mExpressionListener);
            } else {
                v.init(i * 4 * 7 - 1, (i + 1) * 4 * 7 - 1, mExpressionListener);
            }
            list.add(v);

            /*小圆点*/
            mExpressionSelectDotIcon[i] = new ImageView(getActivity());
            mExpressionSelectDotIcon[i].setPadding(UIUtil.dip2px(6), 0, UIUtil.dip2px(6), 0);
            // Dot ids are offset from 4096 so they can be told apart from layout ids.
            mExpressionSelectDotIcon[i].setId(i + EXPRESSION_DOT_RES_ID_BASE);
            if (i == currentIndex) {
                mExpressionSelectDotIcon[i].setImageResource(R.drawable.lf_indicator_for_banner_focused);
            } else {
                mExpressionSelectDotIcon[i].setImageResource(R.drawable.lf_indicator_for_banner_default_black);
            }
            mExpressionSelectDotContainer.addView(mExpressionSelectDotIcon[i]);
        }
        mExpressionSelectDotContainer.setVisibility(View.VISIBLE);
        // A new adapter is created on every rebuild with the fresh page list.
        mExpressionAdapter = new ExpressionPageAdapter(list);
        mExpresstionViewpager.setAdapter(mExpressionAdapter);
    }

    ViewPager mExpresstionViewpager;
    LinearLayout mExpressionSelectDotContainer;

    CheckBox mBarrageSwitch;
    Button mBtnSendBox;

    Button mBtnChatExpression;

    EditText mEditBox;

    TextView mExpressionLabel;

    TextView mNormalExpression;

    TextView mGuizuExpression;

    RelativeLayout mEditBoxContainer;

    LinearLayout mExpressionContainer;

    LinearLayout mBottomBarLayout;
    RelativeLayout mVoiceLayout;
    ImageView mBtSwitch, mProgress;

    TextView mHoldTextView, mLoading;
    LinearLayout mDotLayoutContainer;

    /**
     * Created lazily by initMsc; null until the first hold-to-talk press.
     */
    private SpeechRecognizer mIat;

    /**
     * One indicator per expression page, replaced on each initExpressionView call.
     */
    private ImageView[] mExpressionSelectDotIcon;

    View mPagerDivider;

    /**
     * Undoes what attach and recording set up: unregisters from EventBus, drops pending posts and
     * voice messages, restores muted volume, and cancels the recognizer.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        handler.removeMessages(MESSAGE_STARTVOICE);
        handler.removeMessages(MESSAGE_PROGRESS);
        // If the view is detached mid-recording, the music volume would otherwise stay muted.
        if (isStartRecognize) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
            isStartRecognize = false;
        }
        // Any exception from cancel is caught and printed so the rest of detach is not cut short.
        if (mIat != null) {
            try {
                mIat.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs through mHandler so it happens after the current event finishes; it shows this view,
     * focuses the edit box, then opens either the keyboard or the voice panel.
     */
    private void requireEditBoxFocus() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the saved preference again instead of the field, so the mode chosen last
                // time decides what opens.
                final boolean isVoicing = !isAchor && SPUtils.getBoolean(mContext, SHAREKEY_ISVOICING, false);
                UIUtil.setGone(false, EditBoxView.this);
                mEditBox.requestFocus();
                // The cast needs this view's context to be an Activity.
                if(!isVoicing){
                    UIUtil.showSoftInputBox((Activity) getContext());
                }else {
                    mVoiceLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * All four listed room types show the barrage switch; other types leave its visibility as it
     * was. A null roomType throws when the switch reads it.
     */
    public void setRoomType(RoomType roomType) {
        mRoomType = roomType;
        switch (roomType) {
            case SOPCAST_PEOPLE:
                // 全民热门直播开播间
            case VIEWER_PEOPLE:
                // 全民热门直播观看页面
                UIUtil.setGone(false, mBarrageSwitch);
                break;
            case SOPCAST_ACTOR:
                //明星开播间
            case VIEWER_ACTOR:
                //明星观看页面
                UIUtil.setGone(false, mBarrageSwitch);
                break;
        }
    }

    public void setScreenId(String screenId) {
        mScreenId = screenId;
    }

    /**
     * Tags on the expression button: clearTag makes the next click clear the text, and
     * expressionTag makes it toggle the expression panel.
     */
    private String clearTag = "clear";
    private String expressionTag = "expression";

    /*   表情按钮点击事件
   *
    */
    public void expressionBtnClicked() {
        // When the text went over the cap, the button carries the clear tag, and a click empties
        // the box instead of opening the panel.
        Object tag = mBtnChatExpression.getTag();
        if (tag != null && tag.equals(clearTag)) {
            mEditBox.setText("");
        } else {
            // Opening the panel sets ADJUST_NOTHING so the window is not resized, then hides the
            // voice panel or keyboard, whichever is up.
            if (!UIUtil.isVisiable(mExpressionContainer)) {
                if (getActivity() != null) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
                UIUtil.setGone(false, mExpressionContainer);

                if (isVoicing()) {
                    hideVoice();
                } else {
                    UIUtil.hideSoftInputBox(getActivity());
                }

                UIUtil.setBackground(mBtnChatExpression, R.drawable.lf_ic_input_for_comment);
            } else {
                // Closing the panel sets ADJUST_RESIZE again and toggles the keyboard back up.
                if (getActivity() != null) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    getInputManager().toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                UIUtil.setGone(true, mExpressionContainer);
                UIUtil.setBackground(mBtnChatExpression, R.drawable.lf_ic_live_chat_expression);
            }
        }
    }

    /**
     * Keeps the send button enabled only for non-empty text, applies the 30-unit cap, and updates
     * the expression button tag and icon to match.
     */
    public void editAfterTextChanged(Editable s) {
        if (s == null || TextUtils.isEmpty(s.toString())) {
            mBtnSendBox.setEnabled(false);
        } else if (!TextUtils.isEmpty(s.toString())) {
            mBtnSendBox.setEnabled(true);
        }

        // Length is measured on the text after expression names are converted, so it matches what
        // would be sent.
        String newMsg = ExpressionDict.getInstance().getConvertStringWithResName(s.toString());
        mSpace = MAX_SIZE - (int) Math.round(StringUtils.getLengthCH(newMsg));

        if (UIUtil.isVisiable(mBtnChatExpression)) {
            // Example: a measured length of 30 gives mSpace 0, which is allowed; 31 gives -1 and
            // goes to the trimming branch.
            if (mSpace >= 0) {
                Object tag = mBtnChatExpression.getTag();
                if (tag == null || tag.equals(clearTag)) {
                    mBtnChatExpression.setTag(expressionTag);
                    UIUtil.setBackground(mBtnChatExpression, UIUtil.getDrawable(R.drawable.lf_ic_live_chat_expression));
                }
            } else {
                // Removes the last character, not the one at the cursor. The delete calls this
                // method again through the text watcher, so trimming repeats one character at a
                // time until mSpace is back to zero or above.
                s.delete(s.length() - 1, s.length());
                ToastUtil.showToast(getContext(), "输入超过三十字了哦",
                        UIUtil.dip2px(50));
                Object tag = mBtnChatExpression.getTag();
                // Runs after the inner call made by the delete returns, so the clear tag set here
                // is the one that remains.
                if (tag == null || tag.equals(expressionTag)) {
                    mBtnChatExpression.setTag(clearTag);
                    UIUtil.setBackground(mBtnChatExpression, UIUtil.getDrawable(R.drawable.lf_icon_live_editbox_clear));
                }
            }
        } else {
            // Without the expression button visible, only the trimming and the toast apply.
            if (mSpace < 0) {
                s.delete(s.length() - 1, s.length());
                ToastUtil.showToast(getContext(), "输入超过三十字了哦",
                        UIUtil.dip2px(50));
            }
        }

        // When the line count changes, the 4 dp top and bottom margins are applied again and the
        // new count is saved.
        if (mLine != mEditBox.getLineCount()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEditBox
                    .getLayoutParams();
            lp.topMargin = Utils.DpToPx(4);
            lp.bottomMargin = Utils.DpToPx(4);
            mEditBox.setLayoutParams(lp);
            mLine = mEditBox.getLineCount();
        }
    }

    public void setRoomId(int roomId) {
        mRoomId = roomId;
    }

    /**
     * Handles the Done action and a hardware Enter key-down; it reports the keyboard-send event
     * for the two people-room types.
     */
    public boolean editEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (actionId == EditorInfo.IME_NULL && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (mRoomType == RoomType.VIEWER_PEOPLE || mRoomType == RoomType.SOPCAST_PEOPLE) {
                GarbetoService.getService(IEditBox.class).onEvent_V30_PEOPLE_LIVE_COMMENT_SOFT_KEYBOARD(getContext());
            }
            // Empty text is not sent, but the action still counts as handled.
            if (!TextUtils.isEmpty(mEditBox.getText())) {
                buildAndSendContent();
            }
            // Returning true consumes the action so the keyboard does not act on it too.
            return true;
        }

        return false;
    }

    /**
     * The barrage switch decides the channel: unchecked sends a chat message, checked sends a gold
     * horn; both convert expression names first.
     */
    private void buildAndSendContent() {
        if (!mBarrageSwitch.isChecked()) {
            String newMsg = ExpressionDict.getInstance()
                    .getConvertStringWithResName(mEditBox.getText().toString());
            // The room id is passed as both the room and the anchor argument.
            onMessageClick(String.valueOf(mRoomId), String.valueOf(mRoomId), newMsg);

        } else {
            onHornClick(String.valueOf(mRoomId),
                    ExpressionDict.getInstance().getConvertStringWithResName(mEditBox.getText()
                            .toString()));
        }
    }

    /**
     * The request object is created on first send and kept, because the reply handlers match
     * replies against it by sid.
     */
    private void onMessageClick(String roomId, String anchorId, String content) {
        if (mIMSendUpStreamRequest == null) {
            mIMSendUpStreamRequest = new IMSendUpStreamRequest();
        }

        // Room types other than the four listed send nothing, and so does a null room type.
        if (mRoomType == RoomType.SOPCAST_ACTOR || mRoomType == RoomType.VIEWER_ACTOR) {
            //明星直播间，使用原先接口
            mIMSendUpStreamRequest.sendChatMessage(content, anchorId, roomId);
        } else if (mRoomType == RoomType.SOPCAST_PEOPLE || mRoomType == RoomType.VIEWER_PEOPLE) {
            //全民直播，使用新的接口
            mIMSendUpStreamRequest.peopleLiveSendChatMessage(content, anchorId, roomId);
        }
    }

    /**
     * Shares the lazily created request object with chat sends so gold horn replies can be matched
     * the same way.
     */
    private void onHornClick(String roomId, String content) {
        if (mIMSendUpStreamRequest == null) {
            mIMSendUpStreamRequest = new IMSendUpStreamRequest();
        }

        mIMSendUpStreamRequest.sendGoldHorn(content, mRoomType);
    }

    /**
     * Accepted clicks report a type-specific event, send, and log the review click for the screen
     * id.
     */
    public void sendBtnClicked() {
        // Example: clicks at 0 ms and 1000 ms both send, while a click at 500 ms is ignored and
        // does not move mLastTime.
        if (System.currentTimeMillis() - mLastTime >= SLEEP_TIME) {
            mLastTime = System.currentTimeMillis();
            if (mRoomType == RoomType.VIEWER_PEOPLE || mRoomType == RoomType.SOPCAST_PEOPLE) {
                GarbetoService.getService(IEditBox.class).onEvent_V30_PEOPLE_LIVE_COMMENT_CHAT_MESSAGE(getContext());
            } else if (mRoomType == RoomType.VIEWER_ACTOR || mRoomType == RoomType.SOPCAST_ACTOR) {
                GarbetoService.getService(IEditBox.class).onEvent_V30_SHOW_LIVEHOUSE_SEND_MSG(getContext());
            }
            buildAndSendContent();
            //点击发送 直播间评论 上报事件
            UTManager.LIVE_ROOM.laifengperliveroomReviewButtonClick(mScreenId);
        }
    }

    /**
     * True while the expression panel is showing.
     */
    public boolean isVisiableForExpression() {
        return UIUtil.isVisiable(mExpressionContainer);
    }


    /**
     * Hides the panel and asks for the keyboard to close by posting an event that this view's own
     * handler also receives, then hides this view.
     */
    public void hideExpressionContainer() {
        UIUtil.setGone(true, mExpressionContainer);
        EventBus.getDefault().post(new ViewerLiveEvents.HideSoftKeyBoardEvent(true,0));
        // Goes through the override below, which also hides the voice panel.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Returns null when the context is not an Activity; callers that use the result without a
     * check need an Activity context.
     */
    private Activity getActivity() {
        Activity result = null;
        if (getContext() instanceof Activity) {
            result = (Activity) getContext();
        }

        return result;
    }

    /**
     * Needs an Activity context, since the result of getActivity is used directly.
     */
    private InputMethodManager getInputManager() {
        return (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Registration here pairs with unregistration in onDetachedFromWindow, so events reach the
     * view only while it is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * The expression pager is rebuilt for the room owner's level each time room info arrives.
     */
    public void onEventMainThread(ViewerLiveEvents.ActorRoomInfoGetEvent event) {
        initExpressionView(event.roomInfo.user.guizuLevel);
    }

    /**
     * Handles chat send replies; only replies whose sid matches a request sent from this view are
     * used. cd 0 clears the box and reports success, -24 asks for verification, and other codes
     * show the server message.
     */
    public void onEventMainThread(final ImUpDownEvents.SendChatMessageEvent event) {
        IMChatMessage mChatMessage = FastJsonTools.deserialize(event.responseArgs, IMChatMessage.class);

        // Before the first send the request object is null, so every reply is ignored.
        if (mIMSendUpStreamRequest != null
                && mIMSendUpStreamRequest.isSpecifySid(mChatMessage.body._sid)) {
            if (!event.isTimeOut) {
                int cd = mChatMessage.body.cd;
                // The success metric depends on whether voice mode is on when the reply arrives.
                if (cd == 0) {
                    if (isVoicing){
                        GarbetoService.getService(IEditBox.class).onEvent_ROOM_SPEECH_SEND_PORTRAIT_SUCCESS(getContext()); //只用来上报竖屏输入框使用语音消息发送成功次数
                    }else {
                        GarbetoService.getService(IEditBox.class).onEvent_ROOM_SPEAK_OK(getContext());// 上报竖屏输入框发送消息成功次数
                    }
                    GarbetoService.getService(IEditBox.class).onEvent_V30_SHOW_LIVEHOUSE_SEND_MSG_SUCCESS(getContext());
                    mEditBox.setText("");
                    mNormalSendTempText = null;
                    mEditBox.setHint(R.string.lf_live_chatbox_normal_hint);
                } else if (-24 == cd) {
                    showAntiRubbishVerifyDialog();
                } else {
                    ToastUtil.showToast(getContext(),mChatMessage.body.m,
                            UIUtil.dip2px(50));
                }
            } else {
                ToastUtil.showToast(getContext(), "网络请求超时",
                        UIUtil.dip2px(50));
            }
        }
    }

    /**
     * The dialog is created once and reused, and it is only shown when not already showing, so
     * repeated -24 replies do not stack dialogs.
     */
    public void showAntiRubbishVerifyDialog() {
        if (mDialog == null) {
            mDialog = new AnitRubbishDialog(getContext(), this);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Safe to call before any dialog was made, since null is checked first.
     */
    private void hideAntiRubbishVerifyDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * A tap on the outer edit box focuses this view and resets the expression button icon to its
     * default.
     */
    public void onEventMainThread(ViewerLiveEvents.EditBoxClickEvent event) {
        requireEditBoxFocus();

        if (mBtnChatExpression != null) {
            UIUtil.setBackground(mBtnChatExpression, UIUtil.getDrawable(R.drawable.lf_ic_live_chat_expression));
        }
    }

    /**
     * Handles gold horn replies with the same sid matching as chat replies; on success it lowers
     * the stored coin count by 2000, clears the box and restores the focus hint.
     */
    public void onEventMainThread(ImUpDownEvents.SendGoldHornEvent event) {
        IMGoldHornMessage mGoldHornMessage = FastJsonTools.deserialize(event.responseArgs, IMGoldHornMessage.class);
        if (mIMSendUpStreamRequest != null
                && mIMSendUpStreamRequest.isSpecifySid(mGoldHornMessage.body._sid)) {
            if (!event.isTimeOut) {
                int cd = mGoldHornMessage.body.cd;
                if (cd == 0) {
                    UserInfo.getInstance().updateCoins(String.valueOf(Long.valueOf(UserInfo.getInstance()
                            .getUserInfo().getCoins()) - 2000));
                    mEditBox.setText("");
                    mBarrageSendTempText = null;
                    mEditBox.setHint(R.string.lf_live_chatbox_focus_hint);
                } else if (-24 == cd) {
                    showAntiRubbishVerifyDialog();
                } else {
                    ToastUtil.showToast(getContext(),mGoldHornMessage.body.m);
                }
            } else {
                ToastUtil.showToast(getContext(), "网络访问超时");
            }
        }
    }

    /**
     * Also receives the event this view posts from hideExpressionContainer.
     */
    public void onEventMainThread(ViewerLiveEvents.HideSoftKeyBoardEvent event){
        if (event.isHide){
            UIUtil.hideSoftInputBox(getActivity());
        }
    }

    /**
     * Resends the current text once verification passes; the box still holds it because only a cd
     * 0 reply clears it.
     */
    @Override
    public void verifySuccess() {
        hideAntiRubbishVerifyDialog();
        buildAndSendContent();
    }

    /**
     * Verification failure does nothing, so the text stays in the box.
     */
    @Override
    public void verifyFailed() {
    }

    /**
     * Flips voice mode, saves it, and swaps the switch icon and voice panel; entering voice mode
     * closes the panel or keyboard, leaving it reopens the keyboard.
     */
    public void doSwitch() {
        isVoicing = !isVoicing;
        // Leaving voice mode cancels any session in progress and marks it finished so the touch
        // and callback checks stay consistent.
        if (mIat != null && !isVoicing) {
            mIat.stopListening();
            mIat.cancel();
            isRecognized = true;
            isStartRecognize = false;
        }
        SPUtils.saveBoolean(mContext, SHAREKEY_ISVOICING, isVoicing);
        mBtSwitch.setImageResource(isVoicing ? R.drawable.lf_icon_keyboard : R.drawable.lf_icon_voice);
        mVoiceLayout.setVisibility(isVoicing ? View.VISIBLE : View.GONE);

        // When entering voice mode, an open expression panel is closed; otherwise the keyboard is
        // hidden.
        if (isVoicing) {
            if (mExpressionContainer.getVisibility() == View.VISIBLE) {
                UIUtil.setGone(true, mExpressionContainer);
            } else {
                getInputManager().hideSoftInputFromWindow(mEditBox.getWindowToken(), 0);
            }
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getInputManager().toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Forces voice mode off and saves it, cancels any session, and puts the panel widgets back to
     * their idle state.
     */
    public void hideVoice() {
        if (mIat != null) {
            mIat.stopListening();
            mIat.cancel();
        }
        isRecognized = true;
        isStartRecognize = false;
        isVoicing = false;
        SPUtils.saveBoolean(mContext, SHAREKEY_ISVOICING, isVoicing);
        mBtSwitch.setImageResource(R.drawable.lf_icon_voice);
        mVoiceLayout.setVisibility(View.GONE);
        mLoading.setVisibility(View.INVISIBLE);
        mHoldTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding this view always hides the voice panel too, so it does not stay up on its own.
     */
    @Override
    public void setVisibility(int visibility) {
        // mVoiceLayout is null until initView has bound it, so a call before then only updates
        // this view.
        if (mVoiceLayout != null && visibility != View.VISIBLE){
            mVoiceLayout.setVisibility(View.GONE);
        }
        super.setVisibility(visibility);
    }

    /**
     * Stops and cancels a session and resets the loading and prompt text; before the recognizer
     * exists it does nothing.
     */
    public void stopVoice() {
        if (mIat != null) {
            mIat.stopListening();
            mIat.cancel();
            mLoading.setVisibility(View.INVISIBLE);
            mHoldTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Barrage on narrows the right margin to 10 dp, uses the barrage background, closes the
     * expression panel with a keyboard toggle and sets the focus hint. Barrage off restores the 32
     * dp margin and normal hint and shows the keyboard if the input method is inactive.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            // 如果启动弹幕模式
            // 调整位置
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditBox.getLayoutParams();
            params.rightMargin = UIUtil.dip2px(10);
            mEditBox.setLayoutParams(params);

            UIUtil.setBackground(mEditBoxContainer, UIUtil.getDrawable(R.drawable.lf_bg_editbox_live_danmu));

            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            UIUtil.setGone(false, mBtnChatExpression);
            if (UIUtil.isVisiable(mExpressionContainer)) {
                getInputManager().toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                UIUtil.setGone(true, mExpressionContainer);
            }

            // Keeps the edit box text as it was when switching into barrage mode; the send success
            // handler clears it.
            mNormalSendTempText = mEditBox.getText();

            mEditBox.setHint(R.string.lf_live_chatbox_focus_hint);
        } else {
            UIUtil.setBackground(mEditBoxContainer, UIUtil.getDrawable(R.drawable.lf_bg_editbox_live));

            //表情状态下，显示表情按钮
            UIUtil.setGone(false, mBtnChatExpression);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditBox.getLayoutParams();
            params.rightMargin = UIUtil.dip2px(32);
            mEditBox.setLayoutParams(params);

            // Keeps the edit box text as it was when switching out of barrage mode; the horn
            // success handler clears it.
            mBarrageSendTempText = mEditBox.getText();

            mEditBox.setHint(R.string.lf_live_chatbox_normal_hint);

            // Toggles the keyboard only when the input method is not already active, so an open
            // keyboard is not closed.
            if (!getInputManager().isActive()) {
                getInputManager().toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Single click handler shared by the edit box, expression, send and voice-switch buttons,
     * dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the box sets resize mode and closes the expression panel so the keyboard can
        // take its place.
        if (id == R.id.lf_editBox) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            if (UIUtil.isVisiable(mExpressionContainer)) {
                UIUtil.setGone(true, mExpressionContainer);
            }
        } else if (id == R.id.lf_btnChatExpression) {
            expressionBtnClicked();
        } else if (id == R.id.lf_btnSendBox) {
            sendBtnClicked();
        } else if (id == R.id.lf_switchBt) {
            doSwitch();

        }
    }

    /**
     * Resize mode is set on any focus change of the edit box, but the expression panel is only
     * closed when focus is gained.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (id == R.id.lf_editBox) {
            if (getActivity() != null) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            //仅当获取焦点的时候隐藏表情
            if (hasFocus && mExpressionContainer != null) {
                if (UIUtil.isVisiable(mExpressionContainer)) {
                    mExpressionContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Line count last seen by editAfterTextChanged; starts at 1 for a single-line box.
     */
    private int mLine = 1;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Saves the latest text reference; nothing else is done here.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        mTemp = charSequence;
    }

    /**
     * All length and button logic lives in editAfterTextChanged, which can also be called
     * directly.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        editAfterTextChanged(editable);
    }

    /**
     * Forwards to editEditorAction, which decides whether the action is consumed.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return editEditorAction(textView, actionId, keyEvent);
    }
}
