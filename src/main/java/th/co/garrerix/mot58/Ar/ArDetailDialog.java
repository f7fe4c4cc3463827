/*
 * A full-screen, title-less dialog that shows a list of icon markers as swipeable pages and shows
 * itself as soon as it is built. Tapping the transparent backdrop only dismisses it. Tapping a
 * page's detail area dismisses it, checks the find-location entry in the MainActivity navigation
 * menu, calls removeAllFragment on the shared BaseFragmentManager and opens a
 * FindLocationFragment. That fragment gets the chosen marker's name and coordinates plus the
 * current position given to the constructor. The context is cast to MainActivity inside that tap
 * handler, so only a MainActivity context can serve the detail tap.
 */
package th.co.garrerix.mot58.Ar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import th.co.garrerix.mot58.BaseFragment.BaseFragmentManager;
import th.co.garrerix.mot58.MainActivity;
import th.co.garrerix.mot58.R;
import th.co.garrerix.mot58.WebFragment.FindLocationFragment;
import th.co.garrerix.mot58.mixare.IconMarker;

public class ArDetailDialog extends Dialog {
    ImageView imvIcon, imvNext, imvPre;
    TextView txvDetail, txvDistance;
    int indexPoi = 0;
    View view;
    ArrayList<IconMarker> pois;
    Context context;

    public ArDetailDialog(@NonNull Context context,@NonNull ArrayList<IconMarker> pois,
                          double curLat,double curLon) {
        super(context);

        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ardetail);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // The system dim is switched off, and the semi-transparent black background set below does
        // the darkening instead.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        window.setAttributes(wlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));

        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        view = findViewById(R.id.transparentScreen);
        view.setOnClickListener(v -> {
            dismiss();
        });
        this.pois = pois;
        this.context = context;

        PoiDetailAdapter adapter = new PoiDetailAdapter(context,pois);
        viewPager.setAdapter(adapter);

        // curLat and curLon are captured from the constructor, so every tap passes the position
        // the dialog was opened with, however long it stays open.
        adapter.setClickDetailListener((name,lat,lon) -> {
            dismiss();
            MainActivity activity = (MainActivity) context;
            MenuItem menuItem = activity.getNavigationView().getMenu().findItem(R.id.menuFindLocation);
            activity.setOldMenu(menuItem.getItemId());
            menuItem.setChecked(true);

            BaseFragmentManager.getInstance().removeAllFragment();
            FindLocationFragment myFragment = new FindLocationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("NAME",name);
            bundle.putDouble("LAT",lat);
            bundle.putDouble("LON",lon);
            bundle.putDouble("CURLAT",curLat);
            bundle.putDouble("CURLON",curLon);
            myFragment.setArguments(bundle);
            myFragment.show();
        });

        // The dialog shows itself, so callers only construct it.
        show();
    }
}
