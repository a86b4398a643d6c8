/*
 * Checks that DateUtil.strtotime reads the dashed and the bare-digit forms of one time alike, that
 * getDate and getMonth format it (March gives 3), and that unreadable text gives -1.
 */
package net.melbeza.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(jp.co.mitenex.photograd.AppTestRunner.class)
public class DateUtilTest {

    @Test
    public void parsesAndFormats() {
        long t = DateUtil.strtotime("2014-03-04 05:06:07");
        assertEquals(t, DateUtil.strtotime("20140304050607"));
        assertEquals("2014/03/04 05:06:07", DateUtil.getDate(t));
        assertEquals(3, DateUtil.getMonth(t));
        assertEquals(-1, DateUtil.strtotime("not a date"));
    }
}
