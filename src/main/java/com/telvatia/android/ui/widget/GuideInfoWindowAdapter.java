/*
 * Builds one reusable info window for map markers. The first getInfoWindow call inflates the
 * layout and wires the detail and go buttons, and every call then fills the title from the
 * marker's MachineDTOListBean. The bean is stored as the title's tag, so a button click can pass
 * it, as the clicked view's tag, to the listener given to setOnClickListener.
 */
package com.telvatia.android.ui.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.dornelio.apis.fence.BaseInfoWindowAdapter;
import com.telvatia.android.R;
import com.telvatia.android.model.MachineDTOListBean;

public class GuideInfoWindowAdapter extends BaseInfoWindowAdapter {
    @LayoutRes
    private int layout;
    private View.OnClickListener onClickListener;

    public GuideInfoWindowAdapter(Context context, @LayoutRes int layout) {
        super(context);
        this.layout = layout;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * One inflated window is shared by all markers; after the first call it is only re-rendered,
     * never rebuilt.
     */
    View root;

    TextView tvLocation;

    @Override
    public View getInfoWindow(Marker marker) {
        if (root == null) {
            root = LayoutInflater.from(context).inflate(layout, null);
            tvLocation = root.findViewById(R.id.dialog_title);
            View view = root.findViewById(R.id.btn_detail);
            if (view != null) {
                // The tag is copied when the button is clicked, not when it is wired, so the
                // listener receives the bean of the marker rendered most recently.
                view.setOnClickListener(v -> {
                    v.setTag(tvLocation.getTag());
                    // The listener is read on each click, so it may be set after the window has
                    // been inflated.
                    if (onClickListener != null) onClickListener.onClick(v);
                });

            }
            view = root.findViewById(R.id.btn_go);
            if (view != null) {
                view.setOnClickListener(v -> {
                    v.setTag(tvLocation.getTag());
                    if (onClickListener != null) onClickListener.onClick(v);
                });
            }
        }
        render(marker, root);
        return root;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Only getInfoWindow supplies a view; this adapter provides no separate contents view.
        return null;
    }

    public void render(Marker marker, View view) {
        // Any other marker object leaves the previous text and tag in place, because the view is
        // shared between markers.
        if (marker.getObject() != null && marker.getObject() instanceof MachineDTOListBean) {
            MachineDTOListBean device = (MachineDTOListBean) marker.getObject();
            tvLocation.setText(device.getAddress());
            tvLocation.setTag(device);
        }
    }
}
