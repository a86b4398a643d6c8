package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result (not the real library). The stand-in
 * client always connects, so no result is ever made; the SDK uses the type as a parameter only.
 */
public class ConnectionResult {
}
