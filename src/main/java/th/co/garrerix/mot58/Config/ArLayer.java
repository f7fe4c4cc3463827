/*
 * Gson model of one AR layer. Name, URL, credential and detail field come from JSON; visibility is
 * state kept at run time.
 */
package th.co.garrerix.mot58.Config;

import com.google.gson.annotations.SerializedName;

public class ArLayer {
    @SerializedName("NAME")
    private String name;
    @SerializedName("URL")
    private String url;
    @SerializedName("CREDENTIAL")
    private String credential;
    @SerializedName("DETAIL_FIELD")
    private String detailField;

    /**
     * Starts true, so a parsed layer is shown unless its JSON sets "visible" or setVisibility
     * later turns it off.
     */
    private boolean visible = true;

    public String getDetailField() {
        return detailField;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCredential() {
        return credential;
    }

    public boolean IsVisible() {
        return visible;
    }

    public void setVisibility(boolean v) {
        visible = v;
    }
}
