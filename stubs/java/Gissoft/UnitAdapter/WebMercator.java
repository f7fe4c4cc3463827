// Stand-in for Gissoft's WebMercator (not served by any registry): a point in Web Mercator
// metres.
package Gissoft.UnitAdapter;

public class WebMercator {
    public double X;
    public double Y;

    public WebMercator(double x, double y) {
        X = x;
        Y = y;
    }
}
