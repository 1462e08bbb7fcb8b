package us.renbenix.prettifyengine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.renbenix.facedetector.FaceInfo;

/**
 * Recognises the face actions that the current sticker reacts to from the faces of each frame.
 * An action is reported once when it starts: a mouth that stays open is reported on the frame it
 * opened. Actions that it does not know are never reported.
 */
public class FaceActionRecognizer {

    public static final String ACTION_OPEN_MOUTH = "openMouth";

    /** Inner lip gap over face height above which a mouth counts as open. */
    private static final float MOUTH_OPEN_RATIO = 0.08f;

    private static final FaceActionRecognizer sInstance = new FaceActionRecognizer();

    private final Set<String> actions = new HashSet<>();
    private final List<FaceInfo> faces = new ArrayList<>();
    private final Set<String> lastSeen = new HashSet<>();
    private FaceActionRecognizerListener listener;

    public static FaceActionRecognizer getInstance() {
        return sInstance;
    }

    public synchronized void setListener(FaceActionRecognizerListener listener) {
        this.listener = listener;
    }

    public synchronized void addAction(String action) {
        actions.add(action);
    }

    /**
     * Adds one face of the current frame; recognize() uses and clears them.
     */
    public synchronized void addFaceInfo(float[] allFacePoint, FaceInfo info) {
        faces.add(info);
    }

    public synchronized void recognize() {
        Set<String> seen = new HashSet<>();
        for (FaceInfo face : faces) {
            float faceHeight = face.faceBottom - face.faceTop;
            if (faceHeight > 0 && (face.lowerLipTopY - face.upperLipBottomY) / faceHeight > MOUTH_OPEN_RATIO) {
                seen.add(ACTION_OPEN_MOUTH);
            }
        }
        faces.clear();
        for (String action : seen) {
            if (actions.contains(action) && !lastSeen.contains(action) && listener != null) {
                listener.onFaceActionDetected(action);
            }
        }
        lastSeen.clear();
        lastSeen.addAll(seen);
    }

    public interface FaceActionRecognizerListener {
        void onFaceActionDetected(String action);
    }
}
