// Stand-in for the Baidu location SDK's LocationClientOption: the settings the app sets; the stand-in client reads only scanSpan.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public LocationMode locationMode;
    public String coorType;
    public int scanSpan;
    public boolean openGps;
}
