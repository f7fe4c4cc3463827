/*
 * Shows the settings screen with three rows: display language, AR search radius and AR layer
 * visibility. Each row opens a dialog. Choices are stored in AppPreferences under "isLangThai" and
 * "bufferAr". setUpViewLang fills every label from the localized message config and the current
 * preferences. A language change saves the new value, relabels the screen, refreshes AR visibility
 * and rebuilds the host activity's menu. The radius and language fields must be found before
 * setUpViewLang runs, because it writes to them.
 */
package th.co.garrerix.mot58.WebFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import th.co.garrerix.mot58.BaseFragment.BaseFragment;
import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;
import th.co.garrerix.mot58.Config.ConfigLang;
import th.co.garrerix.mot58.Config.MSG;
import th.co.garrerix.mot58.Dialog.DialogBuffer;
import th.co.garrerix.mot58.Dialog.DialogLayerVisible;
import th.co.garrerix.mot58.Dialog.DialogSelectLang;
import th.co.garrerix.mot58.MainActivity;
import th.co.garrerix.mot58.R;
import th.co.garrerix.mot58.UtilApp;

public class SettingFragment extends BaseFragment {
    /**
     * These are filled in onCreateView and later written by setUpViewLang and the dialog
     * callbacks.
     */
    private LinearLayout llyLang, llyBuffer;
    private TextView valLang, labLang, valBuffer, labLayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // final, so the language callback can pass it back to setUpViewLang.
        final View view = View.inflate(getFragmentActivity(), R.layout.fragment_setting, null);
        llyBuffer = (LinearLayout) view.findViewById(R.id.llyBuffer);
        llyLang = (LinearLayout) view.findViewById(R.id.llyLang);
        valBuffer = (TextView) view.findViewById(R.id.txvValBuffer);
        labLang = (TextView) view.findViewById(R.id.txvLabLang);
        valLang = (TextView) view.findViewById(R.id.txvValLang);
        labLayer = (TextView) view.findViewById(R.id.txvLabLaverVisible);
        // Must run after the field lookups above, since setUpViewLang writes to valLang, valBuffer
        // and labLayer.
        setUpViewLang(view);
        llyBuffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogBuffer dialogBuffer = new DialogBuffer(getFragmentActivity(), new DialogBuffer.DialogListener() {
                    @Override
                    public void onSuccess(int value) {
                        ConfigLang configLang = AppConfig.getInstance().getConfig(getFragmentActivity());
                        MSG msg = configLang.getMSG();
                        // The radius is stored as an int number of meters.
                        AppPreferences.putPreference(getFragmentActivity(), "bufferAr", value);
                        // The threshold is strict: 1500 shows "1.5" with the km unit, while 1000
                        // shows "1000" with the m unit. %.1f formats with the default locale.
                        if (value > 1000) {
                            valBuffer.setText(String.format("%.1f %s", value / 1000d, msg.getUnitKM()));
                        } else {
                            valBuffer.setText(String.format("%d %s", value, msg.getUnitM()));
                        }
                    }
                });
                dialogBuffer.show();
            }
        });

        llyLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSelectLang dialogSelectLang = new DialogSelectLang(getFragmentActivity(), new DialogSelectLang.DialogListener() {
                    @Override
                    public void onSuccess(boolean isThai) {
                        // An unset preference counts as Thai. Everything inside this block runs
                        // only on a real change; picking the current language again skips it.
                        boolean wasThai = AppPreferences.getPreferenceBoolean(getFragmentActivity(), "isLangThai", true);
                        if (wasThai != isThai) {
                            AppPreferences.putPreference(getFragmentActivity(), "isLangThai", isThai);
                            setUpViewLang(view);
                            getHistoryLayer();
                            UtilApp.setUpArVisibility(getFragmentActivity());
                            ((MainActivity) getFragmentActivity()).initMenu();
                        }
                        // The label is set on every choice, changed or not.
                        if (isThai) {
                            valLang.setText(R.string.thai);
                        } else {
                            valLang.setText(R.string.eng);
                        }
                    }
                });
                dialogSelectLang.show();
            }
        });

        labLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogLayerVisible dialogLayerVisible = new DialogLayerVisible(getFragmentActivity(), new DialogLayerVisible.DialogListener() {
                    @Override
                    public void onSuccess() {

                    }
                });
                dialogLayerVisible.show();
            }
        });


        // AR visibility is refreshed each time the view is created.
        getHistoryLayer();
        return view;
    }

    /**
     * Delegates to UtilApp.setUpArVisibility with the host activity; it is called on creation and
     * after a language change.
     */
    public void getHistoryLayer(){
        UtilApp.setUpArVisibility(getFragmentActivity());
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
     * The header and row labels are looked up in the given view, while valLang, valBuffer and
     * labLayer come from fields, so those must already be assigned.
     */
    public void setUpViewLang(View view) {
        TextView txvHeader = (TextView) view.findViewById(R.id.txvHeader);
        TextView txvHeadLang = (TextView) view.findViewById(R.id.txvHeadLang);
        TextView txvLabLang = (TextView) view.findViewById(R.id.txvLabLang);
        TextView txvHeadAr = (TextView) view.findViewById(R.id.txvHeadAr);
        TextView txvLabBuffer = (TextView) view.findViewById(R.id.txvLabBuffer);

        ConfigLang configLang = AppConfig.getInstance().getConfig(getFragmentActivity());
        MSG msg = configLang.getMSG();
        txvHeader.setText(msg.getMenuSetting());
        txvHeadLang.setText(msg.getTextLanguage());
        // Same unset-means-Thai default as the language callback.
        boolean isLang = AppPreferences.getPreferenceBoolean(getFragmentActivity(), "isLangThai", true);
        if (isLang) {
            valLang.setText(R.string.thai);
        } else {
            valLang.setText(R.string.eng);
        }
        txvLabLang.setText(msg.getDisplayLanguage());
        // With no stored value the radius is 750, shown as "750" with the m unit.
        int bufferAr = AppPreferences.getPreferenceInt(getFragmentActivity(), "bufferAr", 750);
        if (bufferAr > 1000) {
            valBuffer.setText(String.format("%.1f %s", bufferAr / 1000d, msg.getUnitKM()));
        } else {
            valBuffer.setText(String.format("%d %s", bufferAr, msg.getUnitM()));
        }
        txvHeadAr.setText(msg.getTextArSetting());
        txvLabBuffer.setText(msg.getTextArRadius());
        // labLayer doubles as the clickable row that opens the layer visibility dialog.
        labLayer.setText(msg.getTextArLayer());
    }
}
