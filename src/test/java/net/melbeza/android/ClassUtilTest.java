/*
 * Exercises ClassUtilObjectSupport's reflection helpers on a small nested Bean: looking up a field
 * by name on the class and on an instance, reading and writing a field, and finding a method.
 */
package net.melbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(jp.co.mitenex.photograd.AppTestRunner.class)
public class ClassUtilTest {

    public static class Bean {
        public static String NAME = "bean";
        /**
         * Protected rather than public, so the get and set checks below expect the helpers to
         * reach a non-public declared field.
         */
        protected int count = 3;

        public int getCount() {
            return count;
        }
    }

    @Test
    public void reflectsFieldsAndMethods() {
        assertTrue(ClassUtilObjectSupport.has(Bean.class, "NAME"));
        assertFalse(ClassUtilObjectSupport.has(Bean.class, "missing"));
        Bean bean = new Bean();
        assertEquals(3, ClassUtilObjectSupport.get(bean, "count"));
        // A name with no field is expected to give null rather than an exception.
        assertNull(ClassUtilObjectSupport.get(bean, "missing"));
        assertTrue(ClassUtilObjectSupport.set(bean, ClassUtilObjectSupport.getDeclaredField(bean, "count"), 5));
        assertEquals(5, bean.getCount());
        assertTrue(ClassUtilObjectSupport.hasMethod(bean, "getCount"));
    }
}
