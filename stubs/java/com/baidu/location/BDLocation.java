// Stand-in for the Baidu location SDK's BDLocation: one position fix.
package com.baidu.location;

public class BDLocation {

    /** The SDK's codes of a usable fix: GPS, network and offline. Any other code is a failed fix. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 0f;
    }

    public float getDirection() {
        return 0f;
    }

    /** The JVM property stub.location.type, default 61 (a GPS fix); 62, say, is a failed fix. */
    public int getLocType() {
        return Integer.getInteger("stub.location.type", TypeGpsLocation);
    }
}
