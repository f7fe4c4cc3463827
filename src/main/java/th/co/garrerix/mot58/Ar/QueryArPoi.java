/*
 * Collects points of interest around a fixed WGS84 position from every visible AR layer in the app
 * config, and caches each layer's icons in ArStaticData. execute builds, on an io thread, a
 * geodesic buffer whose radius is the "bufferAr" preference (default 750). backgroundTask then
 * counts the visible layers, starts an asynchronous feature query for each one, and downloads
 * renderer icons for any layer not yet cached. The listener's onUpdate is called only when both
 * every layer has reported (layerCount equals totalLayer) and the icon stage has finished
 * (iconsLoaded). Whichever of the two happens second calls postExecute. cancel(true) disposes the
 * subscription so that postExecute returns without reporting.
 */
package th.co.garrerix.mot58.Ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.security.UserCredential;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;
import th.co.garrerix.mot58.Config.ArLayer;
import th.co.garrerix.mot58.Config.ConfigLang;
import th.co.garrerix.mot58.UtilApp;
import th.co.garrerix.mot58.WebFragment.Poi;

public class QueryArPoi {
    Context mContext;
    Point mPoint;
    Geometry polygon;
    SpatialReference sp;
    HashMap<String, HashMap<String,Bitmap>> iconList = new HashMap<>();
    GeometryEngine engine;

    /**
     * Holds the subscription from execute. postExecute checks its disposed state to decide whether
     * to report at all.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Created fresh at the start of each execute and filled by the layer query callbacks. The same
     * instance is handed to the listener.
     */
    ArrayList<Poi> pois;
    private ArQueryListener mListener;
    private final double lat;
    private final double lon;
    AsyncStatus queryStatus = AsyncStatus.PENDING;
    String requestBody = "";
    /**
     * totalLayer is counted in full by backgroundTask before any query starts. layerCount rises
     * once for each layer that reports, successfully or not.
     */
    int totalLayer = 0;
    int layerCount = 0;
    boolean iconsLoaded = false;
    /**
     * Sent as the Referer header on icon requests and paired with each layer's token in the
     * feature table credential.
     */
    final String REFERER = "http://gisportal.example";

    public QueryArPoi(Context activity, double lat,double lon, ArQueryListener listener) {
        mContext = activity;
        mListener = listener;
        // Point takes x before y, so longitude goes first.
        mPoint = new Point(lon, lat, SpatialReferences.getWgs84());
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Fetches the layer's service description as JSON, with f=pjson and the layer token in the
     * query string, and turns its renderer symbols into bitmaps. Any exception, whether network,
     * HTTP or JSON, is swallowed and yields an empty map. backgroundTask does not cache an empty
     * map, so a later run tries that layer again.
     */
    private HashMap<String, Bitmap> loadImagePoi(ArLayer arLayer) {
        HashMap<String,Bitmap> icons = new HashMap<>();
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(arLayer.getUrl() + "?f=pjson&token=" + arLayer.getCredential());

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);
            // Sent as a POST whose body is requestBody, written before the response is read.
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("content-type","application/json; charset=utf-8");
            urlConnection.setRequestProperty("Referer", REFERER);
            urlConnection.connect();

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(requestBody);
            writer.flush();
            writer.close();
            os.close();

            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            // readLine drops the line breaks, which JSON parsing does not need.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            String finalJson = stringBuffer.toString();

            JSONObject parentObject = new JSONObject(finalJson);

            return convertToBitMapList(parentObject);
        }
        catch(Exception ex){

        }
        finally {
            // Also closes the response stream, whether the load succeeded or not.
            if (urlConnection != null) urlConnection.disconnect();
        }

