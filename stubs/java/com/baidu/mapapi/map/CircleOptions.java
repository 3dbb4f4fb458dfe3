// Stand-in for the Baidu map SDK's CircleOptions: a circle overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        return this;
    }

    public CircleOptions radius(int radius) {
        return this;
    }
}
