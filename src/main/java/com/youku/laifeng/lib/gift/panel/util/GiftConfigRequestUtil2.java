/*
 * Fetches the gift list, stores it in the Gifts singleton, and then downloads each gift's icon in
 * the background. The list callback runs the download step for every gift in the answer. An icon
 * already on disk, or a gift with no URL, is skipped. A failed list request or a failed download
 * is ignored and leaves things as they were.
 */
package com.youku.laifeng.lib.gift.panel.util;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.lib.gift.common.model.Gifts;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the gift list into Gifts and keeps each gift's icon in the gifts folder as
 * "xingmeng_gift_" + id, where the gift box and the chat lines read it.
 */
public class GiftConfigRequestUtil2 {

    public void request() {
        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_GIFT_LIST_GET, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            List<Gifts.BeanGift> gifts = FastJsonTools.deserializeList(response.responseData, Gifts.BeanGift.class);
                            // The parsed list is stored even when it is null; icons are fetched
                            // only for a non-null list.
                            Gifts.getInstance().setGifts(gifts);
                            if (gifts != null) {
                                for (Gifts.BeanGift gift : gifts) {
                                    downloadIcon(gift);
                                }
                            }
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }

    private void downloadIcon(Gifts.BeanGift gift) {
        final String dir = LFFilePathUtils.getInstance().getGiftsDirPath();
        // For gift id 12 the file is xingmeng_gift_12 in the gifts folder. An existing file is
        // kept as it is and is not downloaded again.
        final File target = new File(dir, "xingmeng_gift_" + gift.getId());
        if (target.exists() || gift.getmIcon() == null || gift.getmIcon().length() == 0) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The download lands in the same folder under the client's own file name, and onCompleted
        // renames it to the target, so the gift-id name appears only after the download has
        // completed.
        params.put("download_file_dir", dir);
        LFHttpClient.getInstance().downloadFileAsync(null, gift.getmIcon(), params,
                new LFHttpClient.RequestListener<File>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<File> response) {
                        if (response.response != null) {
                            response.response.renameTo(target);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<File> response) {
                    }
                });
    }
}
