/*
 * Shows a list of customers in a RecyclerView, one row each with name, phone, GPS status text and
 * buttons for call, unbind and GPS allow or refuse. onCreateViewHolder inflates the row and the
 * holder binds its views. onBindViewHolder fills them from the CustomerObject at the position and
 * sets which GPS buttons show from its status code. Button clicks are handed to an optional
 * listener along with that row's customer and, for GPS, the status to request. The isInc flag,
 * fixed at construction, hides the GPS and unbind buttons on every row.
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
import com.telvatia.android.model.CustomerObject;

public class CustomerUserAdapter extends BaseRecyclerViewAdapter<CustomerObject> {

    /**
     * Optional: while it is null, every button click in the list is ignored.
     */
    private OnCustomerClickListener customerClickListener;

    /**
     * Stays false when the one-argument constructor is used.
     */
    private boolean isInc;

    public CustomerUserAdapter(Context context) {
        super(context);
    }

    public CustomerUserAdapter(Context context, boolean isInc) {
        super(context);
        this.isInc = isInc;
    }

    public void setOnCustomerClickerListener(OnCustomerClickListener listener) {
        customerClickListener = listener;
    }


    @Override
    public CustomerUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_item_customer_user, parent, false);
        return new CustomerUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // With no data there is nothing to show at any position, so the row is left as it is.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        CustomerUserViewHolder customerUserViewHolder = ((CustomerUserViewHolder) holder);
        final CustomerObject customerObject = dataList.get(position);
        customerUserViewHolder.customerName.setText(customerObject.getName());
        customerUserViewHolder.customerPhone.setText(customerObject.getPhoneNumber());
        // Holders are recycled, so both GPS buttons are hidden first and shown again only by the
        // matching status below; otherwise a row could keep buttons left over from an earlier
        // customer.
        customerUserViewHolder.gpsStatusAllow.setVisibility(View.GONE);
        customerUserViewHolder.gpsStatusRefuse.setVisibility(View.GONE);
        // Status "0" shows text only, "1" shows the allow button with the forbid label, "2" shows
        // both buttons with the allow label, and "3" shows text only. A null, empty or other value
        // leaves the status text as the view already had it.
        if (customerObject.getGpsStatus() != null && !customerObject.getGpsStatus().isEmpty()) {
            switch (customerObject.getGpsStatus()) {
                case "0":
                    customerUserViewHolder.gpsStatus.setText(mContext.getResources().getString(R.string.gps_unavailable));
                    break;
                case "1":
                    customerUserViewHolder.gpsStatus.setText(mContext.getResources().getString(R.string.gps_available));
                    customerUserViewHolder.gpsStatusAllow.setVisibility(View.VISIBLE);
                    customerUserViewHolder.gpsStatusAllow.setText(mContext.getResources().getString(R.string.gps_forbid));
                    break;
                case "2":
                    customerUserViewHolder.gpsStatus.setText(mContext.getResources().getString(R.string.gps_verify));
                    customerUserViewHolder.gpsStatusAllow.setVisibility(View.VISIBLE);
                    customerUserViewHolder.gpsStatusRefuse.setVisibility(View.VISIBLE);
                    customerUserViewHolder.gpsStatusAllow.setText(mContext.getResources().getString(R.string.gps_allow));
                    break;
                case "3":
                    customerUserViewHolder.gpsStatus.setText(mContext.getResources().getString(R.string.gps_refuse));
                default:
                    break;
            }
        }
        // Runs after the switch, so it overrides any button the status made visible. INVISIBLE
        // keeps the buttons' space in the row layout.
        if (isInc) {
            customerUserViewHolder.gpsStatusAllow.setVisibility(View.INVISIBLE);
            customerUserViewHolder.gpsStatusRefuse.setVisibility(View.INVISIBLE);
            customerUserViewHolder.unbind.setVisibility(View.INVISIBLE);
        }
        // Listeners are set again on each bind so that a recycled holder acts on the customer now
        // shown, captured in the final local above.
        customerUserViewHolder.unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customerClickListener != null) {
                    customerClickListener.onUnbindClick(customerObject);
                }
            }
        });
        customerUserViewHolder.unCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customerClickListener != null) {
                    customerClickListener.onCallClick(customerObject);
                }
            }
        });
        // Refusing always asks for status "3".
        customerUserViewHolder.gpsStatusRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customerClickListener != null) {
                    customerClickListener.relieveGPS(customerObject, "3");
                }
            }
        });
        // The requested status depends on the current one. From "2" allowing asks for "1", and
        // from "1", where the button carries the forbid label, it asks for "0". Any other status
        // sends nothing.
        customerUserViewHolder.gpsStatusAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customerClickListener != null) {
                    if (customerObject.getGpsStatus().equals("2")) {
                        customerClickListener.relieveGPS(customerObject, "1");
                    } else if (customerObject.getGpsStatus().equals("1")) {
                        customerClickListener.relieveGPS(customerObject, "0");
                    }
                }
            }
        });
    }

    /**
     * Callbacks for row buttons. relieveGPS receives the customer and the GPS status code to move
     * it to.
     */
    public interface OnCustomerClickListener {
        void onCallClick(CustomerObject customerObject);

        void onUnbindClick(CustomerObject customerObject);

        void relieveGPS(CustomerObject customerObject, String gpsStatus);
    }

    /**
     * Holds the seven views of one row. The constructor binds them by the ids in the annotations.
     */
    class CustomerUserViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_customer_name)
        TextView customerName;
        @BindView(R.id.tv_customer_phone)
        TextView customerPhone;
        @BindView(R.id.btn_call)
        ImageView unCall;
        @BindView(R.id.btn_unbind)
        ImageView unbind;
        @BindView(R.id.gps_status)
        TextView gpsStatus;
        @BindView(R.id.gps_status_allow)
        TextView gpsStatusAllow;
        @BindView(R.id.gps_status_refuse)
        TextView gpsStatusRefuse;

        public CustomerUserViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
