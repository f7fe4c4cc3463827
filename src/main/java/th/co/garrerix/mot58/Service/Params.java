package th.co.garrerix.mot58.Service;

/**
 * Public String constants holding field names; they are static but not final, so any code can
 * reassign them.
 */
public class Params {
    public static String USERNAME = "username";
    public static String PASSWORD = "password";
    public static String TOKEN = "token";
    public static String UID = "uid";
    public static String LANG = "lang";
    public static String IS_OVERRIDE = "isOverride";
    public static String POIS = "pois";
    public static String NAME = "name";
    public static String POSITION = "position";
    public static String LAT = "lat";
    public static String LON = "lon";
    public static String ROAD = "road";
    public static String PROVNAME = "provname";
    public static String AMPNAME = "ampname";
    public static String TAMNAME = "tamname";

    /**
     * Capitalized, unlike the lowercase keys above it.
     */
    public static String SEARCH_RESULT = "SearchResult";
    public static String NUMFOUND = "numfound";
    public static String NUMRETURN = "numreturn" ;
    public static String KEYWORDS = "keywords";
}
