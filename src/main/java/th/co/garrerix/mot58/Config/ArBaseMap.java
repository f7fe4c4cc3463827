/*
 * Gson model for the AR base map, read from the JSON key "URL".
 */
package th.co.garrerix.mot58.Config;

import com.google.gson.annotations.SerializedName;

public class ArBaseMap {
    @SerializedName("URL")
    private String url;

    public String getUrl() {
        return url;
    }

}
