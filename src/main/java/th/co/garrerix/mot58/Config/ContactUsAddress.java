package th.co.garrerix.mot58.Config;

import com.google.gson.annotations.SerializedName;

/**
 * Element of the ADDR array: the office address and its map position. X and Y come as text.
 */
public class ContactUsAddress {
    @SerializedName("X")
    private String x;
    @SerializedName("Y")
    private String y;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("DETAIL")
    private String detail;

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
