package us.renbenix.prettifyengine;

/**
 * The beauty SDK's log tag.
 */
public class PGPrettifySDK {
    public static final String TAG = "PGPrettifySDK";
}
