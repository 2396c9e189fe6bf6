/*
 * Asks the server for the latest app version and, depending on fromType, either shows an upgrade
 * dialog or reports the result to a listener. checkVersionRequst stores downUrl and forceFlag from
 * the response, and showUpdateDialog later hands those stored values to UpdateDialog. Confirming
 * the dialog requests storage permissions, downloads the package behind a progress dialog, then
 * opens the system installer, finishing the activity when isForce is 1. Install failures reach the
 * user as a toast through mHandler, and refused permissions lead to a dialog that offers the app's
 * settings screen.
 */
package com.telvatia.android.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.DownloadTask;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.AppConfigBean;
import com.telvatia.android.model.AppVersionObject;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.ui.activity.BaseActivity;
import com.telvatia.android.ui.dialog.UpdateDialog;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.functions.Consumer;

import java.io.File;

public class UpdateVersionUtils {
    private BaseActivity mContext;
    /**
     * A value of 1 shows the upgrade dialog after a check; any other value reports the result
     * through successListener instead.
     */
    private int fromType;
    private String downUrl;
    private UpdateDialog updateDialog;
    private Dialog mDialog;
    /**
     * Starts at 0 and is overwritten only when ifForced parses as an integer; otherwise it keeps
     * its previous value.
     */
    private int forceFlag = 0;
    /**
     * Optional for the "no update" outcome, but the update branch for fromType other than 1 calls
     * it without a null check.
     */
    private checkVersionSuccessListener successListener;

    public UpdateVersionUtils(BaseActivity context, int fromType) {
        this.mContext = context;
        this.fromType = fromType;
    }

    public void setCheckVersionSuccessListener(checkVersionSuccessListener listener) {
        successListener = listener;
    }

    public interface checkVersionSuccessListener {
        /**
         * Receives whether an update is needed and the version string the server returned, which
         * may be null.
         */
        void getIsUpdate(boolean needUpdate, String versionNum);
    }

