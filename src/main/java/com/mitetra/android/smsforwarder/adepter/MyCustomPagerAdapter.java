/*
 * Builds one page per app for the "Our apps" pager, filling the image, name and description from
 * the AppInfo at that position. Each page view is itself the key object the pager tracks.
 * instantiateItem adds and returns the view, isViewFromObject matches it by identity, and
 * destroyItem removes that same view.
 */
package com.mitetra.android.smsforwarder.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.model.AppInfo;

import java.util.List;

/**
 * One page per app of the "Our apps" screen: its image, name and description.
 */
public class MyCustomPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<AppInfo> appList;

    public MyCustomPagerAdapter(Context context, List<AppInfo> appList) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.our_apps_page, container, false);
        AppInfo app = appList.get(position);
        ((ImageView) page.findViewById(R.id.iv_app_image)).setImageResource(app.image);
        ((TextView) page.findViewById(R.id.tv_app_name)).setText(app.name);
        ((TextView) page.findViewById(R.id.tv_app_desc)).setText(app.desc);
        // The pager does not attach pages itself, so without this the page would never appear in
        // the container.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
