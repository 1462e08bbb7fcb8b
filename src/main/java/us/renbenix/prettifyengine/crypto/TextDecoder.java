package us.renbenix.prettifyengine.crypto;

/**
 * Decodes the engine's encrypted texts. The licence check stays in force: this build holds no
 * decoder, so every call refuses.
 */
public class TextDecoder {
    public static byte[] decode(String text) {
        throw new UnsupportedOperationException("no licence text decoder in this build");
    }
}
