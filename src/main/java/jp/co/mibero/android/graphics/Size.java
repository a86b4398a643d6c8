package jp.co.mibero.android.graphics;

/** Class to manage width and height. */
public class Size {
    /**
     * Plain mutable holder with no range checks, so negative values are kept as given.
     */
    public int w;
    public int h;

    public Size(int w, int h) {
	this.w = w;
	this.h = h;
    }
}
