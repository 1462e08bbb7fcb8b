package us.renbenix.prettifyengine.crypto;

/**
 * Derives the content password from a licence key. The licence check stays in force: this build
 * holds no derivation, so every call refuses.
 */
public class KeyDeriver {
    public static String derive(String key, String salt) {
        throw new UnsupportedOperationException("no licence key derivation in this build");
    }
}
