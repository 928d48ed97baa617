/*
 * Checks that CryptoUtils.encrypt and decrypt round-trip a string under one key, that Base64Util
 * gives the JDK's standard single-line Base64 of UTF-8 bytes, and that decrypt throws for a
 * different key or for text it did not produce.
 */
package com.callatra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AES/Base64 encoding that the app's requests carry to the server and its answers carry back. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    private static final String KEY = "KEY_PLACEHOLDER_";
    private static final String SALT = "SALT_PLACEHOLDER";

    @Test
    public void mobileDescAsSentByRegisterDecodesBackOnTheServerSide() throws Exception {
        String phone = "13800001234";
        String sent = Base64Util.encode(CryptoUtils.encrypt(KEY, SALT + phone));

        // Undoing the outer Base64 with the JDK decoder recovers the cipher text string that
        // decrypt takes.
        String cipherText = new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8);
        assertNotEquals(SALT + phone, cipherText);
        assertEquals(SALT + phone, CryptoUtils.decrypt(KEY, cipherText));
    }

    @Test
    public void base64UtilEncodesUtf8WithTheStandardAlphabetOnOneLine() {
        assertEquals("YWJj", Base64Util.encode("abc"));
        assertEquals("5pS/5rK7", Base64Util.encode("政治"));
        // These 62 bytes encode to 84 characters, past the 76 at which a MIME encoder breaks
        // lines, so any break would make the two strings differ.
        String longText = "user_id=12secret=s1t=1700000000000token=abcdefYOUR_SIGN_SECRET";
        assertEquals(Base64.getEncoder().encodeToString(longText.getBytes(StandardCharsets.UTF_8)),
                Base64Util.encode(longText));
    }

    @Test
    public void decryptThrowsForTextNotEncryptedWithThatKey() throws Exception {
        String url = CryptoUtils.encrypt(KEY, "rtmp://im.example/live/room1");
        assertEquals("rtmp://im.example/live/room1", CryptoUtils.decrypt(KEY, url));
        try {
            CryptoUtils.decrypt("YOUR_16_BYTE_KEY", url);
            // fail throws an AssertionError, which catch (Exception) does not take, so only an
            // exception from decrypt lets the test pass.
            fail("a wrong key must not give a url");
        } catch (Exception expected) {
        }
        try {
            CryptoUtils.decrypt(KEY, "http://plain.example/video.mp4");
            fail("plain text is not a cipher text");
        } catch (Exception expected) {
        }
    }
}
