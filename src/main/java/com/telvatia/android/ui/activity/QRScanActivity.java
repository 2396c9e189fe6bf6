/*
 * Asks for the camera permission, starts the system camera app for one photo and decodes a barcode
 * from the returned thumbnail with ZXing. On success the decoded text and RESULT_SUCCESS go back
 * to the caller and the activity finishes. A denied permission, a missing camera app, a cancelled
 * capture and an unreadable picture all leave the screen open. Tapping the hint view runs the same
 * capture again, and the first capture starts automatically only on a fresh start.
 */
package com.telvatia.android.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telvatia.android.R;

import java.util.Collections;

/**
 * 扫一扫：请相机拍一张照片，从中识别二维码，把结果交回调用方
 * ("result_type" 1 与 "result_string")。识别不出时提示并留在本页，可重新拍摄。
 */
public class QRScanActivity extends BaseActivity {
    /**
     * Keys and value the caller reads from the result intent; REQUEST_IMAGE_CAPTURE is the request
     * code that onActivityResult matches.
     */
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.scan_hint)
    TextView scanHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.qr_scan_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only a fresh start opens the camera, so recreating the activity, for example on
        // rotation, does not open it a second time.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.qr_scan_title);
    }

    /**
     * Tapping the hint starts another capture, for example after a picture could not be decoded.
     */
    @OnClick(R.id.scan_hint)
    public void onViewClicked(View view) {
        takePicture();
    }

    private void takePicture() {
        // The manifest declares CAMERA, so the camera app may only be asked once it is granted.
        getRxPermissions().request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (!granted) {
                Toast.makeText(this, R.string.qr_scan_no_camera, Toast.LENGTH_SHORT).show();
                return;
            }
            // ActivityNotFoundException means no app handles ACTION_IMAGE_CAPTURE; it gets the
            // same toast as a denied permission.
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.qr_scan_no_camera, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled capture are ignored, and the screen stays open for
        // another try.
        if (requestCode != REQUEST_IMAGE_CAPTURE || resultCode != RESULT_OK) {
            return;
        }
        // Without EXTRA_OUTPUT the camera app returns a thumbnail in the "data" extra.
        Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        // A missing bitmap and a failed decode end the same way, with the not-found toast.
        String text = bitmap == null ? null : decode(bitmap);
        if (text == null) {
            Toast.makeText(this, R.string.qr_scan_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(RESULT_TYPE, RESULT_SUCCESS).putExtra(RESULT_STRING, text));
        finish();
    }

    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel, row after row: a 160 by 120 bitmap needs 19200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // RGBLuminanceSource turns the pixels into luminance, HybridBinarizer turns that into
            // black and white, and MultiFormatReader tries every format it supports; TRY_HARDER
            // makes the search more thorough at the cost of speed.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            // NotFoundException, ChecksumException and FormatException are all ReaderExceptions,
            // so every decode failure returns null.
            return null;
        }
    }
}
