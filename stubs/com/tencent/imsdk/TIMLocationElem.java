// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): a location element.
package com.tencent.imsdk;

public class TIMLocationElem extends TIMElem {
    private String desc;
    private double longitude;
    private double latitude;

    public TIMLocationElem() {
        super(TIMElemType.Location);
    }

    public void setDesc(String desc) { this.desc = desc; }
    public String getDesc() { return desc; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getLongitude() { return longitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLatitude() { return latitude; }
}
