/*
 * Feeds a ViewPager one full-screen GestureImageView page for each drawable resource id in the
 * list, using the same item layout as the URL-based adapter. instantiateItem inflates the page,
 * sets the image from the id at that position, and adds the view to the container. The view
 * doubles as the page key, so isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package th.co.garrerix.mot58.Usermanual;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import th.co.garrerix.mot58.R;
import th.co.garrerix.mot58.SmartImageView.GestureImageView;

public class PreviewFullImageResourceAdapter extends PagerAdapter {
    Context context;
    ArrayList<Integer> imgUrls = new ArrayList<>();
    LayoutInflater inflater = null;
    private int width;


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public class ViewHolder {
        GestureImageView imvPre;
    }


    /**
     * The context must be an Activity, or the cast throws ClassCastException; the display's pixel
     * width is stored in width.
     */
    public PreviewFullImageResourceAdapter(Context context, ArrayList<Integer> imgUrls) {
        this.context = context;
        this.imgUrls = imgUrls;
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.width = size.x;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.item_full_image_pager, container, false);
        ViewHolder holder = new ViewHolder();
        holder.imvPre = itemView.findViewById(R.id.imvPreview);

        itemView.setTag(holder);
        // Each Integer is unboxed to a resource id, so a null element throws NullPointerException
        // here.
        holder.imvPre.setImageResource(imgUrls.get(position));
        container.addView(itemView,0);
        return itemView;
    }

    /**
     * Returns everything after the first "v=", later parameters included: "x?v=ab&t=5" gives
     * "ab&t=5", and a string without "v=" gives null.
     */
    public static String extractYTId(String ytUrl) {
        return ytUrl.split("v=").length > 1 ? ytUrl.split("v=")[1] : null;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
