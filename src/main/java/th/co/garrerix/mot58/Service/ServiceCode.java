package th.co.garrerix.mot58.Service;

/**
 * Integer status codes; each value differs, so callers can compare them by value.
 */
public class ServiceCode {
    public static final int    LOGIN_ERROR   = 1;
    public static final int    FIRST_LOGIN   = 2;
    public static final int    OTHER_USED    = 3;
    public static final int    INVALID_TOKEN = 4;
    public static final int    NETWORK_ERROR = 500;
}
