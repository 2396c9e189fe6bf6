/*
 * Binds news items into rows showing a cover image, title and release time, and passes taps on a
 * row's content area to an optional OnNewsItemClickListener. initSourceList keeps the list and
 * hands it to the base adapter with setNewData. convert builds each cover URL by joining a fixed
 * media host with the item's path and then loads it with Glide.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.NewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻动态 adapter
 */

public class NewsAdapter extends BaseQuickAdapter<NewsInfo.NewsInfoItem, BaseViewHolder> {

    /**
     * Holds the last list passed to initSourceList; it starts as an empty list.
     */
    private List<NewsInfo.NewsInfoItem> mSourceList;
    private OnNewsItemClickListener mOnNewsItemClickListener;
    public NewsAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        mSourceList = new ArrayList<>();
        mOnNewsItemClickListener = null;
        // The child-click handler is declared as a field below, and field initializers run before
        // this constructor body, so it is already set when registered here.
        setOnItemChildClickListener(childClickListener);
    }

    public void initSourceList(List<NewsInfo.NewsInfoItem> list){
        mSourceList = list;
        setNewData(list);
    }


    OnItemChildClickListener childClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            final NewsInfo.NewsInfoItem newsInfoItem = getItem(position);
            switch (view.getId()){

            }
        }
    };


    @Override
    protected void convert(BaseViewHolder helper, final NewsInfo.NewsInfoItem newsInfoItem) {

        if(newsInfoItem == null || newsInfoItem == null){
            return;
        }

        // If the image fails to load, the service_top_bg4 drawable is shown.
        RequestOptions options = new RequestOptions().error(R.drawable.service_top_bg4);
        ImageView newImg = helper.getView(R.id.news_img);
        String s = "http://media.example";
        // Every ".." is removed from the cover path before it is appended to the host, so
        // "../img/a.jpg" becomes "/img/a.jpg".
        if (newsInfoItem.getCovePicPath().contains("..")){
            s += newsInfoItem.getCovePicPath().replace("..", "");
        }else{
            s += newsInfoItem.getCovePicPath();
        }
        Glide.with(mContext)
                .load(s)
                .apply(options)
                .into(newImg);

        helper.setText(R.id.news_short, newsInfoItem.getTitel());

        helper.setText(R.id.news_time, newsInfoItem.getReleaseTime());

        helper.getView(R.id.view_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so a listener set after binding still takes
                // effect. The id passed is the content view's id.
                if(mOnNewsItemClickListener != null)
                    mOnNewsItemClickListener.onClick(view.getId(), newsInfoItem);

            }
        });
    }

    public void setOnNewsItemClickListener(OnNewsItemClickListener onNewsItemClickListener) {
        this.mOnNewsItemClickListener = onNewsItemClickListener;
    }

    public interface OnNewsItemClickListener {
        void onClick(int id, NewsInfo.NewsInfoItem item);
    }
}
