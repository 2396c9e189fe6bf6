/*
 * Lists service providers with name, outlet, phone and address, and shows a title header only
 * above the first row. Tapping a row passes that row's provider object to the registered listener
 * and records the row's position in selectIndex. With no listener set, taps do nothing.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.model.ServiceProviderObject;

public class ServiceListAdapter extends BaseRecyclerViewAdapter<ServiceProviderObject> {

    private OnItemClickListener itemClickListener;
    /**
     * -1 means no row has been tapped yet.
     */
    private int selectIndex = -1;

    public ServiceListAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(layoutInflater.inflate(R.layout.list_item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
        // The header is set in both branches because holders are recycled. Without the else
        // branch, a reused first-row holder would keep the header at a later position.
        if (position == 0) {
            serviceViewHolder.titleLl.setVisibility(View.VISIBLE);
        } else {
            serviceViewHolder.titleLl.setVisibility(View.GONE);
        }
        if (dataList != null && dataList.size() > 0) {
            final ServiceProviderObject item = dataList.get(position);
            serviceViewHolder.serviceName.setText(item.getServiceName());
            serviceViewHolder.outletsName.setText(item.getOutletsName());
            serviceViewHolder.telephone.setText(item.getTelephone());
            serviceViewHolder.address.setText(item.getAddress());
            // A new listener is attached on each bind. It captures this bind's position and item,
            // so a tap reports the item last bound to that holder.
            serviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        // The index is updated only when a listener is present.
                        selectIndex = position;
                        itemClickListener.onServiceClick(item);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onServiceClick(ServiceProviderObject item);
    }

    class ServiceViewHolder extends BaseViewHolder {
        @BindView(R.id.title_ll)
        LinearLayout titleLl;
        @BindView(R.id.tv_service_name)
        TextView serviceName;
        @BindView(R.id.tv_outlets_name)
        TextView outletsName;
        @BindView(R.id.tv_telephone)
        TextView telephone;
        @BindView(R.id.tv_address)
        TextView address;


        public ServiceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
