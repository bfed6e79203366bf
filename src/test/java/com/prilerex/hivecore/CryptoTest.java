/*
 * Round-trips data through Crypto's AES and RSA encryption and checks its hashes, its gzip helpers
 * and StringUtil's encoding helpers. AES output is decrypted by Crypto itself. The RSA output is
 * decrypted with javax.crypto using a freshly generated private key, while Crypto receives only
 * the public key in PEM form. Several cases expect null for bad input rather than an exception.
 */
package com.prilerex.hivecore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    /**
     * 19 bytes of plaintext, so the ciphertext needs more than one 16-byte AES block.
     */
    private static final byte[] TEXT = "The quick brown fox".getBytes(StandardCharsets.UTF_8);

    @Test
    public void aesAndRsaEncryptWhatTheirCounterpartsDecrypt() throws Exception {
        byte[] key16 = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = Crypto.INSTANCE.encrypt(Crypto.CryptoType.AES128, key16, TEXT, Crypto.BlockType.CBC, Crypto.PaddingType.PKCS7Padding);
        // PKCS7 pads 19 bytes up to 32, two blocks, with nothing added for an IV, so the IV is not
        // carried in the output.
        assertEquals(32, sealed.length);
        // The first 19 output bytes differ from the plaintext, so the data really was transformed.
        assertFalse(Arrays.equals(TEXT, Arrays.copyOf(sealed, TEXT.length)));
        assertArrayEquals(TEXT, Crypto.INSTANCE.decrypt(Crypto.CryptoType.AES128, key16, sealed, Crypto.BlockType.CBC, Crypto.PaddingType.PKCS7Padding));
        byte[] key32 = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed256 = Crypto.INSTANCE.encrypt(Crypto.CryptoType.AES256, key32, TEXT, Crypto.BlockType.CBC, Crypto.PaddingType.PKCS7Padding);
        assertArrayEquals(TEXT, Crypto.INSTANCE.decrypt(Crypto.CryptoType.AES256, key32, sealed256, Crypto.BlockType.CBC, Crypto.PaddingType.PKCS7Padding));
        // A key of the wrong length for the type is refused.
        assertNull(Crypto.INSTANCE.encrypt(Crypto.CryptoType.AES256, key16, TEXT, Crypto.BlockType.CBC, Crypto.PaddingType.PKCS7Padding));

        // A new 1024-bit pair is made on each run, and only its public half is given to Crypto.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // Base64.DEFAULT wraps lines and ends with a newline, so the END footer starts on its own
        // line.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT) + "-----END PUBLIC KEY-----";
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // encryptRSA returns Base64 text, which is decoded with NO_WRAP before the PKCS#1
        // decryption.
        byte[] opened = rsa.doFinal(Base64.decode(Crypto.INSTANCE.encryptRSA("hello", pem), Base64.NO_WRAP));
        assertEquals("hello", new String(opened, StandardCharsets.UTF_8));
    }

    @Test
    public void hashesCompressionAndStringHelpers() {
        StringUtil util = StringUtil.INSTANCE;
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        // toHexString gives lowercase hex, two characters per byte.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", util.toHexString(Crypto.INSTANCE.md5(abc)));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", util.toHexString(Crypto.INSTANCE.sha1(abc)));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                util.toHexString(Crypto.INSTANCE.createHash("SHA-256", abc)));
        // SHA-512 always yields 64 bytes.
        assertEquals(64, Crypto.INSTANCE.sha512(abc).length);
        // An unknown algorithm name yields null.
        assertNull(Crypto.INSTANCE.createHash("NO-SUCH-HASH", abc));

        // 500 identical characters must come back unchanged after gzip then ungzip.
        assertEquals("x".repeat(500), Crypto.INSTANCE.ungzip(Crypto.INSTANCE.gzip("x".repeat(500))));

        // 60 zero bytes encode to 80 characters, and the CRLF flag breaks the line after 76 of
        // them, so characters 76 and 77 are "\r\n".
        byte[] encoded = util.toBase64Encode(new byte[60], Base64.CRLF);
        assertEquals("\r\n", new String(encoded, StandardCharsets.US_ASCII).substring(76, 78));
        assertArrayEquals(new byte[60], util.toBase64Decode(encoded, Base64.CRLF));
        // Hex parsing accepts upper case: "0aFF" gives 0x0a and 0xff.
        assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, util.toHexByteArray("0aFF"));
        // A space becomes +, & and = are escaped, and 한 becomes its three UTF-8 bytes.
        assertEquals("a+b%26c%3D%ED%95%9C", util.urlEncode("a b&c=한"));
        assertEquals("a b&c=한", util.urlDecode("a+b%26c%3D%ED%95%9C"));
        // A string of only whitespace counts as empty.
        assertTrue(util.isEmptyString(" "));
    }
}
