/*
 * Gson model of the location search settings: a plain URL from "URL" and a second URL from
 * "URL_WITH_LOCATION".
 */
package th.co.garrerix.mot58.Config;

import com.google.gson.annotations.SerializedName;

public class FindLocationConfig {
    @SerializedName("URL")
    private String url;

    public String getUrl() {
        return url;
    }

    public String getUrlWithLocation() {
        return urlWithLocation;
    }

    @SerializedName("URL_WITH_LOCATION")
    private String urlWithLocation;


}
