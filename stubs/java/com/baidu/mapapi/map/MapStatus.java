// Stand-in for the Baidu map SDK's MapStatus: where the map looks.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public static class Builder {

        public Builder target(LatLng target) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus();
        }
    }
}
