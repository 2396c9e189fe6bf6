package com.luck.picture.lib.permissions;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the copy of RxPermissions that PictureSelector 2.x bundles (the library isn't served
 * here): the same as the com.tbruyelle.rxpermissions2 stand-in, request(...) giving an
 * io.reactivex Observable of whether all were granted.
 */
public class RxPermissions extends com.tbruyelle.rxpermissions2.RxPermissions {
    public RxPermissions(FragmentActivity activity) {
        super(activity);
    }
}