        return icons;
    }

    /**
     * Two renderer shapes are handled. If uniqueValueInfos is present and non-empty, each entry
     * gives one bitmap keyed by its "value", so two entries with values 1 and 2 give keys "1" and
     * "2". Otherwise the renderer's single symbol is stored under the literal key "null". A
     * missing drawingInfo, renderer, symbol or imageData throws JSONException. loadImagePoi
     * catches it, so the whole layer then yields an empty map.
     */
    private HashMap<String,Bitmap> convertToBitMapList(JSONObject root) throws JSONException {
        HashMap<String,Bitmap> icons = new HashMap<>();
        JSONArray jsonArray = root.getJSONObject("drawingInfo").getJSONObject("renderer").optJSONArray("uniqueValueInfos");
        if(jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0;i<jsonArray.length();i++) {
                JSONObject jobject = jsonArray.getJSONObject(i);
                JSONObject symbol = jobject.getJSONObject("symbol");
                String value = jobject.getString("value");
                // imageData holds the symbol picture as Base64, decoded here to bytes and then to
                // a Bitmap.
                byte[] imageData = Base64.decode(symbol.getString("imageData"), Base64.DEFAULT);

                icons.put(value, BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
            }
        }else{
            JSONObject jobject = root.getJSONObject("drawingInfo").getJSONObject("renderer");
            JSONObject symbol = jobject.getJSONObject("symbol");

            byte[] imageData = Base64.decode(symbol.getString("imageData"), Base64.DEFAULT);
            icons.put("null", BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
        }

        return icons;
    }

    /**
     * Queries one layer asynchronously and needs polygon and sp from execute. Every outcome,
     * including a load failure, raises layerCount once, and the last layer to report calls
     * postExecute if the icons are loaded by then.
     */
    public void query(ArLayer arLayer) {
        // Selects every feature that intersects the buffer polygon ("1=1" adds no attribute
        // filter). Geometry comes back in WGS84, so X and Y read below are longitude and latitude.
        QueryParameters queryParams = new QueryParameters();
        queryParams.setGeometry(polygon);
        queryParams.setReturnGeometry(true);
        queryParams.setSpatialRelationship(QueryParameters.SpatialRelationship.INTERSECTS);
        queryParams.setOutSpatialReference(sp);
        queryParams.setWhereClause("1=1");

        ServiceFeatureTable featureTable = new ServiceFeatureTable(arLayer.getUrl());
        featureTable.setCredential(UserCredential.createFromToken(arLayer.getCredential(),REFERER));
        featureTable.setUseAdvancedSymbology(false);

        featureTable.loadAsync();
        featureTable.addLoadStatusChangedListener(new LoadStatusChangedListener() {
            @Override
            public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
                if (featureTable.getLoadStatus().equals(LoadStatus.LOADED)) {
                    // Runs once the table reports LOADED, and fetches all fields so the detail
                    // field and TYPE can be read.
                    final ListenableFuture<FeatureQueryResult> future = featureTable.queryFeaturesAsync(queryParams, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);
                    future.addDoneListener(() -> {
                        try{
                            FeatureQueryResult result = future.get();
                            for (Feature feature : result) {
                                // The geometry is cast to Point. A non-point geometry throws,
                                // which the outer catch handles, and the rest of that layer's
                                // features are skipped.
                                Point position = (Point) feature.getGeometry();
                                Poi poi = new Poi();
                                poi.setLat(position.getY());
                                poi.setLon(position.getX());
                                poi.setUrlLayer(arLayer.getUrl());
                                poi.setDetail((String) feature.getAttributes().get(arLayer.getDetailField()));
                                // Distance from the position this query was created with, not from
                                // the feature's own layer.
                                poi.setDistance(UtilApp.distance(lat,lon,position.getY(),position.getX()));
                                // TYPE may come back as text or as an integer. The String cast
                                // throws ClassCastException for an integer, and the catch stores
                                // its decimal text instead, so a TYPE of 3 becomes "3".
                                try {
                                    poi.setType((String) feature.getAttributes().get("TYPE"));
                                    poi.setLayer(arLayer.getUrl());
                                    pois.add(poi);
                                }catch(ClassCastException ex){
                                    poi.setType(Integer.toString((int) feature.getAttributes().get("TYPE")));
                                    poi.setLayer(arLayer.getUrl());

                                    pois.add(poi);
                                }
                            }
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                        System.gc();
                        // Counted after success and after an exception alike, so one failing query
                        // cannot keep the last report from happening.
                        layerCount++;
                        if(layerCount == totalLayer && iconsLoaded) {
                            postExecute();
                        }
                    });
                }else if(featureTable.getLoadStatus().equals(LoadStatus.FAILED_TO_LOAD) ||
                        (featureTable.getLoadStatus().equals(LoadStatus.NOT_LOADED))) {
                    layerCount++;
                    if(layerCount == totalLayer && iconsLoaded) {
                        postExecute();
                    }
                }
            }
        });
    }

    public void execute() {
        // Runs on an io thread. The result is observed on the main thread, so the listener is
        // called there, once the icons are loaded and every layer has answered.
        Observable<Boolean> observable = Observable.create(emitter -> {
            queryStatus = AsyncStatus.PENDING;
            pois = new ArrayList<>();
            // The radius comes from the saved "bufferAr" preference and falls back to 750 when
            // none is stored.
            int buffer = AppPreferences.getPreferenceInt(mContext, "bufferAr", 750);
            sp = SpatialReferences.getWgs84();
            // A geodesic circle of radius buffer metres around the starting point, which every
            // layer query intersects with.
            polygon = GeometryEngine.bufferGeodetic(mPoint, buffer, new
                            LinearUnit(LinearUnitId.METERS), Double.NaN,
                    GeodeticCurveType.GEODESIC);
            queryStatus = AsyncStatus.RUNNING;

            // Blocks this io thread through every icon download. onNext fires only after all of
            // them, which is what sets iconsLoaded.
            backgroundTask();
            emitter.onNext(true);
            emitter.onComplete();
        });

        Disposable disposable = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(finish -> {
                    iconsLoaded = true;
                    // If every layer has already answered, the report happens here. Otherwise the
                    // last layer callback makes it.
                    if (layerCount == totalLayer) {
                        postExecute();
                    }
                });

        this.disposable.add(disposable);
    }

    public void backgroundTask() {
        ConfigLang configLang = AppConfig.getInstance().getConfig(mContext);
        ArStaticData arStaticData = ArStaticData.getInstance();
        //Loop Calculate Total layer first
        for (ArLayer arLayer:configLang.getArLayer()) {
            if(arLayer.IsVisible()) {
                ++totalLayer;
            }
        }
        for (ArLayer arLayer:configLang.getArLayer()) {
            if(arLayer.IsVisible()) {
                query(arLayer);
                // Icons are fetched only for layer URLs not yet in the shared cache, so later runs
                // reuse them.
                if (!arStaticData.getPinLists().containsKey(arLayer.getUrl())) {
                    HashMap<String,Bitmap> icons = loadImagePoi(arLayer);

                    // An empty result, from a failed download, is left out of the cache so the
                    // next run retries it.
                    if (icons.size() > 0) {
                        arStaticData.addIcon(arLayer.getUrl(), icons);
                    }
                }
            }
        }
    }

    public void postExecute() {
        // A cancelled query reports nothing.
        if (disposable.isDisposed()) {
            return;
        }
        queryStatus = AsyncStatus.FINISHED;
        mListener.onUpdate(pois);
    }

    /**
     * Returns PENDING before the io work, RUNNING once the buffer polygon is built, and FINISHED
     * once the listener has been called.
     */
    public AsyncStatus getStatus() {
        return queryStatus;
    }

    /**
     * Only isExit true stops work: layer queries still in flight then report nothing. After
     * dispose, the composite disposes anything added later, so the subscription from a further
     * execute is dropped at once.
     */
    public void cancel(boolean isExit){
        if(isExit) {
            // clear only disposes the current subscriptions. dispose is what makes isDisposed
            // true, and that is the flag postExecute checks.
            disposable.clear();
            disposable.dispose();
        }
    }

    /**
     * onUpdate receives the same list that the query callbacks filled.
     */
    public interface ArQueryListener {
        void onUpdate(ArrayList<Poi> pois);
    }
}
