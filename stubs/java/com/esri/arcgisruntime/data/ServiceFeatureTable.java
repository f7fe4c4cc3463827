// Stand-in for ArcGIS Runtime's ServiceFeatureTable (not served by any registry): loads the
// layer's description from its URL and queries its features over HTTP from <url>/query, keeping
// those that meet the query geometry.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.UserCredential;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the layer's features over HTTP and applies the query geometry on the device, whereas the
 * library's table sends the query geometry to the service.
 */
public class ServiceFeatureTable extends Loadable {
    public enum QueryFeatureFields {
        LOAD_ALL
    }

    private UserCredential credential;

    public ServiceFeatureTable(String url) {
        super(url);
    }

    public void setCredential(UserCredential credential) {
        this.credential = credential;
    }

    public void setUseAdvancedSymbology(boolean useAdvancedSymbology) {
        // Symbols are not drawn by this stand-in.
    }

    @Override
    protected String tokenParameter() {
        return credential == null ? "" : "&token=" + credential.getToken();
    }

    public ListenableFuture<FeatureQueryResult> queryFeaturesAsync(QueryParameters parameters,
                                                                   QueryFeatureFields fields) {
        ListenableFuture<FeatureQueryResult> future = new ListenableFuture<>();
        new Thread(() -> {
            try {
                String body = get(getUri() + "/query?f=json&outFields=*&returnGeometry="
                        + parameters.isReturnGeometry() + "&where="
                        + URLEncoder.encode(parameters.getWhereClause(), "UTF-8") + tokenParameter());
                JSONArray features = new JSONObject(body).getJSONArray("features");
                List<Feature> kept = new ArrayList<>();
                for (int i = 0; i < features.length(); i++) {
                    JSONObject feature = features.getJSONObject(i);
                    JSONObject geometry = feature.getJSONObject("geometry");
                    // Only x and y are read, so any feature without a point geometry fails the
                    // whole query here, while the library's table returns lines and polygons too.
                    Point point = new Point(geometry.getDouble("x"), geometry.getDouble("y"));
                    if (parameters.getGeometry() == null
                            || GeometryEngine.intersects(parameters.getGeometry(), point)) {
                        kept.add(new Feature(point, toMap(feature.getJSONObject("attributes"))));
                    }
                }
                future.complete(new FeatureQueryResult(kept), null);
            } catch (Exception e) {
                future.complete(null, e);
            }
        }).start();
        return future;
    }

    /** Attribute values keep the JSON types: a string stays a String, a whole number an Integer. */
    private static Map<String, Object> toMap(JSONObject attributes) throws Exception {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = attributes.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, attributes.isNull(key) ? null : attributes.get(key));
        }
        return map;
    }
}
