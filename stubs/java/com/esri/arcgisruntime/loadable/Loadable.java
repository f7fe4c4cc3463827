// Stand-in for ArcGIS Runtime's loadable resources (not served by any registry): loading reads the
// resource's JSON description over HTTP from its URL, off the main thread, and reports the new
// status to the listeners on the main thread.
package com.esri.arcgisruntime.loadable;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class Loadable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String uri;
    private final List<LoadStatusChangedListener> listeners = new CopyOnWriteArrayList<>();
    private volatile LoadStatus loadStatus = LoadStatus.NOT_LOADED;

    protected Loadable(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    public void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
        listeners.add(listener);
    }

    /** Starts loading once; the outcome reaches the listeners on the main thread. */
    public void loadAsync() {
        if (loadStatus != LoadStatus.NOT_LOADED) {
            return;
        }
        loadStatus = LoadStatus.LOADING;
        new Thread(() -> {
            LoadStatus outcome;
            try {
                new JSONObject(get(uri + "?f=json" + tokenParameter()));
                outcome = LoadStatus.LOADED;
            } catch (Exception e) {
                outcome = LoadStatus.FAILED_TO_LOAD;
            }
            final LoadStatus status = outcome;
            MAIN.post(() -> {
                loadStatus = status;
                LoadStatusChangedEvent event = new LoadStatusChangedEvent();
                for (LoadStatusChangedListener listener : listeners) {
                    listener.loadStatusChanged(event);
                }
            });
        }).start();
    }

    /** "&token=..." when the resource has a credential. */
    protected String tokenParameter() {
        return "";
    }

    /** The body of a GET request; an HTTP error status throws. */
    protected static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
