package br.com.obnelia.pslibs.checkout_in_app.pscard.security;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Class responsible for encrypting a data based on a {@code RSA} algorithm.
 *
 */
public class RSACrypt {

    /**
     * The key algorithm. The cipher transformation below adds ECB mode and PKCS#1 v1.5 padding.
     */
    public static final String ASSYMETRIC_ALGHORITM = "RSA";
    public static final String ASSYMETRIC_ALGHORITM_PADDING = ASSYMETRIC_ALGHORITM + "/ECB/PKCS1Padding";

    /**
     * Encrypts plainData with an RSA public key given as a hex modulus and exponent, and returns
     * the ciphertext as lowercase hex. Null, empty or whitespace-only input throws
     * IllegalArgumentException.
     */
    public String encript(final String plainData, final String publicModulus, final String publicExpoent) throws RSACryptographyException {
        if ((plainData == null) || (plainData.trim().length() == 0)) throw new IllegalArgumentException("plainData can not be null.");

        // getBytes() uses the platform default charset. With PKCS#1 padding, input may be at most
        // the key size minus 11 bytes, for example 245 bytes for a 2048-bit key. The hex result
        // has twice the modulus length, for example 512 characters for 2048 bits.
        return HexBytesTranslator.toHex(executeCipherOperation(Cipher.ENCRYPT_MODE, retrievePublicKey(publicModulus, publicExpoent), plainData.getBytes()));
    }

    /**
     * Retrieves appropriate {@code Key Factory}, {@code KeySpec} and generates a public key to be returned.
     *
     * @param publicModulus the public modulus
     * @param publicExpoent the public expoent
     */
    private PublicKey retrievePublicKey(String publicModulus, String publicExpoent) throws RSACryptographyException {
        PublicKey publicKey = null;
        try {
            KeyFactory fact = KeyFactory.getInstance(ASSYMETRIC_ALGHORITM);
            // Both values are parsed as base-16 text. Non-hex input throws NumberFormatException,
            // which is not wrapped.
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(new BigInteger(publicModulus, 16), new BigInteger(publicExpoent, 16));
            publicKey = fact.generatePublic(publicKeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new RSACryptographyException(e);
        } catch (InvalidKeySpecException e) {
            throw new RSACryptographyException(e);
        }
        return publicKey;
    }

    /**
     * Defines the type of operation by setting a {@code Cipher} object to {@code Encrypt} or {@code Decrypt} and transforms source to a {@code Byte} array.
     *
     * @param operation  Defines the type of operation by setting a {@code Cipher} object to {@code Encrypt} or {@code Decrypt}.
     * @param key        A key to encrypt or decrypt
     * @param sourceData The source in {@code Byte}.
     */
    private byte[] executeCipherOperation(final int operation, final Key key, final byte[] sourceData) throws RSACryptographyException {
        Cipher cipher;
        byte[] cipherData;
        try {
            // Every checked crypto exception below is rethrown as the unchecked
            // RSACryptographyException.
            cipher = Cipher.getInstance(ASSYMETRIC_ALGHORITM_PADDING);
            cipher.init(operation, key);
            cipherData = cipher.doFinal(sourceData);
        } catch (InvalidKeyException e) {
            throw new RSACryptographyException(e);
        } catch (final NoSuchAlgorithmException e1) {
            throw new RSACryptographyException(e1);
        } catch (final NoSuchPaddingException e2) {
            throw new RSACryptographyException(e2);
        } catch (final IllegalBlockSizeException e3) {
            throw new RSACryptographyException(e3);
        } catch (final BadPaddingException e4) {
            throw new RSACryptographyException(e4);
        }

        return cipherData;
    }
}
