/*
 * Static helpers that turn a Base64 text public key into a PublicKey and check a Base64 signature
 * over a string with that key, using algorithm names held in decoded constants. A caller decodes
 * the key once with decodePublicKey and passes it to verifySignature for each signed payload. An
 * unsupported algorithm is rethrown unchecked and a malformed key spec becomes an IOException.
 * Every other verification problem is logged and returns false.
 */
package ad.billing;

import Strings.StringDecoder;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class SignatureVerifier {
    public static final String TAG = StringDecoder.decode("", "");
    public static final String KEY_FACTORY_ALGORITHM = StringDecoder.decode("", "");
    public static final String SIGNATURE_ALGORITHM = StringDecoder.decode("", "");

    public static PublicKey decodePublicKey(String encodedPublicKey) throws IOException {
        try {
            // The decoded bytes must form an X.509 public key structure for generatePublic to
            // accept them. Text that is not valid Base64 throws IllegalArgumentException, which is
            // not caught here and reaches the caller.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = StringDecoder.decode("", "") + e;
            Log.w(TAG, msg);
            throw new IOException(msg);
        }
    }

    public static Boolean verifySignature(PublicKey publicKey, String signedData, String signature)  {
        byte[] signatureBytes;

        try {
            // A signature that is not valid Base64 is logged and reported as a failed check rather
            // than thrown.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, StringDecoder.decode("", ""));
            return false;
        }

        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // signedData is turned into bytes with the platform default charset, so the signature
            // must have been made over those same bytes.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.w(TAG,
                        StringDecoder.decode("", ""));
                return false;
            }
            return true;

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, StringDecoder.decode("", ""));
        } catch (SignatureException e) {
            Log.e(TAG, StringDecoder.decode("", ""));

        }
        return false;
    }
}
