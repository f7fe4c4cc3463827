/*
 * One language's configuration as parsed by Gson, where each JSON key holds an array. Each
 * single-item getter returns element 0 of its list, while getArLayer returns the whole layer list.
 */
package th.co.garrerix.mot58.Config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConfigLang {
    @SerializedName("MSG")
    private ArrayList<MSG> msg;

    /**
     * Needs a non-empty "MSG" array. A missing key leaves the list null, and an empty array makes
     * get(0) throw.
     */
    public MSG getMSG()
    {
        return msg.get(0);
    }

    @SerializedName("MENU_1")
    private  ArrayList<FindLocationConfig> findLocationConfigs;
    public FindLocationConfig getFindLocationConfig(){ return findLocationConfigs.get(0);}

    @SerializedName("MENU_2")
    private  ArrayList<SearchNearByConfig> searchNearByConfigs;

    public SearchNearByConfig getSearchNearByConfig(){ return searchNearByConfigs.get(0);}

    @SerializedName("AR_BASEMAP")
    private ArrayList<ArBaseMap> arBaseMaps;
    public ArBaseMap getArBaseMaps(){ return arBaseMaps.get(0);}


    @SerializedName("AR_LAYER")
    private ArrayList<ArLayer> arLayers;
    /**
     * Returns the field itself, so setVisibility on its items changes the shared configuration.
     */
    public  ArrayList<ArLayer> getArLayer(){ return arLayers;}

    @SerializedName("ADDR")
    private ArrayList<ContactUsAddress>  address;
    public  ContactUsAddress getAddress(){ return  address.get(0);}
}
