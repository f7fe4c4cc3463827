/*
 * Shows the how-to screen as a swipeable set of three card images with a dot indicator. The header
 * text comes from the localized message config. The card set, Thai or English, is chosen from the
 * "isLangThai" preference. The resource ids are handed to PreviewFullImageResourceAdapter and the
 * indicator is bound to the pager.
 */
package th.co.garrerix.mot58.Usermanual;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import th.co.garrerix.mot58.BaseFragment.BaseFragment;
import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;
import th.co.garrerix.mot58.Config.ConfigLang;
import th.co.garrerix.mot58.Config.MSG;
import th.co.garrerix.mot58.R;

public class UserManualFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container arguments are not used; the layout is inflated against the
        // host activity with no parent.
        final View view = View.inflate(getFragmentActivity(), R.layout.fragment_usermanual, null);
        final ViewPager view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        CirclePageIndicator titleIndicator = (CirclePageIndicator) view.findViewById(R.id.titles);
        TextView txvHeader = (TextView) view.findViewById(R.id.txvHeader);

        ConfigLang configLang = AppConfig.getInstance().getConfig(getFragmentActivity());
        MSG msg = configLang.getMSG();
        txvHeader.setText(msg.getMenuHowto());
        ArrayList<Integer> resources = new ArrayList<>();

        // A missing preference counts as Thai, the same default that FindLocationFragment and
        // SettingFragment use.
        boolean isThai = AppPreferences.getPreferenceBoolean(getFragmentActivity(), "isLangThai", true);
        if (isThai) {
            // Order in the list is page order: card1 is page 0, and so on.
            resources.add(R.mipmap.card1_th);
            resources.add(R.mipmap.card2_th);
            resources.add(R.mipmap.card3_th);
        } else {
            resources.add(R.mipmap.card1_en);
            resources.add(R.mipmap.card2_en);
            resources.add(R.mipmap.card3_en);
        }
        PreviewFullImageResourceAdapter adapter = new PreviewFullImageResourceAdapter(getFragmentActivity(), resources);
        view_pager.setAdapter(adapter);
        // The indicator library requires the pager to already have an adapter when setViewPager is
        // called, so this must follow setAdapter.
        titleIndicator.setViewPager(view_pager);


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
