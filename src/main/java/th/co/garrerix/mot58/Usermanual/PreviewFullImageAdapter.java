/*
 * Feeds a ViewPager one full-screen GestureImageView page for each string in the list. For each
 * page, instantiateItem inflates the shared item layout. If extractYTId finds a "v=" parameter,
 * the page shows that video's thumbnail and a tap opens the original link through an ACTION_VIEW
 * intent; otherwise the string itself is loaded as the image URL. Each page view is added to the
 * container by hand and is also the object returned to the pager, so isViewFromObject compares by
 * identity and destroyItem removes the same view.
 */
package th.co.garrerix.mot58.Usermanual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import th.co.garrerix.mot58.R;
import th.co.garrerix.mot58.SmartImageView.GestureImageView;

public class PreviewFullImageAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> imgUrls = new ArrayList<>();
    LayoutInflater inflater = null;
    private int width;


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    public class ViewHolder {
        GestureImageView imvPre;
    }


    /**
     * The context must be an Activity, since the cast throws ClassCastException otherwise; the
     * display's pixel width is read into width.
     */
    public PreviewFullImageAdapter(Context context, ArrayList<String> imgUrls) {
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
        holder.imvPre = (GestureImageView) itemView.findViewById(R.id.imvPreview);

        itemView.setTag(holder);

        String videoId = extractYTId(imgUrls.get(position));
        if (videoId != null) {
            holder.imvPre.setImageUrl(String.format("http://img.youtube.com/vi/%s/0.jpg", videoId));
            holder.imvPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads the list again at tap time, using the captured position.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imgUrls.get(position)));
                    context.startActivity(intent);
                }
            });
        } else
            holder.imvPre.setImageUrl(imgUrls.get(position));
        // Index 0 puts the view first among the container's children; the returned view is the key
        // the pager later hands back.
        container.addView(itemView,0);
        return itemView;
    }

    /**
     * Returns the text after the first "v=" up to the next parameter, so "x?v=ab&t=5" gives "ab".
     * Returns null when "v=" is absent or ends the string, because split drops trailing empty
     * parts.
     */
    public static String extractYTId(String ytUrl) {
        return ytUrl.split("v=").length > 1 ? ytUrl.split("v=")[1].split("&")[0] : null;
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
