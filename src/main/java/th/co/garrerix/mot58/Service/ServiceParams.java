package th.co.garrerix.mot58.Service;

/**
 * Request parameter names; each string matches the name of its constant.
 */
public class ServiceParams {
    public static String PI_USER_ID = "PI_USER_ID";
    public static String PI_APP_TYPE = "PI_APP_TYPE";

    public static String search_PI_TEXT_SEARCH = "PI_TEXT_SEARCH";
}
