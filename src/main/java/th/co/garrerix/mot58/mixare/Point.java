package th.co.garrerix.mot58.mixare;

/**
 * A point shared between screens through PoiForAR.point.
 */
public class Point {
}
