/*
 * ViewPager adapter that shows each path as a zoomable PhotoView, one page per path. Each page
 * view is created in instantiateItem, added to the container and returned as the page key, so
 * isViewFromObject and destroyItem work with the view itself.
 */
package com.obtador.artistalbum.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.obtador.artistalbum.R;

import java.util.List;

public class NinePatchPagerAdapter extends PagerAdapter {
    /**
     * The caller's list is kept by reference, so changes to it show up after notifyDataSetChanged.
     */
    private final List<String> paths;

    public NinePatchPagerAdapter(List<String> paths) {
        this.paths = paths;
    }

    public View createPhotoView(ViewGroup parent, int position) {
        Context context = parent.getContext();
        PhotoView imageView = new PhotoView(context);
        String s = "file://" + paths.get(position);
        Glide.with(imageView).load(Uri.parse(s)).error(R.drawable.blank_img).into(imageView);
        // The view fills the page and is attached here, since the pager expects instantiateItem to
        // add its page to the container.
        parent.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild its pages on notifyDataSetChanged
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return createPhotoView(container, position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
