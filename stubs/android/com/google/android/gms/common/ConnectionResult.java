/*
 * Stand-in for Google Play services, which this machine lacks (see README, "Stand-ins"):
 * only the members the app calls. Why a connection failed.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
