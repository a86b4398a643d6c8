/*
 * Checks that Common.Aspect.getSize maps each aspect name to its output size in pixels, width
 * before height, and throws IllegalArgumentException for a name it does not know.
 */
package jp.co.mitenex.photograd.constants;

import static org.junit.Assert.assertEquals;

import jp.co.mibero.android.graphics.Size;
import jp.co.mitenex.photograd.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class CommonTest {
    @Test
    public void aspectSizes() {
        assertSize(640, 640, Common.Aspect.getSize(Common.Aspect.SQUARE));
        // Portrait and landscape use the same 640 and 960 sides, swapped.
        assertSize(640, 960, Common.Aspect.getSize(Common.Aspect.PORTRAIT));
        assertSize(960, 640, Common.Aspect.getSize(Common.Aspect.LANDSCAPE));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownAspectThrows() {
        Common.Aspect.getSize("wide");
    }

    private static void assertSize(int width, int height, Size size) {
        assertEquals(width, size.w);
        assertEquals(height, size.h);
    }
}
