/*
 * Opens the configured find-location web page in a WebView. It can either show the base page with
 * a language fragment, or build a route URL from fragment arguments. When NAME, LAT and LON are
 * present, the current position (CURLAT/CURLON) and the destination are converted to Web Mercator
 * and formatted into the configured route template. The WebView is given JavaScript, storage,
 * cookie and geolocation settings. The URL finally loaded is kept in pageUrl, which the inner
 * chrome client checks whenever the page asks for location.
 */
package th.co.garrerix.mot58.WebFragment;

import Gissoft.UnitAdapter.WebMercator;
import Gissoft.UnitConverter.CoordinateConverter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import th.co.garrerix.mot58.BaseFragment.BaseFragment;
import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;
import th.co.garrerix.mot58.Config.ConfigLang;
import th.co.garrerix.mot58.R;
import th.co.garrerix.mot58.UtilApp;

public class FindLocationFragment extends BaseFragment {
    /**
     * Assigned in onCreateView; every WebView setting below applies to this instance.
     */
    WebView webView;
    /** The page this screen opened; only its origin is given the location. */
    String pageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = View.inflate(getFragmentActivity(), R.layout.fragment_find_location, null);
        webView = (WebView) view.findViewById(R.id.webView);
        ConfigLang config = AppConfig.getInstance().getConfig(getFragmentActivity());
        boolean isLangThai = AppPreferences.getPreferenceBoolean(getFragmentActivity(), "isLangThai", true);
        // For example, a base URL "…/map" becomes "…/map#l=en", which is replaced by "…/map#l=th"
        // when the preference is true or unset.
        String url = config.getFindLocationConfig().getUrl() + "#l=en";
        if (isLangThai) {
            url = config.getFindLocationConfig().getUrl() + "#l=th";
        }
        String name = null;

        if (getArguments() != null) {
            name = getArguments().getString("NAME", null);
            // getDouble returns -1 when a key is missing; the result is boxed, and the -1
            // comparisons below unbox it.
            Double lat = getArguments().getDouble("LAT", -1);
            Double lon = getArguments().getDouble("LON", -1);

            Double myLat = getArguments().getDouble("CURLAT", -1);
            Double myLon = getArguments().getDouble("CURLON", -1);
            // Only the destination values are checked. If CURLAT/CURLON are absent, the start
            // point is converted from -1, -1.
            if (name != null && lat != -1 && lon != -1) {
                WebMercator webMercator = CoordinateConverter.LLT2WebMercator(lat, lon);
                WebMercator webStart = CoordinateConverter.LLT2WebMercator(myLat, myLon);

                // The template receives six arguments in order: start X, start Y, an empty string,
                // destination X, destination Y and name. No language fragment is appended on this
                // path.
                url = String.format(config.getFindLocationConfig().getUrlWithLocation(), webStart.X, webStart.Y, "", webMercator.X, webMercator.Y, name);
            }
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        HybridWebViewChromeClient chromeClient = new HybridWebViewChromeClient();
        webView.setWebChromeClient(chromeClient);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies need the per-WebView call from Lollipop on; older versions only get
        // the global accept flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.enableSlowWholeDocumentDraw();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The WebView is drawn with a software layer instead of hardware acceleration.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // pageUrl is set before loading, so location prompts raised by the page are compared
        // against the URL actually loaded.
        pageUrl = url;
        webView.loadUrl(url);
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


    /**
     * Grants geolocation to the opened page's own origin and refuses any other. The final false
     * means the answer is not retained between requests.
     */
    public class HybridWebViewChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            callback.invoke(origin, UtilApp.isOriginOf(pageUrl, origin), false);
        }
    }
}
