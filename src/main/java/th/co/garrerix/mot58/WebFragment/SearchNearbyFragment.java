/*
 * Shows the configured nearby-search web page in a WebView that is built once per fragment
 * instance. The first onCreateView inflates the layout, starts loading the configured URL, and
 * applies JavaScript, storage, cookie, geolocation and rendering settings. Later calls return the
 * cached view as it is, without reloading. The inner chrome client answers location prompts by
 * checking the requesting origin against the configured URL.
 */
package th.co.garrerix.mot58.WebFragment;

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

import th.co.garrerix.mot58.BaseFragment.BaseFragment;
import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.ConfigLang;
import th.co.garrerix.mot58.R;
import th.co.garrerix.mot58.UtilApp;

public class SearchNearbyFragment extends BaseFragment {
    private WebView webView;
    private View view;
    private WebChromeClient webChromeClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in a field. Only the first call builds and loads it; later calls,
        // such as a return from the back stack, reuse the same WebView and page state.
        if (view == null) {
            view = View.inflate(getFragmentActivity(), R.layout.fragment_search_nearby, null);
            webView = (WebView) view.findViewById(R.id.webView);
            ConfigLang config = AppConfig.getInstance().getConfig(getFragmentActivity());
            // The URL comes from the language config current at first creation; later language
            // changes do not reload this page.
            String url = config.getSearchNearByConfig().getUrl();
            webView.loadUrl(url);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setGeolocationEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setAllowContentAccess(true);
            HybridWebViewChromeClient chromeClient = new HybridWebViewChromeClient();
            webView.setWebChromeClient(chromeClient);
            // Both file-URL access flags are turned off on Jelly Bean and later, while plain file
            // access stays on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setAllowFileAccessFromFileURLs(false);
            }

            CookieManager cookieManager = CookieManager.getInstance();
            // Mixed-content mode, whole-document drawing and third-party cookies are set only on
            // Lollipop and later; older versions only get the global cookie flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(
                        WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                webView.enableSlowWholeDocumentDraw();
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            } else {
                cookieManager.setAcceptCookie(true);
            }
            // The WebView is drawn with a software layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            settings.setDomStorageEnabled(true);
        }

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
     * Grants geolocation to the configured page's own origin and refuses any other. The final
     * false means the answer is not retained between requests.
     */
    public class HybridWebViewChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // The URL is read from config again on each prompt instead of being stored, so the
            // check follows whatever getConfig returns at that moment.
            String page = AppConfig.getInstance().getConfig(getFragmentActivity()).getSearchNearByConfig().getUrl();
            callback.invoke(origin, UtilApp.isOriginOf(page, origin), false);
        }
    }

}
