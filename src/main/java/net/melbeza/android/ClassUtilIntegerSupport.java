package net.melbeza.android;

/**
 * Adds nothing to ClassUtilMethodSupport and only extends the class chain.
 */
public class ClassUtilIntegerSupport extends ClassUtilMethodSupport {
}
