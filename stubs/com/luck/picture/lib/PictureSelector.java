package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for PictureSelector 2.x (the library isn't served here): openGallery(...)...forResult
 * opens the system's picture picker; obtainMultipleResult turns its answer into LocalMedia (the
 * earlier selection first, then the new pictures as files in the picker's cache folder,
 * compressed when asked); externalPicturePreview shows one picture full screen.
 */
public final class PictureSelector {
    /** What the last forResult asked for, read back by obtainMultipleResult. */
    static PictureSelectionModel pending;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The request is read from the static pending field, not from the intent's extras as in
        // the library, so only the latest forResult is answered and any later call gets an empty
        // list.
        PictureSelectionModel model = pending;
        pending = null;
        List<LocalMedia> result = new ArrayList<>();
        if (model == null) {
            return result;
        }
        result.addAll(model.selectionMedia);
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // The library's own screen stops picking at the maximum; here extra picks are dropped,
            // e.g. max 9 with 7 earlier and 4 new keeps 2 new.
            if (result.size() >= model.maxSelectNum) {
                break;
            }
            try {
                result.add(toMedia(model, uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static LocalMedia toMedia(PictureSelectionModel model, Uri uri) throws IOException {
        Context context = model.activity.getApplicationContext();
        File file;
        if ("file".equals(uri.getScheme())) {
            file = new File(uri.getPath());
        } else {
            // A content: uri is copied, as the caller reads and uploads a file path.
            String name = uri.getLastPathSegment();
            file = new File(PictureFileUtils.getCacheDir(context), UUID.randomUUID() + "_" + new File(name == null ? "" : name).getName());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        if (model.compress && file.length() > model.minimumCompressSize * 1024L) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                File compressed = new File(PictureFileUtils.getCacheDir(context), UUID.randomUUID() + ".jpg");
                try (OutputStream out = new FileOutputStream(compressed)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, model.compressQuality, out);
                }
                media.setCompressPath(compressed.getAbsolutePath());
                media.setCompressed(true);
            }
        }
        return media;
    }

    /** Shows the picture at the position full screen; a tap closes it. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        // Shows only the picture at the position, where the library opens a preview screen that
        // swipes through the whole list.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        Glide.with(activity).load(medias.get(position).getPath()).into(image);
        dialog.show();
    }
}