    public void checkVersionRequst() {
        // Both sides are the same literal, so this test always holds and every check is gated on
        // isUpgradeAudit.
        if ("huawei".equalsIgnoreCase("huawei")) {
            if (!AppConfigBean.getInstance().isUpgradeAudit()) {
                //华为渠道下，仅在 isUpgradeAudit 为真时请求是否更新的接口
                return;
            }
        }
        // Requests version data for the "android" platform; the subscriber is tied to the activity
        // it receives.
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().getAppVersion("android",
                new BaseSubscriber<BaseRspObject<AppVersionObject>>(mContext) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // Request failures only show the error text; listeners are not notified.
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<AppVersionObject> objectBaseRspObject) {
                        if (objectBaseRspObject != null && !objectBaseRspObject.isError()) {
                            AppVersionObject versionObject = objectBaseRspObject.getData();
                            if (versionObject == null) {
                                return;
                            }
                            String newVersion = versionObject.getVersionNum();
                            String isForce = versionObject.getIfForced();
                            // Fallback that is compared against the server version if the
                            // installed versionName cannot be read.
                            String oldVersion = "2.0.0";
                            try {
                                oldVersion = mContext.getPackageManager()
                                        .getPackageInfo(mContext.getPackageName(), 0).versionName;
                            } catch (Exception e) {
                            }
                            try {
                                // For example, "1" sets forceFlag to 1, while a non-numeric value
                                // leaves the earlier flag unchanged.
                                forceFlag = Integer.parseInt(isForce);
                            } catch (Exception e) {
                            }

                            // Versions are compared only for string equality, so any differing
                            // value, such as 2.0.9 from the server against 2.1.0 installed, is
                            // treated as an update.
                            if (newVersion == null || newVersion.equals(oldVersion)) {
                                if (successListener != null)
                                    successListener.getIsUpdate(false, newVersion);

                                return;
                            }
                            downUrl = versionObject.getDownloadUrl();
                            // A missing force flag or download URL ends the check silently, with
                            // no dialog and no listener call.
                            if (isForce == null || isForce.isEmpty()
                                    || downUrl == null || downUrl.isEmpty()) {
                                return;
                            }
                            if (fromType == 1) {
                                showUpdateDialog();
                            } else {
                                successListener.getIsUpdate(true, newVersion);
                            }
                        }
                    }
                });
    }

    /**
     * 显示提示框
     */
    public void showUpdateDialog() {
        // Uses the values stored by the last check; calling this before any check passes forceFlag
        // 0 and a null URL.
        updateDialog = new UpdateDialog(mContext, forceFlag, downUrl);
        updateDialog.setOnConfirmClickListener(updateListener);
        updateDialog.showDialog();
    }

    private UpdateDialog.OnConfirmClickListener updateListener = new UpdateDialog.OnConfirmClickListener() {
        @Override
        public void onConfirm(final int isForce, final String downloadUrl) {
            // Records a tracking event for the upgrade click before any permission request.
            TCAgent.onEvent(mContext, "升级");
            // Storage permissions are requested together, and the consumer gets true only when
            // both are granted.
            mContext.getRxPermissions().request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // Kept in a field so the completion callback can dismiss it; it
                                // cannot be cancelled and tracks progress from 0 to 100.
                                mProgressDialog = new ProgressDialog(mContext);
                                mProgressDialog.setMessage(mContext.getResources().getString(R.string.label_download_file));
                                mProgressDialog.setIndeterminate(false);
                                mProgressDialog.setMax(100);
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgressDialog.show();

                                // The task receives the progress dialog and reports back with a
                                // file and a status string.
                                DownloadTask task = new DownloadTask(mContext, mProgressDialog, new DownloadTask.OnDownloadCompleteListener() {
                                    @Override
                                    public void onDownloadComplete(File file, String error) {
                                        // A null status does nothing, leaving the progress dialog
                                        // open; "success" with a file installs, and any other
                                        // value shows the failure toast.
                                        if (error != null) {
                                            mProgressDialog.dismiss();
                                            if ("success".equals(error) && file != null) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                // Needed to start the installer as a new task.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                // From Android N, file URIs passed to other apps are
                                                // rejected, so a FileProvider content URI with a
                                                // read grant is used; the authority string must
                                                // match the provider declared for the app.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    @SuppressLint("SdCardPath")
                                                    Uri contentUri = FileProvider.getUriForFile(mContext, "com.telvatia.android.fileProvider", file);

                                                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                                } else {
                                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                                }

                                                try {
                                                    mContext.startActivity(intent);
                                                    // On a forced upgrade the current activity closes
                                                    // once the installer opens.
                                                    if (isForce == 1) {
                                                        mContext.finish();
                                                    }
                                                } catch (ActivityNotFoundException e) {
                                                    // Sends the failure text to mHandler with what set
                                                    // to 0, the only code it acts on.
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = mContext.getResources().getString(R.string.msg_download_failed);
                                                    mHandler.sendMessage(message);
                                                } catch (Exception e) {
                                                    // Other failures are only printed; the user sees no
                                                    // message.
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Message message = Message.obtain();
                                                message.what = 0;
                                                message.obj = mContext.getResources().getString(R.string.msg_download_failed);
                                                mHandler.sendMessage(message);
                                            }
                                        }
                                    }
                                });
                                task.execute(downloadUrl);
                            } else {
                                // Denial leads to the settings prompt instead of a download.
                                showPermissionDialog(mContext.getResources().getString(R.string.need_external_permissions));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // 请求权限错误
                            showPermissionDialog(mContext.getResources().getString(R.string.need_external_permissions));
                        }
                    });
        }
    };

    private ProgressDialog mProgressDialog;
    /**
     * Created with no looper argument, so it runs on the thread that built this object; it shows a
     * toast for what 0 when obj is a String and ignores other codes.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        String text = (String) msg.obj;
                        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a modal prompt in which both buttons close the dialog and finish the activity; the
     * confirm button first opens this app's details page in the system settings.
     */
    private void showPermissionDialog(String msg) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_base, null, false);
        TextView dialog_title = (TextView) mView.findViewById(R.id.dialog_title);
        dialog_title.setText(msg);
        TextView ok = (TextView) mView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mContext.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                mContext.startActivity(intent);
                mContext.finish();
            }
        });
        TextView cancel = (TextView) mView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                mContext.finish();
            }
        });

        // The click listeners read mDialog only when clicked, so assigning it after they are set
        // still lets them dismiss it.
        mDialog = new Dialog(mContext, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(mView, params);
        // Not cancellable, so the user has to choose one of the two buttons.
        mDialog.setCancelable(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        // Window attributes are changed after show; for example, a 1080-pixel-wide display gives a
        // width of 864 pixels.
        p.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(p);
    }

    /**
     * 获取下载弹窗
     */
    public UpdateDialog getDialog() {
        // Returns null until showUpdateDialog has run at least once.
        if (updateDialog != null) {
            return updateDialog;
        }
        return null;
    }

}
