/*
 * Builds a ViewPager with one full-screen ImageView page per LocalMedia in the "previewSelectList"
 * extra and opens it at the "position" extra. Glide loads each page from the media path. A
 * page-change listener and the initial call keep the "n/total" index text in step with the current
 * page. Tapping any page finishes the activity.
 */
package com.telvatia.android.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvatia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of the "previewSelectList" pictures, opened at "position". A tap on a
 * picture closes the preview.
 */
public class PreviewPictureActivity extends BaseActivity {

    private List<LocalMedia> mPictures;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        // Unchecked cast of the serializable extra; a missing extra becomes an empty list, so
        // getCount returns 0 and no page is built.
        mPictures = (List<LocalMedia>) getIntent().getSerializableExtra("previewSelectList");
        if (mPictures == null) {
            mPictures = new ArrayList<>();
        }
        tvIndex = (TextView) findViewById(R.id.tv_preview_index);
        ViewPager pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view is built for each position; destroyItem removes it again when the
                // ViewPager drops that page.
                ImageView imageView = new ImageView(PreviewPictureActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Loads the picture from its LocalMedia path and shows image_placeholder if
                // loading fails.
                Glide.with(PreviewPictureActivity.this)
                        .load(mPictures.get(position).getPath())
                        .apply(new RequestOptions().error(R.drawable.image_placeholder))
                        .into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Defaults to 0 when the extra is absent; showIndex is called directly because selecting
        // the page that is already current, such as 0, fires no onPageSelected.
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // The index is shown one-based: position 2 of 5 pictures reads 3/5.
        tvIndex.setText((position + 1) + "/" + mPictures.size());
    }

    @Override
    protected String getActivityDescription() {
        return "图片预览";
    }
}
