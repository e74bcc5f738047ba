// Stand-in for the maker's utility library com.android.util (not served): 3DES encryption.
package com.android.util.encode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des3Encoder {
    /** DESede/ECB/PKCS5Padding; the key is its UTF-8 bytes zero-padded (or cut) to 24 bytes. */
    public static byte[] encrypt(String key, byte[] data) throws Exception {
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(data);
    }
}
