package th.co.garrerix.mot58.Service;

/**
 * Holds the fixed config query endpoint, a plain http URL.
 */
public class Service {
    public static final String systemConfig = "http://config-server.example/TMOTMobileService/QueryConfig.svc/TAEC_Q_MOBILECONFIG";
}
