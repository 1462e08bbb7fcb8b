// Stand-in for the native face detector engine (a tracked face with its sticker layers): not the real engine.
package us.renbenix.facedetector.sticker;

import java.util.LinkedHashMap;
import java.util.Map;

import us.renbenix.facedetector.FaceInfo;

public class StickerFaceInfo extends FaceInfo {
    public Map<Integer, StickerDetail> stickerLayerInfo = new LinkedHashMap<Integer, StickerDetail>();
    /** Whether the face was found in the last frame. */
    public boolean valid;
}
