/*
 * rsaEncrypt and rsaDecrypt mirror each other around crypt: text goes through UTF-8, is processed
 * block by block with the built-in public key, and travels as single-line Base64.
 */
package com.sollarix.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 接口的请求/响应编码：RSA/ECB/PKCS1Padding分段加解密，Base64(NO_WRAP)
 */
public class RsaUtil {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuITmOYN6QnIDBSBcL2iUA8giBxyANjIFn4kDoBVygdUt5TjoFnxm97+vIwdSQ313M/cqcwDZu6QqiMZzGS+kTOsQ+4tr+b6am1ucsY1laTlC4sBNsWycHabp/Nix2qkXG1Yw0zsxAmCmMPJN5w3Nrb+hpEbiAdQvQXA3agKbNMwIDAQAB";

    private static Key publicKey() throws Exception {
        // The key is rebuilt from its Base64 X.509 form on every call.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
    }

    public static String rsaEncrypt(String data) throws Exception {
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, publicKey(), data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String rsaDecrypt(String data) throws Exception {
        // Decryption also uses the public key, so it only reverses data produced with the matching
        // private key.
        return new String(crypt(Cipher.DECRYPT_MODE, publicKey(), Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public static byte[] crypt(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        // The chunk sizes assume a 128-byte key block: PKCS#1 v1.5 padding takes 11 bytes, leaving
        // 117 input bytes per encrypted block, and each ciphertext block is a full 128 bytes. A
        // 300-byte input is encrypted as 117 + 117 + 66 bytes and yields 384 bytes.
        int block = mode == Cipher.ENCRYPT_MODE ? 117 : 128;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
