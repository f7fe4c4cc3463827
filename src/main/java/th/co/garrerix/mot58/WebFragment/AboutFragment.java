/*
 * Shows the contact screen: a map centered on the configured address with a pin, plus the address
 * title and detail text. The map starts on a topographic basemap. The configured tiled layer is
 * added as an operational layer. A load-status listener waits for that layer to reach LOADED, then
 * parses the address X and Y, recenters the view and adds a graphics overlay holding the pin. The
 * text views are filled straight away, whether or not the map loads.
 */
package th.co.garrerix.mot58.WebFragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;

import th.co.garrerix.mot58.BaseFragment.BaseFragment;
import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.ConfigLang;
import th.co.garrerix.mot58.R;

public class AboutFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = View.inflate(getFragmentActivity(), R.layout.fragment_about, null);
        final MapView mMapView = view.findViewById(R.id.mapView);
        final TextView txvTitleAddress = view.findViewById(R.id.txvtitleAddress);
        final TextView txvAddress = view.findViewById(R.id.txvAddress);
        TextView txvHeader = view.findViewById(R.id.txvHeader);
        final ConfigLang configLang = AppConfig.getInstance().getConfig(getFragmentActivity());

        txvHeader.setText(configLang.getMSG().getMenuContact());

        // These are the initial latitude, longitude and level of detail for the basemap. The view
        // stays here until the tiled layer loads and the listener recenters it.
        ArcGISMap map = new ArcGISMap(Basemap.Type.TOPOGRAPHIC, 34.056295, -117.195800, 16);
        mMapView.setMap(map);

        // The layer's service URL comes from the language config; it has not loaded yet at this
        // point.
        final ArcGISTiledLayer arcLayer = new ArcGISTiledLayer(configLang.getArBaseMaps().getUrl());

        // once the tiled layer is loaded, center on the configured address and mark it with a pin
        arcLayer.addLoadStatusChangedListener(loadStatusChangedEvent -> {
            // The listener runs on every status change, such as LOADING or FAILED; only LOADED
            // does any work. A layer that fails leaves the initial center and shows no pin.
            if (arcLayer.getLoadStatus() == LoadStatus.LOADED) {
                String xStr = configLang.getAddress().getX();
                String yStr = configLang.getAddress().getY();

                // X and Y must be numeric text. parseDouble throws NumberFormatException on bad
                // text and NullPointerException on null, inside the listener.
                Double x = Double.parseDouble(xStr);
                Double y = Double.parseDouble(yStr);
                final Point point = new Point(x, y);
                // The recentering is asynchronous and its result is not awaited; the pin is added
                // right away at the same point.
                mMapView.setViewpointCenterAsync(point);
                // The map view's own context, which stays when the screen is left before the
                // layer finishes loading.
                BitmapDrawable pinDrawable = (BitmapDrawable) ContextCompat.getDrawable(mMapView.getContext(),
                        R.mipmap.pin_blue2);
                // The cast requires a bitmap resource; a non-bitmap drawable would throw
                // ClassCastException.
                PictureMarkerSymbol pinSymbol = new PictureMarkerSymbol(pinDrawable);

                // A new overlay is created for each LOADED event and holds just this one pin
                // graphic.
                GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
                graphicsOverlay.getGraphics().add(new Graphic(point, pinSymbol));
                mMapView.getGraphicsOverlays().add(graphicsOverlay);
            }
        });

        // The listener is registered before the layer joins the map, so it is already in place
        // when the map starts loading the layer.
        map.getOperationalLayers().add(arcLayer);

        // These texts are set synchronously and do not depend on the map loading.
        txvAddress.setText(configLang.getAddress().getDetail());
        txvTitleAddress.setText(configLang.getAddress().getTitle());
        return view;
    }

    @Override
    public void onBackFragment() {
        super.onBackFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
