package net.melbeza.android.net;

/**
 * Head of the chain: GET and POST with parameters, headers and the response code.
 */
public class NetUtil extends NetUtilCacheSupport {
}
