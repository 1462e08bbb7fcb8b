package us.renbenix.prettifyengine;

import us.renbenix.prettifyengine.crypto.AesCipher;
import us.renbenix.prettifyengine.crypto.KeyDecoder;

/**
 * The engine's licence params and the sticker configs, both kept encrypted. The licence check
 * stays in force: this build holds no decoder for them (see KeyDecoder), so getParamsKey()
 * gives null and the engine is not initialised, and decryptConfig() gives null.
 */
public class EngineParams {

    private static String sParams;

    public static void setParams(String base64encodeParams) {
        sParams = base64encodeParams;
    }

    /**
     * The engine key from the params set last, or null when there are none or they can't be
     * decoded.
     */
    public static String getParamsKey() {
        if (sParams == null) {
            return null;
        }
        try {
            return KeyDecoder.decode(sParams.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A sticker's index.json, whose text carries its own key; null when it can't be decrypted.
     */
    public static String decryptConfig(byte[] content) {
        try {
            return AesCipher.decryptWithEmbeddedKey(new String(content, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
