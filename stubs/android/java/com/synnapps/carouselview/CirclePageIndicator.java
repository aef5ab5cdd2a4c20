/*
 * Stand-in for com.synnapps:carouselview, which no package registry serves: only the members the
 * app calls. One dot for each page of the pager, the current one filled.
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Draws one centred dot per adapter page, radius a sixth of the view's height, three radii apart;
 * the current page's dot takes fillColor, others light grey.
 */
public class CirclePageIndicator extends View {

    private final ViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int fillColor = Color.WHITE;

    CirclePageIndicator(Context context, ViewPager pager) {
        super(context);
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        float radius = getHeight() / 6f;
        float start = getWidth() / 2f - (count - 1) * radius * 1.5f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? fillColor : Color.LTGRAY);
            canvas.drawCircle(start + i * radius * 3, getHeight() / 2f, radius, paint);
        }
    }
}
