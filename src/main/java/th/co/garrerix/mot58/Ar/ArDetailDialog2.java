/*
 * A full-screen dialog that shows one marker at a time from a list, with previous and next arrows.
 * The current position is held in indexPoi. setDetail fills the distance, title and icon of the
 * marker at that index and enables each arrow only when there is a marker on that side. setDetail
 * runs in the constructor at index 0, so the list must hold at least one marker, because get(0) on
 * an empty list throws.
 */
package th.co.garrerix.mot58.Ar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.MSG;
import th.co.garrerix.mot58.R;
import th.co.garrerix.mot58.mixare.IconMarker;

public class ArDetailDialog2 extends Dialog {
    ImageView imvIcon, imvNext, imvPre;
    TextView txvDetail, txvDistance;
    /**
     * Always kept within 0..pois.size()-1, because both arrow handlers clamp before calling
     * setDetail.
     */
    int indexPoi = 0;
    View view;
    ArrayList<IconMarker> pois;
    Context context;

    public ArDetailDialog2(@NonNull Context context,@NonNull ArrayList<IconMarker> pois) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ardetail);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        window.setAttributes(wlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));

        this.pois = pois;
        this.context = context;

        txvDetail = findViewById(R.id.txvDetail);
        txvDistance = findViewById(R.id.txvDistance);
        imvNext = findViewById(R.id.imvNext);
        imvPre = findViewById(R.id.imvPre);
        imvIcon = findViewById(R.id.imvIcon);
        view = findViewById(R.id.transparentScreen);

        setDetail();

        imvPre.setOnClickListener(v -> {
            // At the first marker the index stays at 0, and setDetail just redraws the same
            // marker.
            if(indexPoi > 0){
                --indexPoi;
            }
            setDetail();
        });

        imvNext.setOnClickListener(v -> {
            if(indexPoi < pois.size() - 1){
                ++indexPoi;
            }
            setDetail();
        });

        view.setOnClickListener(v -> {
            dismiss();
        });

        show();
    }

    /**
     * Reads the unit labels from the app config on every call, so a change of language config
     * shows up on the next arrow tap.
     */
    private void setDetail(){
        MSG msg = AppConfig.getInstance().getConfig(context).getMSG();
        IconMarker icon = pois.get(indexPoi);
        // Below 1000 the distance is shown whole in the metre unit, otherwise it is divided by
        // 1000 with two decimals in the kilometre unit. For example, 850 gives "850" with the
        // metre label, and 1534 gives "1.53" with the kilometre label. A value of 999.6 still
        // takes the metre branch and rounds to "1000".
        if( icon.getDistance() < 1000 ){
            txvDistance.setText(String.format("%.0f %s", icon.getDistance(), msg.getUnitM()));
        }else{
            txvDistance.setText(String.format("%.2f %s", icon.getDistance() / 1000, msg.getUnitKM()));
        }
        txvDetail.setText(icon.getTitle());

        // Greys out the arrow that would move past either end of the list.
        imvPre.setEnabled(indexPoi != 0);
        imvNext.setEnabled(indexPoi < pois.size() - 1);
        imvIcon.setImageBitmap(icon.getBitmap());
    }
}
