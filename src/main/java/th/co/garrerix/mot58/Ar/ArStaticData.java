/*
 * A process-wide singleton holding a lazily created cache. The cache maps a layer key (QueryArPoi
 * uses the layer URL) to that layer's icons keyed by symbol value. getPinLists creates the map on
 * first use. addIcon and getIconByLayer read the field directly, so getPinLists or setPinLists
 * must have run first.
 */
package th.co.garrerix.mot58.Ar;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ArStaticData {
    private static ArStaticData instance = null;

    private HashMap<String, HashMap<String,Bitmap>> pinLists;
    public static ArStaticData getInstance() {
        if(instance == null) {
            instance = new ArStaticData();
        }
        return instance;
    }

    public HashMap<String, HashMap<String, Bitmap>> getPinLists() {
        if(pinLists == null) {
            pinLists = new HashMap<>();
        }

        return pinLists;
    }

    public void setPinLists(HashMap<String, HashMap<String, Bitmap>> pinLists) {
        this.pinLists = pinLists;
    }

    public void addIcon(String key,HashMap<String,Bitmap> item) {
        pinLists.put(key,item);
    }

    public HashMap<String,Bitmap> getIconByLayer(String key) {
        return pinLists.get(key);
    }
}
