/*
 * Gift event built from body fields for gift id, count, target name and target id. The plain text
 * fills a resource template with the count, the gift's name from the Gifts registry, and a token
 * "xingmeng_gift_" plus the id. The spannable form matches such tokens and gives
 * RegularExpressionUtil the gift directory for that id. multiSend is a flag set by the caller, not
 * read from the JSON.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.normal;

import android.text.SpannableString;

import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.MessageType;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.NormalMessage;
import com.youku.lfvideo.core.R;

import java.io.File;

public class GiftMessage extends NormalMessage {


    public static final String BODY_TO_NAME = "tn";
    public static final String BODY_TO_ID = "ti";
    public static final String BODY_GIFT_ID = "g";
    public static final String BODY_GIFT_NUM = "q";
    

    public GiftMessage(String src) {
        super(src);
    }

    @Override
    public MessageType getType() {
        return MessageType.GIFT;
    }
    
    @Override
    protected SpannableString getSpannableContent() {
        String gid = getGiftId();
        // One or more digits, matching the token built in getStringContent, e.g. id 12 gives token
        // "xingmeng_gift_12" and directory "<gifts dir>/xingmeng_gift_12".
        String regular = "xingmeng_gift_" + "[0-9]{1,}";
        String content = getStringContent();
        String dir = LFFilePathUtils.getInstance().getGiftsDirPath()+File.separator+"xingmeng_gift_" + gid;
        SpannableString content_letter = RegularExpressionUtil.getExpressionString(content, regular, dir);
        return content_letter;
    }

    @Override
    protected String getStringContent() {
        String giftNum = getGiftNum();
        String giftName = getGiftName();
        String format = LFBaseWidget.getApplicationContext().getResources().getString(R.string.lf_str_gift_msg);
        // Arguments are passed as count, name, token, and the template decides where each one
        // appears.
        String content = String.format(format, giftNum, giftName,"xingmeng_gift_" + getGiftId());
        return content;
    }

    public String getGiftNum() {
        return getBodyValueByKey(BODY_GIFT_NUM);
    }

    public String getGiftId() {
        return getBodyValueByKey(BODY_GIFT_ID);
    }

    public String getGiftName() {
        String giftId = getGiftId();
        return Gifts.getInstance().getGiftById(giftId).getName();
    }

    public boolean hasGift() {
        String giftId = getGiftId();
        // False only when the registry's entry for this id reports id "-1".
        return Gifts.getInstance().getGiftById(giftId).getId().equals("-1") ? false : true;
    }

    public String getGiftTargetName() {
        return getBodyValueByKey(BODY_TO_NAME);
    }

    public String getGiftTargetId() {
        return getBodyValueByKey(BODY_TO_ID);
    }

    /**
     * Defaults to false until setMultiSend is called.
     */
    private boolean multiSend;
    public void setMultiSend(boolean multiSend) {
        this.multiSend = multiSend;
    }

    public boolean isMultiSend() {
        return multiSend;
    }
}
