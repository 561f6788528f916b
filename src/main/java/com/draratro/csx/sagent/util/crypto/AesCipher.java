/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding through the Bouncy Castle provider,
 * using keys that carry a two-byte header. generateKey returns a fresh key with the header
 * prepended; encrypt and decrypt pass such a key to createCipher, which checks the header and
 * derives the AES key from the remaining bytes. Encrypted output is header, then the 16-byte IV,
 * then ciphertext, and decrypt reads that same layout back.
 */
package com.draratro.csx.sagent.util.crypto;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private AesCipher() {
        // Empty
    }

    private static final String ALGORITHM = "AES";

    private static final int IV_LENGTH = 16;

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final String PRNG_ALGORITHM = "SHA1PRNG";

    // Bouncy CastleをSecurityProviderとして固定する
    private static final String PROVIDER = "BC";

    /**
     * Marker placed before both keys and encrypted output; createCipher rejects keys that do not
     * start with it.
     */
    private static final byte HEADER[] = {
        (byte) 0x00, (byte) 0x01
    };

    private static Cipher createCipher(String algorithm, String transformation, String provider, int opmode, byte[] key,
            byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(transformation, provider);
            int size = key.length;

            verifyHeader(key);

            // component 8 bit inverse
            byte[] rawKey = new byte[size - HEADER.length];
            byte asciiZero = (byte) 0x00;
            // The AES key is the stored bytes after the header, bit-inverted and in reverse order:
            // for an 18-byte stored key, key[2] becomes rawKey[15] and key[17] becomes rawKey[0].
            for (int i = HEADER.length; i < size; i++) {
                rawKey[size - i - 1] = (byte) ~key[i];
            }

            SecretKeySpec specKey = new SecretKeySpec(rawKey, algorithm);

            // SecretKeySpec copies the bytes, so wiping rawKey leaves specKey intact.
            Arrays.fill(rawKey, asciiZero);
            // Encryption passes null so the cipher picks a random IV; decryption passes the
            // DER-encoded IV that AlgorithmParameters.init expects.
            if (iv == null) {
                cipher.init(opmode, specKey);
            } else {
                AlgorithmParameters param = AlgorithmParameters.getInstance("AES");
                param.init(iv);
                cipher.init(opmode, specKey, param);
            }
            return cipher;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (NoSuchProviderException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
    }

    private static void verifyHeader(byte[] key) {
        if (!(key[0] == HEADER[0]) || !(key[1] == HEADER[1])) {
            throw new IllegalArgumentException("This is not correct key");
        }
    }

    /**
     * Encrypt data
     *
     * @param data
     *            data
     * @param key
     *            encrypt key
     * @return cipher data. null when failed.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        byte[] enc;
        try {

            Cipher cipher = AesCipher.createCipher(ALGORITHM, TRANSFORMATION, PROVIDER, Cipher.ENCRYPT_MODE, key, null);
            // Read after init, since the cipher chose the IV and it must be stored with the
            // ciphertext for decrypt.
            byte[] iv = cipher.getIV();
            byte[] encbyte = cipher.doFinal(data);

            enc = concatIv(encbyte, iv);
            // Result is header + IV + ciphertext; 5 bytes of data pad to 16, giving 2 + 16 + 16 =
            // 34 bytes.
            enc = AesCipher.prependHeader(enc);
            Arrays.fill(encbyte, (byte) 0x00);
            Arrays.fill(iv, (byte) 0x00);
        } catch (IllegalBlockSizeException e) {
            enc = null;
        } catch (BadPaddingException e) {
            enc = null;
        }

        return enc;
    }

    /**
     * Decrypt data
     *
     * @param data
     *            cypher data
     * @param key
     *            decrypt key
     * @return plain data. null when failed.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        byte[] dec;
        try {
            // IV bytes between the header and the ciphertext; the two header bytes of data are
            // skipped, not compared.
            byte enc[] = Arrays.copyOfRange(data, HEADER.length, HEADER.length + IV_LENGTH);
            // BerTLV like
            byte iv[] = new byte[enc.length + 2];
            // Tag 0x04 and length 0x10 wrap the 16 IV bytes as a DER OCTET STRING, the encoded
            // form AES AlgorithmParameters accept.
            iv[0] = (byte) 0x04;
            iv[1] = (byte) 0x10;
            // Data must hold more than header and IV, at least 19 bytes, or
            // IllegalArgumentException is thrown.
            Preconditions.checkArgument(data.length > HEADER.length + IV_LENGTH);
            System.arraycopy(data, HEADER.length, iv, 2, IV_LENGTH);

            Cipher cipher = AesCipher.createCipher(ALGORITHM, TRANSFORMATION, PROVIDER, Cipher.DECRYPT_MODE, key, iv);
            byte[] realData = Arrays.copyOfRange(data, HEADER.length + IV_LENGTH, data.length);

            dec = cipher.doFinal(realData);
            Arrays.fill(realData, (byte) 0x00);
            Arrays.fill(enc, (byte) 0x00);
        } catch (IllegalBlockSizeException e) {
            dec = null;
        } catch (BadPaddingException e) {
            dec = null;
        }

        return dec;
    }

    /**
     * Generate encrypt key
     *
     * @param count
     *            Key length
     * @return encrypt key
     * @throws NoSuchAlgorithmException
     *             If PRNG algorithm is not found
     */
    public static byte[] generateKey(int count) throws NoSuchAlgorithmException {
        KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
        SecureRandom r = SecureRandom.getInstance(PRNG_ALGORITHM);
        // count is the key size in bits, so 128 yields a 16-byte key and an 18-byte result with
        // the header.
        kg.init(count, r);
        byte[] key = kg.generateKey().getEncoded();
        return prependHeader(key);
    }

    private static byte[] prependHeader(byte[] key) {
        byte[] header = java.util.Arrays.copyOf(HEADER, HEADER.length + key.length);
        System.arraycopy(key, 0, header, HEADER.length, key.length);
        return header;
    }

    private static byte[] concatIv(byte[] src, byte[] iv) {
        Preconditions.checkArgument(iv.length == IV_LENGTH);
        byte[] dest = java.util.Arrays.copyOf(iv, iv.length + src.length);
        System.arraycopy(src, 0, dest, iv.length, src.length);
        return dest;
    }
}
