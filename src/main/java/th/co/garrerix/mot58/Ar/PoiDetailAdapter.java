/*
 * A pager adapter that builds one page per marker from item_ardetail. Each page shows distance,
 * title, icon and a "position/total" counter. The metre and kilometre labels are read once, in the
 * constructor, from the app config. Tapping a page's layout passes that marker's title and
 * coordinates to the listener set through setClickDetailListener. With no listener set, the tap
 * does nothing.
 */
package th.co.garrerix.mot58.Ar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.MSG;
import th.co.garrerix.mot58.R;
import th.co.garrerix.mot58.mixare.IconMarker;

public class PoiDetailAdapter extends PagerAdapter {

    /**
     * Stays null until setClickDetailListener is called, and the click handler checks for that.
     */
    private ARListener mListener = null;
    public interface ARListener {
        public void onClickDetail(String name,double lat,double lon);
    }

    ArrayList<IconMarker> markers = new ArrayList<IconMarker>();
    LayoutInflater inflater = null;
    Context context;
    String unitKilometer;
    String unitMeter;

    public PoiDetailAdapter(Context context, ArrayList<IconMarker> pois) {
        this.context = context;
        // The given list is used directly, so getCount and the pages follow whatever that list
        // holds.
        markers = pois;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MSG msg = AppConfig.getInstance().getConfig(context).getMSG();
        unitMeter = msg.getUnitM();
        unitKilometer = msg.getUnitKM();
    }

    public class ViewHolder {
        TextView txvDetail,txvDistance,txvPage;
        ImageView imvIcon;
        LinearLayout llyDialogAr;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page except the last takes 0.9 of the pager width, so the next page peeks in. The last
     * one takes the full width. With 3 markers, positions 0 and 1 get 0.9 and position 2 gets 1.
     */
    @Override
    public float getPageWidth(int position) {
        if(position == markers.size() - 1)
            return 1f;
        else
            return 0.9f;
    }

    @Override
    public int getCount() {
        return markers.size();
    }

    /**
     * instantiateItem returns the page view itself as its key, so an identity comparison is enough
     * to match a view to its page.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without attaching, so the layout params come from the container, and the view
        // is then added once by hand below.
        View itemView = inflater.inflate(R.layout.item_ardetail, container, false);
        ViewHolder holder = new ViewHolder();
        holder.txvDetail = itemView.findViewById(R.id.txvDetail);
        holder.txvDistance = itemView.findViewById(R.id.txvDistance);
        holder.txvPage = itemView.findViewById(R.id.txvPage);
        holder.imvIcon = itemView.findViewById(R.id.imvIcon);
        holder.llyDialogAr = itemView.findViewById(R.id.llyDialogAr);

        itemView.setTag(holder);

        AppConfig.getInstance().getConfig(context).getMSG();
        IconMarker icon = markers.get(position);
        // Same unit rule as the other detail dialog. For example, 850 shows in metres, and 1534
        // shows as "1.53" with the kilometre label.
        if( icon.getDistance() < 1000 ){
            holder.txvDistance.setText(String.format("%.0f %s", icon.getDistance(), unitMeter));
        }else{
            holder.txvDistance.setText(String.format("%.2f %s", icon.getDistance() / 1000, unitKilometer));
        }
        holder.txvDetail.setText(icon.getTitle());
        holder.imvIcon.setImageBitmap(icon.getBitmap());
        // Evaluation runs left to right, so position + 1 is added as numbers before the string
        // join. Position 0 of 5 markers shows "1/5".
        holder.txvPage.setText(position + 1 + "/" + getCount() );

        // The handler captures this page's marker, so each page reports its own title and
        // coordinates.
        holder.llyDialogAr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mListener != null ){
                    mListener.onClickDetail(icon.getTitle(),icon.getLatitude(),icon.getLongitude());
                }
            }
        });

        // Index 0 puts the new page at the front of the container's children. ViewPager lays pages
        // out by position, not by child order.
        container.addView(itemView, 0);

        return itemView;
    }

    /**
     * The older View-based overload, which removes the page the same way as the ViewGroup version.
     */
    @Override
    public void destroyItem(View pager, int position, Object view) {

        ((ViewPager) pager).removeView((View) view);
    }

    public void setClickDetailListener(ARListener listener){
        mListener = listener;
    }
}
