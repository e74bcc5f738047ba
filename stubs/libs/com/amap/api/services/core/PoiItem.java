// Stand-in for AMap services' PoiItem (service not rebuilt): one place of the stand-in's place list (Places).
package com.amap.api.services.core;

public class PoiItem {
    private final String provinceName;
    private final String cityName;
    private final String adName;
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;

    /**
     * Package-private with these arguments, unlike AMap's public PoiItem constructor, which takes
     * id, point, title and snippet.
     */
    PoiItem(String provinceName, String cityName, String adName, String title, String snippet, LatLonPoint latLonPoint) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    /** District, e.g. 武侯区. */
    public String getAdName() {
        return adName;
    }

    public String getTitle() {
        return title;
    }

    /** Street address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
