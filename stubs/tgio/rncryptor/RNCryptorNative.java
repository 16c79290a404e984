// Stand-in for tgio.rncryptor.RNCryptorNative (tgio:rncryptor-native, not served by any registry).
// The same RNCryptor v3 format (AES-256-CBC, HMAC-SHA256, PBKDF2 keys from the password), done by
// org.cryptonode.jncryptor instead of native code. As in the original, encrypt returns the
// base64 text of the RNCryptor message as bytes (callers wrap it in new String(...)) and decrypt
// takes that base64 text.
package tgio.rncryptor;

import android.util.Base64;
import android.util.Log;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.nio.charset.StandardCharsets;

public class RNCryptorNative {

    private static final String TAG = "RNCryptorNative";

    private final AES256JNCryptor mCryptor = new AES256JNCryptor();

    /** Encrypts raw (UTF-8) under password; returns the base64 (no line breaks) of the message. */
    public byte[] encrypt(String raw, String password) {
        try {
            byte[] message = mCryptor.encryptData(raw.getBytes(StandardCharsets.UTF_8), password.toCharArray());
            return Base64.encode(message, Base64.NO_WRAP);
        } catch (CryptorException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts the base64 text of an RNCryptor v3 message; "" when it is not one under password. */
    public String decrypt(String encrypted, String password) {
        try {
            byte[] plain = mCryptor.decryptData(Base64.decode(encrypted, Base64.DEFAULT), password.toCharArray());
            return new String(plain, StandardCharsets.UTF_8);
        } catch (CryptorException | IllegalArgumentException e) {
            Log.w(TAG, "decrypt failed: " + e.getMessage());
            return "";
        }
    }
}
