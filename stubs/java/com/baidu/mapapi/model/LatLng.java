// Stand-in for the Baidu map SDK's LatLng: a point given as latitude, longitude.
package com.baidu.mapapi.model;

public class LatLng {

    public LatLng(double latitude, double longitude) {
    }
}
