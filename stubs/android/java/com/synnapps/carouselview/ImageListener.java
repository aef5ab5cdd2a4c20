/*
 * Stand-in for com.synnapps:carouselview, which no package registry serves: only the members the
 * app calls. Asked for the picture of each page.
 */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
