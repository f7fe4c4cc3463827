/*
 * Gson model holding the nearby-search URL, read from the JSON key "URL".
 */
package th.co.garrerix.mot58.Config;

import com.google.gson.annotations.SerializedName;

public class SearchNearByConfig {
    @SerializedName("URL")
    private String url;

    public String getUrl() {
        return url;
    }
}
