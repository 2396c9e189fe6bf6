/*
 * Lists service-trace messages as a timeline whose first row is emphasized. getItemViewType tags
 * position 0 as the top type. Binding gives that row a dark dot and one text color, and every
 * other row a light dot and another color. Both types inflate the same row layout, so the type
 * only drives styling.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;

public class ServiceTraceAdapter extends BaseRecyclerViewAdapter<String> {

    private final static int VIEW_TYPE_TOP = 1;//顶部
    private final static int VIEW_TYPE_NORMAL = 2;


    public ServiceTraceAdapter(Context context) {
        super(context);
    }

    @Override
    public ServiceTraceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceTraceViewHolder(layoutInflater.inflate(R.layout.list_item_service_trace,parent,false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        ServiceTraceViewHolder serviceTraceViewHolder = (ServiceTraceViewHolder)holder;

        // Binding is skipped until data is present; the position must be within dataList.
        if(dataList != null && dataList.size() > 0){

            // Both branches set the dot and the color because holders are recycled. A holder that
            // was styled for the top row needs the light style when it is reused lower down.
            if (VIEW_TYPE_TOP == getItemViewType(position)){
                serviceTraceViewHolder.dotView.setImageResource(R.drawable.ic_dot_dark);
                serviceTraceViewHolder.serviceTrace.setTextColor(mContext.getResources().getColor(R.color.font_10));
            }else {
                serviceTraceViewHolder.dotView.setImageResource(R.drawable.ic_dot_light);
                serviceTraceViewHolder.serviceTrace.setTextColor(mContext.getResources().getColor(R.color.font_44));
            }
            String message = dataList.get(position);
            serviceTraceViewHolder.serviceTrace.setText(message);

        }
    }

    class ServiceTraceViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_dot)ImageView dotView;
        @BindView(R.id.tv_service_trace)TextView serviceTrace;

        public ServiceTraceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Example: a three-message list gives types 1, 2, 2. RecyclerView pools holders by type, so
     * the top row's holder is kept apart from the others.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_TOP;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }
}
