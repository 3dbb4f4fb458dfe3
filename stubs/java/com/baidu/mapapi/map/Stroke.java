// Stand-in for the Baidu map SDK's Stroke: an overlay's outline.
package com.baidu.mapapi.map;

public class Stroke {

    public Stroke(int width, int color) {
    }
}
