package us.renbenix.prettifyengine.crypto;

/**
 * Decodes the engine's embedded licence keys. The licence check stays in force: this build
 * holds no decoder, so every call refuses.
 */
public class KeyDecoder {
    public static String decode(byte[] encoded) {
        throw new UnsupportedOperationException("no licence key decoder in this build");
    }
}
