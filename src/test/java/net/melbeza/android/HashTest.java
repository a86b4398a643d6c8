/*
 * Checks Hash against fixed expected digests: MD5 of "abc" from a string and from a stream, which
 * must agree, and HMAC-SHA1 with the key "key", as lowercase hex.
 */
package net.melbeza.android;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(jp.co.mitenex.photograd.AppTestRunner.class)
public class HashTest {

    @Test
    public void digests() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Hash.md5String("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                Hash.md5String(new ByteArrayInputStream("abc".getBytes())));
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                Hash.toString(Hash.HmacSHA1("The quick brown fox jumps over the lazy dog", "key")));
    }
}
