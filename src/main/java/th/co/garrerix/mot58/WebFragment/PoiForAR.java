/*
 * Holds static state shared across the app: one Point, one Context and a mutable Poi list.
 */
package th.co.garrerix.mot58.WebFragment;

import android.content.Context;

import java.util.ArrayList;

import th.co.garrerix.mot58.mixare.Point;

public class PoiForAR {
    public static Point point;
    public static Context mapContext;
    public static ArrayList<Poi> poiList = new ArrayList<>();
}
