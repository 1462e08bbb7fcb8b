package us.renbenix.prettifyengine.entity;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

import us.renbenix.facedetector.sticker.StickerDetail;

/**
 * A sticker: its layers, as read from the sticker directory's index.json.
 */
public class SkNative {

    public List<MaterialInfo> itemList;

    /**
     * Parses the decrypted config. Each layer's image is named relative to the sticker directory
     * and is made absolute here.
     */
    public static SkNative build(String json, String path) {
        SkNative sticker = JSON.parseObject(json, SkNative.class);
        if (sticker.itemList != null) {
            for (MaterialInfo info : sticker.itemList) {
                if (info != null && info.stickerPath != null) {
                    info.stickerPath = new File(path, info.stickerPath).getAbsolutePath();
                }
            }
        }
        return sticker;
    }

    /**
     * One layer. type "B" is a background layer; width and height are relative to the face,
     * dimenW and dimenH the image's size in pixels, x and y its anchor.
     */
    public static class MaterialInfo {
        public String type;
        public String stickerPath;
        public String encrypt;
        public float width;
        public float height;
        public int dimenW;
        public int dimenH;
        public float x;
        public float y;
        public StickerDetail.Control control;
    }
}
