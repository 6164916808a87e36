/*
 * Encrypts a string with an RSA public key given as hex modulus and exponent, and returns the
 * ciphertext as hex. encript builds the key in retrievePublicKey, runs PKCS#1 v1.5 encryption in
 * executeCipherOperation and hex-encodes the bytes with HexBytesTranslator. Checked JCA exceptions
 * are wrapped in the unchecked RSACryptographyException, so callers are not forced to catch them.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.crypt;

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

public class RSACrypt {

    public static final String ASSYMETRIC_ALGHORITM = "RSA";
    public static final String ASSYMETRIC_ALGHORITM_PADDING = ASSYMETRIC_ALGHORITM + "/ECB/PKCS1Padding";

    public String encript(String plainData, String publicModulus, String publicExpoent)
            throws RSACryptographyException {
        String securityKey = "";

        // Whitespace-only text is rejected like null, with IllegalArgumentException rather than
        // RSACryptographyException.
        if (plainData == null || plainData.trim().length() == 0) {
            throw new IllegalArgumentException("plainData can not be null.");
        }

        // getBytes uses the platform default charset. The hex result is twice the modulus length
        // in bytes: a 2048-bit key gives 256 bytes and 512 hex characters.
        securityKey = HexBytesTranslator.toHex(executeCipherOperation(Cipher.ENCRYPT_MODE,
                retrievePublicKey(publicModulus, publicExpoent), plainData.getBytes()));

        return securityKey;
    }

    private PublicKey retrievePublicKey(String publicModulus, String publicExpoent)
            throws RSACryptographyException {
        PublicKey publicKey = null;
        KeyFactory fact = null;
        RSAPublicKeySpec publicKeySpec = null;

        try {
            fact = KeyFactory.getInstance(ASSYMETRIC_ALGHORITM);

            // Both values are parsed as base 16; a non-hex string makes BigInteger throw
            // NumberFormatException, which is not wrapped.
            publicKeySpec = new RSAPublicKeySpec(
                    new BigInteger(publicModulus, 16), new BigInteger(
                    publicExpoent, 16));
            publicKey = fact.generatePublic(publicKeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new RSACryptographyException(e);
        } catch (InvalidKeySpecException e) {
            throw new RSACryptographyException(e);
        }

        return publicKey;
    }

    private byte[] executeCipherOperation(int encryptMode,
                                          Key key, byte[] source) throws RSACryptographyException {
        byte[] resultSource = null;
        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance(ASSYMETRIC_ALGHORITM_PADDING);
            cipher.init(encryptMode, key);
            // With PKCS#1 padding the input may be at most the modulus size minus 11 bytes, which
            // is 245 for a 2048-bit key; longer input makes doFinal throw, and that exception is
            // wrapped below.
            resultSource = cipher.doFinal(source);
        } catch (InvalidKeyException e) {
            throw new RSACryptographyException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RSACryptographyException(e);
        } catch (NoSuchPaddingException e) {
            throw new RSACryptographyException(e);
        } catch (IllegalBlockSizeException e) {
            throw new RSACryptographyException(e);
        } catch (BadPaddingException e) {
            throw new RSACryptographyException(e);
        }

        return resultSource;
    }

}
