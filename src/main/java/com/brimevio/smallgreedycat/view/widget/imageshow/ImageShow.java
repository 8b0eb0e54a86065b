package com.brimevio.smallgreedycat.view.widget.imageshow;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brimevio.smallgreedycat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 * A full-screen dialog paging over the given image URLs or local file paths, opened at the given
 * position, with an "n/total" counter. Tapping a picture closes it.
 */
public class ImageShow {

    private static ImageShow instance;

    private ImageShow() {
    }

    public static synchronized ImageShow getInstance() {
        if (instance == null) {
            instance = new ImageShow();
        }
        return instance;
    }

    /**
     * @param context  an Activity context (the dialog needs a window)
     * @param images   http URLs or local paths; Glide loads both
     * @param position the page shown first; out-of-range values are clamped
     */
    public void showMoreImageView(Context context, List<String> images, int position) {
        if (context == null || images == null || images.isEmpty()) {
            return;
        }
        // A copy, so later changes to the caller's list do not reach the open pager.
        final List<String> urls = new ArrayList<>(images);
        final int total = urls.size();
        int start = Math.max(0, Math.min(position, total - 1));

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_image_show, null);
        ViewPager viewPager = root.findViewById(R.id.viewPager);
        final TextView tv_indicator = root.findViewById(R.id.tv_indicator);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return total;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Glide.with(container.getContext()).load(urls.get(index)).fitCenter().into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                tv_indicator.setText((index + 1) + "/" + total);
            }
        });
        viewPager.setCurrentItem(start, false);
        tv_indicator.setText((start + 1) + "/" + total);

        dialog.setContentView(root);
        dialog.show();
    }
}
