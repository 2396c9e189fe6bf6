/*
 * Builds the map info window for a marker. It inflates the provider info layout and, when the
 * marker carries a ServiceProviderObject, fills in the name with the outlet, the phone and the
 * address. Each call inflates a fresh view.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.dornelio.apis.fence.BaseInfoWindowAdapter;
import com.telvatia.android.R;
import com.telvatia.android.model.ServiceProviderObject;

public class ServiceProviderInfoAdapter extends BaseInfoWindowAdapter {

    public ServiceProviderInfoAdapter(Context context) {
        super(context);
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // With a null parent, the layout root's layout params are not resolved against any
        // container.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_service_provicer_info, null);
        setViewContent(marker, view);
        return view;
    }



    private void setViewContent(Marker marker, View view){

        // instanceof is false for null, so a marker with no object or an object of another type
        // gets the unfilled layout.
        if (marker.getObject() instanceof ServiceProviderObject) {
            ServiceProviderObject serviceProvider = (ServiceProviderObject)marker.getObject();
            if (serviceProvider != null) {
                // Example: service name "Repair Center" and outlet "East" give "Repair
                // Center(East)".
                String serviceFormat = "%s(%s)";
                TextView serviceName = (TextView) view.findViewById(R.id.info_service_name);
                TextView telephone = (TextView) view.findViewById(R.id.info_telephone);
                TextView address = (TextView) view.findViewById(R.id.info_address);

                serviceName.setText(String.format(serviceFormat,serviceProvider.getServiceName(),serviceProvider.getOutletsName()));
                telephone.setText(serviceProvider.getTelephone());
                address.setText(serviceProvider.getAddress());

            }
        }
    }

}
