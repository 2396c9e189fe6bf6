/*
 * Runs an anti-counterfeit check on a scanned QR code and shows the verdict in a web page. The
 * scan button opens QRScanActivity for a result, and onActivityResult stores the decoded text in
 * queryCode and calls doQueryCode. doQueryCode posts that code with the current coordinates;
 * decodeResult turns the reply into a message, and showResult puts it into RESULT_URL and opens
 * WebViewActivity. The coordinates are shared fields: a location lookup started in onCreate fills
 * them, either from a last known fix or from mapListener. Until one of these writes them, both
 * stay 0.0 and are sent that way.
 */
package com.telvatia.android.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornelio.apis.LocationHelper;
import com.telvatia.android.R;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LocationUtils;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.QrCodeOperation;
import com.melrinia.apis.common.LocationMapListener;

import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

public class SecurityCheckActivity extends BaseActivity {
    /**
     * partResult arrives already URL-encoded from decodeResult; partNumber and partName are encoded
     * in showResult. %f always writes six decimals with a dot separator, so a price of 12.5 becomes
     * "12.500000".
     */
    private static final String RESULT_URL = "http://weixin.partcheck.example/wx/scanQRCode/scanQRCodeResult.html?partNumber=%s&partName=%s&salePrice=%f&partResult=%s";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    /**
     * Request code used to start QRScanActivity; onActivityResult acts only on results that carry
     * this same value.
     */
    private int REQUEST_CODE = 100;
    /**
     * Holds the last non-empty scan text; it is written just before doQueryCode, which sends it as
     * the "queryCode" parameter.
     */
    private String queryCode;
    @BindView(R.id.scr_operation)
    ImageView scrOperation;
    /**
     * Built on the first tap of the info icon and reused on later taps; onDestroy dismisses it and
     * clears the field.
     */
    private Dialog mDialog;
    private LocationHelper mHelper;
    /**
     * Longitude and latitude are written from the permission callback or from mapListener, and
     * read by doQueryCode.
     */
    private double longitude;
    private double latitude;
    public static Intent newIntent(Context context) {
        return new Intent(context, SecurityCheckActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_check);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.srv_security_label);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The helper must exist before getCurrentLocation runs, because the fallback path with no
        // last known location calls mHelper.startLocation, and its fixes arrive through
        // mapListener.
        mHelper = new LocationHelper(this, true);
        mHelper.setLocationMapListener(mapListener);
        getCurrentLocation();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.srv_security_label);
    }
    /**
     * Asks for both location permissions. When they are granted, it first takes the best last
     * known fix; only when there is none does it start live updates through mHelper. If the
     * permissions are refused, the coordinates stay at 0.0.
     */
    private void getCurrentLocation() {
        getRxPermissions().request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasPermission) throws Exception {
                        // With several permissions in one request, the Boolean is true only when
                        // every listed permission is granted.
                        if (hasPermission) {
                            Location location = LocationUtils.getBestLocation(SecurityCheckActivity.this);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            } else {
                                if (mHelper != null) {
                                    mHelper.startLocation();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Permission errors are dropped, so the query still runs, using whatever
                    // coordinates are held.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
    /**
     * Maps the reply's error code to a localized message and URL-encodes it for the partResult
     * query parameter. A null reply returns "" without encoding. A code other than null, "-1" or
     * "1000" also ends up as "".
     */
    private String decodeResult(QrCodeOperation data) {
        String sResult = "";
        if (null == data) {
            return sResult;
        }
        String sCode = data.getErrorCode();
        if (null == sCode) {
            // 防伪信息查询失败
            sResult = getResources().getString(R.string.msg_query_result_error);
        } else if ("-1".equals(sCode)) {
            // 查询的不存在记录
            sResult = getResources().getString(R.string.msg_query_result_not_exist);
        } else if ("1000".equals(sCode)) {
            // A count of 1 or less gives the first-query message. A count of 3 fills the requery
            // template with "3" and the stored verification time.
            int nVerificationNums = data.getVerificationNums();
            if (nVerificationNums > 1) {
                // 从次查询返回的信息
                sResult = String.format(getResources().getString(R.string.msg_query_result_requery),
                        String.valueOf(data.getVerificationNums()), data.getVerificationTime());
            } else {
                // 第一次查询返回的信息
                sResult = getResources().getString(R.string.msg_query_result_first);
            }
        }

        // URLEncoder writes a space as '+' and multi-byte characters as %XX sequences. UTF-8 is a
        // standard charset, so the swallowed exception is not raised in practice.
        try {
            sResult = URLEncoder.encode(sResult, "utf-8");
        } catch (Exception e) {
        }

        return sResult;
    }

    /**
     * Builds the result page URL and opens it in WebViewActivity, passing the page title, the URL
     * as "content" and type 0.
     */
    private void showResult(String partNumber, String partName, double salePrice, String partResult) {

        // Locale.US keeps the price's decimal separator a dot whatever the device locale is.
        // Uri.encode turns a space in the part name into %20.
        String sUrl = String.format(Locale.US, RESULT_URL, Uri.encode(partNumber), Uri.encode(partName), salePrice, partResult);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getResources().getString(R.string.title_query_result));
        intent.putExtra("content", sUrl);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * 查询扫描到的防伪码，并显示查询结果
     */
    private void doQueryCode() {
        // Coordinates go as String.valueOf text, so a missing fix is sent as "0.0".
        HashMap<String, String> params = new HashMap<>();
        params.put("queryCode", queryCode);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        RetrofitClient.getInstance(this).createBaseApi().queryCode(
                params,
                new BaseSubscriber<BaseRspObject<QrCodeOperation>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(SecurityCheckActivity.this, e.message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<QrCodeOperation> rspObject) {
                        // A null or error response produces neither a page nor a toast; only
                        // transport failures reach onError.
                        if (rspObject != null && !rspObject.isError()) {
                            QrCodeOperation items = rspObject.getData();
                            String partNumber = items.getPartNumber();
                            String partName = items.getPartName();
                            double salePrice = items.getSalePrice();

                            // Null part fields become "", so Uri.encode in showResult is not
                            // handed null.
                            if (null == partNumber) {
                                partNumber = "";
                            }
                            if (null == partName) {
                                partName = "";
                            }

                            // decodeResult sees the same items object, so its error code and
                            // verification count come from this response.
                            String sResult = decodeResult(items);
                            showResult(partNumber, partName, salePrice, sResult);
                        }
                    }
                });
    }


    @OnClick({R.id.btn_scan, R.id.scr_operation})
    public void onViewClicked(View view) {
        // The scan button waits for a result under REQUEST_CODE; the info icon only shows the
        // dialog.
        switch (view.getId()) {
            case R.id.btn_scan:
                Intent intent = new Intent(this, QRScanActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.scr_operation:
                showInfoDialog();
                break;
        }
    }

    private void showInfoDialog() {
        // The view and listener are built once. The OK button dismisses the same dialog instance
        // on every later showing.
        if (null == mDialog) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_security_info, null, false);
            TextView ok = (TextView) view.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mDialog) {
                        mDialog.dismiss();
                    }
                }
            });
            mDialog = new Dialog(this, R.style.dialog);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            mDialog.setContentView(view, params);
            // 设置可以用“返回键”关闭Dialog
            mDialog.setCancelable(true);
        }

        // The size is set after show() on each call. On a display 1080 pixels wide, the width
        // becomes (int)(1080 * 0.8) = 864, centred.
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        p.gravity = Gravity.CENTER;
        p.width = (int) (d.getWidth() * 0.8);
        // 设置生效
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode, data);
        // Results with any other request code are passed only to the superclass.
        if (requestCode == REQUEST_CODE) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Bundle.getInt returns 0 when "result_type" is missing, so such a result matches
            // neither branch and is ignored. Type 1 with empty text is ignored too.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                if (!TextUtils.isEmpty(result)) {
                    queryCode = result;
                    doQueryCode();
                }
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(SecurityCheckActivity.this, R.string.analysis_qrcode_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives the fixes started by mHelper.startLocation and overwrites the shared coordinates;
     * camera changes are ignored.
     */
    private LocationMapListener mapListener = new LocationMapListener() {
        @Override
        public void onLocationChanged(String address, double lat, double lon) {
            latitude = lat;
            longitude = lon;
        }

        @Override
        public void onCameraChange(float zoom, double lat, double lon) {

        }
    };
    /**
     * The dialog is dismissed before super.onDestroy, and location updates stop after it. Clearing
     * mHelper makes a late permission callback skip startLocation.
     */
    @Override
    protected void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
        if (mHelper != null) {
            mHelper.stopLocation();
            mHelper = null;
        }
    }
}
