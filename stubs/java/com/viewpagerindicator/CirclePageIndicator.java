// Stand-in for ViewPagerIndicator's CirclePageIndicator: the served build takes the support
// library's ViewPager, which the app's androidx ViewPager does not fit. One dot a page, the
// current page's dot filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one dot per adapter page and fills the current one, with fixed grey colours and a radius
 * of a quarter of the view's height, instead of the library's styleable radius and colours.
 */
public class CirclePageIndicator extends View {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setStyle(Paint.Style.STROKE);
        pagePaint.setColor(Color.GRAY);
        pagePaint.setStrokeWidth(2);
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float left = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            Paint paint = i == viewPager.getCurrentItem() ? currentPaint : pagePaint;
            canvas.drawCircle(left + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
