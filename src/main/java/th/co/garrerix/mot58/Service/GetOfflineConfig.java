package th.co.garrerix.mot58.Service;

public class GetOfflineConfig {
}
