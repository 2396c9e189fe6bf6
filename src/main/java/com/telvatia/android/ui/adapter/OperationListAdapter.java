/*
 * Binds article rows from dataList: a cover image loaded with Glide, the title and the release
 * time. A row tap is forwarded to the registered OnItemClickListener with that row's releaseId.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatia.android.R;
import com.telvatia.android.model.ReleaseDTOListBean;

/**
 * 操作保养知识文章列表：封面、标题、发布时间；点击一行把文章的 releaseId 交给监听者。
 */
public class OperationListAdapter extends BaseRecyclerViewAdapter<ReleaseDTOListBean> {

    /**
     * May stay null, and taps are then ignored.
     */
    private OnItemClickListener itemClickListener;

    public OperationListAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(layoutInflater.inflate(R.layout.list_item_operation, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final ReleaseDTOListBean item = dataList.get(position);
        // Views are looked up on every bind, because the holder is a plain BaseViewHolder with no
        // cached fields.
        ImageView cover = (ImageView) holder.itemView.findViewById(R.id.iv_operation_cover);
        ((TextView) holder.itemView.findViewById(R.id.tv_operation_title)).setText(item.getTitel());
        ((TextView) holder.itemView.findViewById(R.id.tv_operation_time)).setText(item.getReleaseTime());
        // A null cover path becomes empty, and every ".." is removed before the path is appended
        // to the image host prefix. For example, "../upload/a.jpg" becomes "/upload/a.jpg".
        String path = item.getCovePicPath() == null ? "" : item.getCovePicPath().replace("..", "");
        // If loading fails, the service_top_bg4 drawable is shown instead.
        Glide.with(mContext).load("http://images.example" + path)
                .apply(new RequestOptions().error(R.drawable.service_top_bg4)).into(cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The item was captured as final at bind time, so the id sent is the one of
                    // the row as bound.
                    itemClickListener.onOperationClick(item.getReleaseId());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onOperationClick(int releaseId);
    }
}
