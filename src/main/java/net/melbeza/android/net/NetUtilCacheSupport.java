/*
 * Adds no members of its own; it only inherits the GET, request and buffer support.
 */
package net.melbeza.android.net;

public class NetUtilCacheSupport extends NetUtilGetSupport {
}
