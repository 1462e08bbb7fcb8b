/*
 * Decrypts text and bytes with AES in CBC mode with PKCS5 padding, using one cipher pair that is
 * fixed when the object is built. The string constructor turns a password into both the key and
 * the IV. decrypt first runs the input through TextDecoder and reads the plain bytes as UTF-8. The
 * static helpers derive that password through KeyDeriver from a key string and a fixed salt;
 * decryptWithEmbeddedKey takes the key string from the head of its input, decryptWithKey receives
 * it separately and returns null on any failure.
 */
package us.renbenix.prettifyengine.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private Cipher encryptCipher;

    private Cipher decryptCipher;

    public AesCipher(byte[] key, byte[] iv) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // AES needs a 16, 24 or 32-byte key and CBC needs a 16-byte IV; any other length makes
        // init throw InvalidKeyException or InvalidAlgorithmParameterException.
        SecretKeySpec rawKey = new SecretKeySpec(key, "AES");
        encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, rawKey, new IvParameterSpec(iv));

        decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, rawKey, new IvParameterSpec(iv));

    }

    public AesCipher(String pass) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        // The key is the UTF-8 bytes of the whole password and the IV those of its first half; for
        // an ASCII password only a length of 32 works, giving a 32-byte key and a 16-byte IV.
        this(pass.getBytes("utf8"), pass.substring(0, pass.length() / 2).getBytes("utf8"));
    }

    public String decrypt(String base64Text) throws UnsupportedEncodingException,
            BadPaddingException, IllegalBlockSizeException {
        byte[] cipherText = TextDecoder.decode(base64Text);
        byte[] plainText = decryptBytes(cipherText);
        return new String(plainText, "UTF8");
    }

    public byte[] decryptBytes(byte[] cipherText) throws BadPaddingException,
            IllegalBlockSizeException {
        // doFinal leaves the cipher ready for the next message, so one instance decrypts one input
        // after another; a wrong key or damaged data usually shows up as BadPaddingException.
        return decryptCipher.doFinal(cipherText);
    }

    public static String decryptWithEmbeddedKey(String contentWithKey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The first 20 characters hold the encoded key and the rest the encrypted content; input
        // shorter than 20 characters throws StringIndexOutOfBoundsException.
        String keyEncryptedBase64 = contentWithKey.substring(0, 20);

        String contentEncryptedBase64 = contentWithKey.substring(20);

        String salt = "SALT_PLACEHOLDER";

        String embeddedKey = KeyDecoder.decode(TextDecoder.decode(keyEncryptedBase64));
        String password = KeyDeriver.derive(embeddedKey, salt);
        AesCipher decryptor = new AesCipher(password);
        return decryptor.decrypt(contentEncryptedBase64);
    }

    public static String decryptWithKey(String content, String keyEncryptedBase64) {
        try {
            String salt = "SALT_PLACEHOLDER";
            String key = KeyDeriver.derive(keyEncryptedBase64, salt);
            AesCipher decryptor = new AesCipher(key);
            // Surrounding whitespace is trimmed before decoding; any exception is printed and the
            // method falls through to return null.
            return decryptor.decrypt(content.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
