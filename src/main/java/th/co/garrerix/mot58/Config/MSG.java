/*
 * Holds one language's user-facing strings, which Gson fills from upper-case JSON keys. They cover
 * labels, AR texts and units, menu captions, exit dialog texts and alert texts. Each getter
 * returns its field unchanged, so any key missing from the JSON makes its getter return null.
 */
package th.co.garrerix.mot58.Config;

import com.google.gson.annotations.SerializedName;

public class MSG
{
    /**
     * Key prefixes are mixed and must match exactly. This one uses "TX_", while the language label
     * below uses "TXT_".
     */
    @SerializedName("TX_DISPLAY_LANGUAGE")
    private String displayLanguage;

    @SerializedName("TXT_LANGUAGE")
    private String textLanguage;

    @SerializedName("TXT_AR")
    private String textAr;
    @SerializedName("TXT_AR_SETTING")
    private String textArSetting;
    @SerializedName("TXT_AR_LAYERS")
    private String textArLayer;
    @SerializedName("TXT_AR_RADIUS")
    private String textArRadius;
    /**
     * These unit words are kept apart from any number, so a caller can pick the metre or kilometre
     * word to match its own value.
     */
    @SerializedName("TXT_M")
    private String unitM;
    @SerializedName("TXT_KM")
    private String unitKM;
    /**
     * Also uses the "TX_" prefix, unlike the other AR keys above it.
     */
    @SerializedName("TX_AR_LOADING")
    private String loadingData;

    /**
     * The three exit dialog strings are read together: a message plus the confirm and cancel
     * button captions.
     */
    @SerializedName("EXIT_MESSAGE")
    private String exitMessage;
    @SerializedName("EXIT_CONFIRM")
    private String exitConfirm;
    @SerializedName("EXIT_CANCEL")
    private String exitCancel;

    public String getLoadingData() {
        return loadingData;
    }

// the following code for Menu

    @SerializedName("MN_AR")
    private String menuAR;
    /**
     * The Java field name's case does not matter, because Gson maps this field only through the
     * "MN_SETTING" key; the same holds for MenuRoute and "MN_ROUTE".
     */
    @SerializedName("MN_SETTING")
    private String MenuSetting;

    @SerializedName("MN_NEARBY")
    private String menuNearBy;
    @SerializedName("MN_CONTACT")
    private String menuContact;
    @SerializedName("MN_HOW_TO")
    private String menuHowto;

    @SerializedName("MN_ROUTE")
    private String MenuRoute ;



// the following code for alert message
    @SerializedName("ALT_B_OK")
    private String alertOK;
    @SerializedName("ALT_T_SYS_MSG")
    private String alertSystemMessage;
    @SerializedName("ALT_M_NO_INTERNET")
    private String alertMessageNoInternet;
    @SerializedName("ALT_M_PLEASE_ENABLE_LOCATION")
    private String alertMessagePleaswEnableLocation;
    @SerializedName("ALT_M_ERROR_TRY_AGAIN")
    private String alertMessageErrorTryAgain;

    public String getMenuSetting() {
        return MenuSetting;
    }

    public String getAlertOK() {
        return alertOK;
    }

    public String getAlertMessageErrorTryAgain() {
        return alertMessageErrorTryAgain;
    }

    public String getAlertMessageNoInternet() {
        return alertMessageNoInternet;
    }

    /**
     * The getter keeps the field's spelling, so callers must use this exact name.
     */
    public String getAlertMessagePleaswEnableLocation() {
        return alertMessagePleaswEnableLocation;
    }

    public String getAlertSystemMessage() {
        return alertSystemMessage;
    }

    public String getTextAr() {
        return textAr;
    }

    public String getTextArLayer() {
        return textArLayer;
    }

    public String getTextArRadius() {
        return textArRadius;
    }

    public String getTextArSetting() {
        return textArSetting;
    }

    public String getUnitKM() {
        return unitKM;
    }

    public String getTextLanguage() {
        return textLanguage;
    }

    public String getUnitM() {
        return unitM;
    }

    public String getMenuAR() {
        return menuAR;
    }

    public String getMenuContact() {
        return menuContact;
    }

    public String getMenuHowto() {
        return menuHowto;
    }

    public String getMenuNearBy() {
        return menuNearBy;
    }

    public String getMenuRoute() {
        return MenuRoute;
    }

    public String getDisplayLanguage() {
        return displayLanguage;
    }

    public String getExitMessage() {
        return exitMessage;
    }

    public String getExitConfirm() {
        return exitConfirm;
    }

    public String getExitCancel() {
        return exitCancel;
    }
}
