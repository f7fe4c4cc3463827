/*
 * Holds the Thai and English ConfigLang sets, which Gson fills from the JSON keys "th" and "en".
 * It picks one by the stored "isLangThai" preference, which defaults to true. setLang writes that
 * preference, and setInstance lets a parsed object replace the shared instance that getInstance
 * returns.
 */
package th.co.garrerix.mot58.Config;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

    static AppConfig instance;

    public static AppConfig getInstance()
    {
        if(instance==null)
            instance =new AppConfig();
        return instance;
    }

    @SerializedName("th")
    private ConfigLang th;

    @SerializedName("en")
    private ConfigLang en;

    public ConfigLang getConfig(Context context)
    {
        boolean currentLang = AppPreferences.getPreferenceBoolean(context,"isLangThai",true);

        if(currentLang)
        {
            return th;
        }
        else
        {
            return en;
        }
    }

    public ConfigLang getConfig(boolean isLangThai_)
    {

        if(isLangThai_)
        {
            return th;
        }
        else
        {
            return en;
        }
    }

    public void setLang(Context context, String lang)
    {
        // Any code ending in upper-case "TH" selects Thai; every other value, such as "EN" or
        // "th", selects English.
        if(lang.endsWith("TH")) {
            AppPreferences.putPreference(context, "isLangThai", true);
        }
        else
        {
            AppPreferences.putPreference(context, "isLangThai", false);
        }
    }

    public static void setInstance(AppConfig instance) {
        AppConfig.instance = instance;
    }

    public double bufferDistance = 10000;
    public float arImageWidth=150;
    public float arImageHeight=150;
}
