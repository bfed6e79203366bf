// Stand-in for the game's servers: each protocol family's body coding and encryption, as the client's request classes do it.
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * How a family's bodies travel. The hashing families send Base64 of AES-128-CBC (PKCS#7, sixteen zero bytes of IV) keyed
 * by the ASCII of the first 16 hex digits of hash(timestamp), with the timestamp and the hex hash of the plain body in
 * two headers; the answer comes back the same way under the same header names.
 */
public enum Codec {
    /** activeuser (and socialapi deviceUsePGS): REQ-TIMESTAMP, REQ-AUTHKEY = md5. */
    MD5("MD5", "REQ-TIMESTAMP", "REQ-AUTHKEY"),
    /** authv4, provision, membership, profileapi: TIMESTAMP, SIGNATURE = sha256 (and ISCRYPT: 1). */
    SHA256("SHA-256", "TIMESTAMP", "SIGNATURE"),
    /** logincenter: Timestamp, Hash = sha1. */
    SHA1("SHA-1", "Timestamp", "Hash"),
    /** Plain JSON; a body that is not JSON is Base64 of RSA (PKCS#1) under the server's key (socialapi guestLogin). */
    RSA(null, null, null),
    /** userengagement: x-www-form-urlencoded request, JSON answer. */
    FORM(null, null, null),
    /** Plain JSON both ways. */
    JSON(null, null, null),
    /** activeccu, standbyccu: a binary request (its text here is the body in hex), a JSON answer. */
    BYTES(null, null, null);

    private static KeyPair keyPair;

    final String hash;
    final String timeHeader;
    final String hashHeader;

    Codec(String hash, String timeHeader, String hashHeader) {
        this.hash = hash;
        this.timeHeader = timeHeader;
        this.hashHeader = hashHeader;
    }

    /** The plain text of a request body; throws when it does not decrypt or its hash does not match. */
    String decode(byte[] body, Map<String, String> headers) throws GeneralSecurityException {
        if (this == FORM) {
            Map<String, Object> form = new LinkedHashMap<>();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return standin.Json.write(form);
        }
        if (this == BYTES) return hex(body);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (this == RSA && !text.isEmpty() && !text.startsWith("{")) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair().getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        }
        if (hash == null) return text;
        String timestamp = headers.get(timeHeader);
        if (timestamp == null) throw new GeneralSecurityException("no " + timeHeader + " header");
        byte[] plain = aes(Cipher.DECRYPT_MODE, timestamp, Base64.getMimeDecoder().decode(text));
        if (!hex(digest(plain)).equals(headers.get(hashHeader))) throw new GeneralSecurityException(hashHeader + " mismatch");
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** The answer's body; the family's headers are added to headers. */
    byte[] encode(String json, Map<String, String> headers) throws GeneralSecurityException {
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        if (hash == null) {
            headers.put("Content-Type", "application/json; charset=utf-8");
            return plain;
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        headers.put("Content-Type", "text/plain; charset=utf-8");
        headers.put(timeHeader, timestamp);
        headers.put(hashHeader, hex(digest(plain)));
        return Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, timestamp, plain));
    }

    private byte[] aes(int mode, String timestamp, byte[] data) throws GeneralSecurityException {
        byte[] key = hex(digest(timestamp.getBytes(StandardCharsets.UTF_8))).substring(0, 16).getBytes(StandardCharsets.US_ASCII);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // byte for byte the client's PKCS7Padding
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    private byte[] digest(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance(hash).digest(data);
    }

    static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    /** The server's RSA key pair, made on first use; its public half goes to the client in PEM form. */
    static synchronized KeyPair keyPair() throws GeneralSecurityException {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        }
        return keyPair;
    }

    static String publicKeyPem() throws GeneralSecurityException {
        return "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(keyPair().getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
    }
}
