// Stand-in for the Tencent Map SDK's Marker: a marker on the map, with a title shown in its info window.
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker
{
    private final MarkerOptions options;
    private final Host host;
    private String title;

    public Marker(MarkerOptions options, Host host)
    {
        this.options = options;
        this.host = host;
    }

    public MarkerOptions getOptions()
    {
        return options;
    }

    public LatLng getPosition()
    {
        return options.getPosition();
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void showInfoWindow()
    {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow()
    {
        host.hideInfoWindow(this);
    }

    public void remove()
    {
        host.remove(this);
    }

    /**
     * The map that holds the marker.
     */
    public interface Host
    {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        void remove(Object overlay);
    }
}
