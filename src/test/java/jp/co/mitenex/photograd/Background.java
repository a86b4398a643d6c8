package jp.co.mitenex.photograd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work on threads that Robolectric's looper does not run (the support library's
 * loaders and the image loader's pool): runs the main looper until the condition holds, for up
 * to twenty seconds, which leaves room for a slow or busy machine.
 */
public final class Background {
    private Background() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
