// Stand-in for Google Play services (ConnectionResult): an empty marker; connections here never fail.
package com.google.android.gms.common;

public class ConnectionResult {
}
