// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays it is given; nothing is drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<OverlayOptions> overlays = new ArrayList<>();
    private boolean myLocationEnabled;

    public void setMaxAndMinZoomLevel(float max, float min) {
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
    }

    /**
     * The map status update is ignored here; the Baidu SDK moves the map's view to it.
     */
    public void setMapStatus(MapStatusUpdate update) {
    }

    public void clear() {
        overlays.clear();
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void addOverlays(List<OverlayOptions> options) {
        overlays.addAll(options);
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }
}
