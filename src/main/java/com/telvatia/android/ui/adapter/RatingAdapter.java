package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvatia.android.R;
import com.telvatia.android.model.OpinionObject;

/**
 * One row per opinion item with a five-star score. While editable, a star tap writes the score
 * into the row's OpinionObject, so getDataList() returns the list with the user's scores; read-only
 * rows only show the stored score.
 */
public class RatingAdapter extends BaseRecyclerViewAdapter<OpinionObject> {

    private boolean readOnly;

    public RatingAdapter(Context context) {
        super(context);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        notifyDataSetChanged();
    }

    @Override
    public RatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatingViewHolder(layoutInflater.inflate(R.layout.list_item_rating, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        RatingViewHolder ratingHolder = (RatingViewHolder) holder;
        final OpinionObject item = dataList.get(position);
        ratingHolder.opinionName.setText(item.getOpinionName());
        // The listener is cleared first, so showing a recycled row's score does not write it into
        // this row's item.
        ratingHolder.score.setOnRatingBarChangeListener(null);
        ratingHolder.score.setRating(item.getScore());
        ratingHolder.score.setIsIndicator(readOnly);
        ratingHolder.score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    item.setScore((int) rating);
                }
            }
        });
    }

    class RatingViewHolder extends BaseViewHolder {
        TextView opinionName;
        RatingBar score;

        public RatingViewHolder(View itemView) {
            super(itemView);
            opinionName = (TextView) itemView.findViewById(R.id.tv_opinion_name);
            score = (RatingBar) itemView.findViewById(R.id.rb_opinion_score);
        }
    }
}
