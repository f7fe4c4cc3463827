package th.co.garrerix.mot58.WebFragment;

/**
 * A point of interest found by the AR query. Sorts by distance, nearest first.
 */
public class Poi implements Comparable<Poi> {
    private double lat;
    private double lon;
    private double distance;
    private String detail;
    private String type;
    /** URL of the layer the point came from, under which its icons are cached. */
    private String url;
    private String layer;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrlLayer(String url) {
        this.url = url;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    @Override
    public int compareTo(Poi other) {
        return Double.compare(distance, other.distance);
    }
}
