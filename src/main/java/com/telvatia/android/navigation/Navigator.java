/*
 * Keeps login state in the "user_data" shared-preference file and shows the app's login-related
 * dialogs from one shared instance. getInstance is the only way to reach that instance, and it
 * replaces the stored context on every call; each dialog, click listener and push-failure report
 * uses that context. login writes the session fields, several of them encrypted with AESUtil, and
 * registers a push alias. logout and logoutWx delete those fields and remove the alias, and the
 * is*Login checks read the same status and type keys back. A re-login request goes through
 * reLoginDialog, which posts a message so the dialog is built later in the handler's
 * handleMessage.
 */
package com.telvatia.android.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.ui.activity.BindPhoneActivity;
import com.telvatia.android.ui.activity.LoginActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.UTrack;

/**
 * @Description:导航类
 */
public class Navigator {
	/**
	 * Set by the latest getInstance call. Click listeners read this field when clicked, so a later
	 * getInstance call changes the context that a still-open dialog's buttons use.
	 */
	private Context mContext = null;

	/**
	 * Created eagerly when the class loads, and every getInstance call returns this same object.
	 */
	private static Navigator mInstance = new Navigator();

	/**
	 * mDialog is shared by the register and re-login dialogs, so showing one replaces the
	 * reference to the other; bindDialog is used only by the bind-phone dialog.
	 */
	private Dialog mDialog, bindDialog;

	/**
	 * Holds the decrypted ssn read when the re-login dialog is built; that dialog's OK button
	 * passes it to logout.
	 */
	private String ssn;

	/**
	 * Login type values stored under KEY_LOGIN_TYPE; the checks below compare them ignoring case.
	 */
	public static final String LOGIN_TYPE_USER = "app";

	public static final String LOGIN_TYPE_WECHAT = "wechat";

	public static final String LOGIN_TYPE_GUEST = "guest";

	/**
	 * Reads the remember-password flag, which defaults to true when the key is absent; login sets
	 * it to false for the wechat type and logoutWx removes it.
	 */
	public static boolean isSavePassword() {
		return SharedPreferenceUtil.getBooleanValue(FILE_USER_DATA,
				KEY_SAVE_PASSWORD, true);
	}

	// SharedPreference
	public static final String FILE_USER_DATA = "user_data";

	// 用户登录的相关信息
	public static final String KEY_USER_SSN = "user_ssn";// 用user生成的sn
	public static final String KEY_IS_COMPANY_MANAGER = "groupAdmin";

	// 用户登录的相关信息
	public static final String KEY_IS_LOGINED = "key_is_logined";// 是否登录过
	public static final String KEY_IS_JOIN_RESCUE = "key_is_join_rescue"; // 是否申请了救援
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_SAVE_PASSWORD = "save_psw";
	public static final String KEY_OPEN_ID = "open_id";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_USER_TOKEN = "token";
	public static final String KEY_USER_NICK_NAME = "nick_name";
	public static final String KEY_IMG_URL = "img_url";

	/**
	 * login writes the type and status together, and both logout methods remove them together;
	 * guestLogin writes only the type.
	 */
	public static final String KEY_LOGIN_TYPE = "login_type_desc";
	public static final String KEY_LOGIN_STATUS = "login_status";

	// 是否开启推送
	public static final String KEY_PUSH_OPEN = "KEY_PUSH_OPEN";
	// 友盟推送deviceToken
	public static final String KEY_UPUSH_TOKEN = "device_token";

	/**
	 * Only LOGIN_STATUS_LOGON is written and compared in this class; logout removes the status key
	 * rather than writing LOGIN_STATUS_LOGOUT.
	 */
	public static final int LOGIN_STATUS_LOGOUT = 0;
	public static final int LOGIN_STATUS_LOGON = 1;

	/**
	 * Message code that mHandler turns into a showReLoginDialog call.
	 */
	private static final int SHOW_RELOGIN_DIALOG = 1;
	
	/**
	 * 是否用户登录
	 * 
	 * @return
	 */

	public boolean isUserLogin() {
		// True only when the stored type is not guest and the stored status equals
		// LOGIN_STATUS_LOGON. For example, after guestLogin the type is guest, so this is false
		// even if the status key still holds 1.
		return (!LOGIN_TYPE_GUEST.equalsIgnoreCase(SharedPreferenceUtil
				.getStringValue(FILE_USER_DATA, KEY_LOGIN_TYPE)))
				&& (LOGIN_STATUS_LOGON == SharedPreferenceUtil.getIntValue(
						FILE_USER_DATA, KEY_LOGIN_STATUS));
	}

	/**
	 * 游客登陆
	 */
	public void guestLogin() {
		// Changes only the type key and leaves the status and the stored user fields untouched.
		SharedPreferenceUtil.putStringValue(FILE_USER_DATA, KEY_LOGIN_TYPE,
				LOGIN_TYPE_GUEST);
	}

	/**
	 * 显示注册的弹窗
	 */
	public void showRegisterDialog() {

		// Inflates the shared base layout and titles it with the login prompt; OK leads to the
		// login screen and cancel only closes the dialog.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_base, null, false);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		dialog_title.setText(mContext.getResources().getString(
				R.string.msg_login_content));
		TextView ok = (TextView) view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDialog != null)
					mDialog.dismiss();
				Intent intent = LoginActivity.newIntent(mContext);
				// CLEAR_TASK together with NEW_TASK starts LoginActivity in a fresh task, dropping
				// the existing back stack; NEW_TASK also allows starting it from a non-Activity
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null)
					mDialog.dismiss();
			}
		});

		// A new Dialog is made on each call and stored in mDialog, so the listeners dismiss the
		// most recent one.
		mDialog = new Dialog(mContext, R.style.dialog);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, params);
		mDialog.setCancelable(true);
		mDialog.show();

		// 设置大小
		Window dialogWindow = mDialog.getWindow();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.gravity = Gravity.CENTER;
		// The window is sized after show and centred at 80% of the display width; for example, a
		// 1080 px wide display gives 864 px.
		p.width = (int) (display.getWidth() * 0.8);
		dialogWindow.setAttributes(p);
	}
	
	/**
	 * Created along with the instance without an explicit Looper, so it is bound to the looper of
	 * the thread that loads this class, and showReLoginDialog runs on that thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only SHOW_RELOGIN_DIALOG is acted on; every other code goes straight to the
			// superclass.
			switch (msg.what) {
			case SHOW_RELOGIN_DIALOG:
				showReLoginDialog();
				break;

			}
			super.handleMessage(msg);
		}
	};

	public static Navigator getInstance(Context context) {
		// Overwrites the context on every call, so the singleton always works with the most recent
		// caller's context.
		mInstance.mContext = context;
		return mInstance;
	}
	
	public void reLoginDialog(){
		// Posts a message rather than building the dialog directly, so a caller on another thread
		// can request it; the dialog is created when the handler processes the message.
		Message message = new Message();
		message.what = SHOW_RELOGIN_DIALOG;
		mHandler.sendMessage(message);
	}

	/**
	 * 显示登录过期的弹窗
	 */
	public void showReLoginDialog() {
		// Proceeds only when the context is the application context or an Activity that is not
		// finishing.
		if (mContext == AndroidApplication.getInstance().getApplicationContext() ||
				!((Activity)mContext).isFinishing()) {
			// Reads the encrypted ssn stored by login and decrypts it; if the read returns null,
			// ssn stays null and the later logout call returns without changing anything.
			ssn = SharedPreferenceUtil.getStringValue(FILE_USER_DATA,
					KEY_USER_SSN);
			if (null != ssn)
				ssn = AESUtil.decrypt(ssn);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_relogin, null, false);
			TextView ok = (TextView) view.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passing the stored ssn makes logout's comparison match, so the session keys
					// are cleared before the login screen opens.
					Navigator.getInstance(mContext).logout(ssn);
					if (mDialog != null)
						mDialog.dismiss();
					Intent intent = LoginActivity.newIntent(mContext);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);

				}
			});
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			// Cancel is hidden and the dialog is not cancelable, so the only way out is OK, which
			// logs out.
			cancel.setVisibility(View.GONE);
			mDialog = new Dialog(mContext, R.style.dialog);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mDialog.setContentView(view, params);
			mDialog.setCancelable(false);
			// Shown only for an Activity context that is not finishing or still has window focus;
			// with the application context, the dialog is built and sized here but not shown.
			if (mContext instanceof Activity){
				if (!((Activity) mContext).isFinishing()||((Activity) mContext).hasWindowFocus())
					mDialog.show();
			}
			// 设置大小
			Window dialogWindow = mDialog.getWindow();
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			p.gravity = Gravity.CENTER;
			p.width = (int) (display.getWidth() * 0.8);
			dialogWindow.setAttributes(p);
		}
	}

	public void showBindPhoneDialog() {
		// dissMissDialog closes any earlier bind dialog and nulls it, so the null check below
		// always passes and the dialog is rebuilt against the current context.
		dissMissDialog();
		if (bindDialog == null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_base, null, false);
			TextView dialog_title = (TextView) view
					.findViewById(R.id.dialog_title);
			dialog_title.setText(mContext.getResources().getString(
					R.string.msg_bind_phone_content));
			TextView ok = (TextView) view.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bindDialog != null)
						bindDialog.dismiss();
					Intent bindPhoneIntent = BindPhoneActivity.newIntent(
							mContext, true, false);
					mContext.startActivity(bindPhoneIntent);
				}
			});
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bindDialog != null)
						bindDialog.dismiss();
				}

			});

			bindDialog = new Dialog(mContext, R.style.dialog);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			bindDialog.setContentView(view, params);
			bindDialog.setCancelable(true);
		}
		// As with the re-login dialog, the dialog is shown only for an Activity context.
		if (mContext instanceof Activity) {
			if (!((Activity) mContext).isFinishing() || ((Activity) mContext).hasWindowFocus())
				bindDialog.show();
		}
		// 设置大小
		Window dialogWindow = bindDialog.getWindow();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.gravity = Gravity.CENTER;
		p.width = (int) (display.getWidth() * 0.8);
		dialogWindow.setAttributes(p);
	}

	public void dissMissDialog() {
		// Dismisses the dialog only if it is showing, then drops the reference either way so the
		// next showBindPhoneDialog builds a fresh one.
		if (bindDialog != null && bindDialog.isShowing()){
			bindDialog.dismiss();
		}
		bindDialog = null;
	}

	public boolean isWxLogin() {

		// Both this check and isPhoneLogin require the logged-on status; they differ only in the
		// stored type, which is compared ignoring case.
		return LOGIN_STATUS_LOGON == SharedPreferenceUtil.getIntValue(FILE_USER_DATA,
				KEY_LOGIN_STATUS)
				&& LOGIN_TYPE_WECHAT.equalsIgnoreCase(SharedPreferenceUtil
						.getStringValue(FILE_USER_DATA, KEY_LOGIN_TYPE));
	}

	public boolean isPhoneLogin() {

		return LOGIN_STATUS_LOGON == SharedPreferenceUtil.getIntValue(FILE_USER_DATA,
				KEY_LOGIN_STATUS)
				&& LOGIN_TYPE_USER.equalsIgnoreCase(SharedPreferenceUtil
						.getStringValue(FILE_USER_DATA, KEY_LOGIN_TYPE));
	}

	public void login(UserObject userObject) {
		// Uses LOGIN_TYPE_USER as the type.
		login(userObject, LOGIN_TYPE_USER);
	}

	public void login(UserObject userObject, String type) {

		// A null userObject leaves both memory and preferences unchanged.
		if (userObject != null) {
			// Keeps the user in memory; logout sets this back to null.
			AndroidApplication.loginUserObject = userObject;
			// 微信登录不记住密码
			if (LOGIN_TYPE_WECHAT.equalsIgnoreCase(type)) {
				SharedPreferenceUtil.putBooleanValue(FILE_USER_DATA,
						Navigator.KEY_SAVE_PASSWORD, false);
			}

			SharedPreferenceUtil.putIntValue(FILE_USER_DATA, KEY_LOGIN_STATUS,
					LOGIN_STATUS_LOGON);
			SharedPreferenceUtil.putStringValue(FILE_USER_DATA, KEY_LOGIN_TYPE,
					type);
			SharedPreferenceUtil.putBooleanValue(FILE_USER_DATA,
					KEY_IS_COMPANY_MANAGER, userObject.getGroupAdmin());

			// Openid, ssn, user id and token are stored AES-encrypted and only when non-null, so a
			// missing value leaves any earlier stored value in place; the nickname is stored as
			// plain text.
			if (userObject.getOpenid() != null)
				SharedPreferenceUtil.putStringValue(FILE_USER_DATA,
						Navigator.KEY_OPEN_ID, AESUtil.encrypt(userObject
								.getOpenid()));
			if (userObject.getSsn() != null) {
				SharedPreferenceUtil.putStringValue(FILE_USER_DATA,
						KEY_USER_SSN, AESUtil.encrypt(userObject.getSsn()));
			}
			// Rescue state is written only when it is non-empty; logout removes it and logoutWx
			// keeps it.
			if (!TextUtils.isEmpty(userObject.getRescueState())) {
				SharedPreferenceUtil.putStringValue(FILE_USER_DATA,
						KEY_IS_JOIN_RESCUE, userObject.getRescueState());
			}
			if (userObject.getUserId() != null) {
				// With a push agent present, the user id becomes the push alias of type
				// ALIAS_TYPE_TELVATIA, and push is switched to the saved KEY_PUSH_OPEN choice,
				// which defaults to on.
				if (AndroidApplication.pushAgent != null) {
					// 设置别名
					AndroidApplication.pushAgent.setAlias(
							userObject.getUserId(), "ALIAS_TYPE_TELVATIA",
							new UTrack.ICallBack() {

								@Override
								public void onMessage(boolean isSuccess,
										String message) {
									LogUtils.LOGD(message, message);
								}
							});

					boolean permitOpen = SharedPreferenceUtil
							.getBooleanValue(FILE_USER_DATA, KEY_PUSH_OPEN,
									true);
					changePush(permitOpen);
				}
				SharedPreferenceUtil.putStringValue(FILE_USER_DATA,
						KEY_USER_ID,
						AESUtil.encrypt(userObject.getUserId()));
			}

			if (userObject.getToken() != null)
				SharedPreferenceUtil.putStringValue(FILE_USER_DATA,
						KEY_USER_TOKEN,
						AESUtil.encrypt(userObject.getToken()));
			if (userObject.getNickName() != null)
				SharedPreferenceUtil.putStringValue(FILE_USER_DATA,
						Navigator.KEY_USER_NICK_NAME,
						userObject.getNickName());
			// The image URL is written without a null check, unlike the fields above.
			SharedPreferenceUtil.putStringValue(FILE_USER_DATA, KEY_IMG_URL,
					userObject.getImgUrl());
		}
	}

	public void logoutWx() {
		// Removes the push alias using the user id saved by login, decrypted first.
		if (AndroidApplication.pushAgent != null) {
			String mSsn = SharedPreferenceUtil.getStringValue(FILE_USER_DATA,
					KEY_USER_ID);
			AndroidApplication.pushAgent.deleteAlias(AESUtil.decrypt(mSsn),
					"ALIAS_TYPE_TELVATIA", new UTrack.ICallBack() {

						@Override
						public void onMessage(boolean b, String message) {
							LogUtils.LOGD(message, message);
						}
					});
		}
		// Unlike logout, this checks no ssn and also removes the remember-password flag; the
		// rescue flag, the stored ssn and the in-memory user are kept.
		SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
				Navigator.KEY_SAVE_PASSWORD);
		SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
				Navigator.KEY_OPEN_ID);
		SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
				Navigator.KEY_USER_ID);
		SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
				Navigator.KEY_USER_TOKEN);
		SharedPreferenceUtil.removeValue(FILE_USER_DATA, KEY_LOGIN_STATUS);
		SharedPreferenceUtil.removeValue(FILE_USER_DATA, KEY_LOGIN_TYPE);
		SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
				Navigator.KEY_USER_NICK_NAME);
		SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
				Navigator.KEY_IMG_URL);
	}

	public void logout(String ssn) {
		// 本地时用 ssn 判断
		if (ssn == null || ssn.isEmpty()) {
			return;
		}
		// SharedPreference中存储的登录帐号ssn
		AndroidApplication.loginUserObject = null;
		// The in-memory user is cleared even when the ssn below does not match. For example, if
		// the stored ssn decrypts to "A" and the call passes "B", memory is cleared but the
		// preferences stay.
		String ssnSP = SharedPreferenceUtil.getStringValue(
				Navigator.FILE_USER_DATA, Navigator.KEY_USER_SSN);

		if (ssnSP != null && !ssnSP.isEmpty()) {
			ssnSP = AESUtil.decrypt(ssnSP);

			// 当参数登出帐号与SP中登录帐号相同时进行登出操作
			if (ssn.equals(ssnSP)) {

				// Only on a match does this remove the push alias and delete the session keys,
				// including the rescue flag; the remember-password flag, the admin flag and the
				// stored ssn stay.
				if (AndroidApplication.pushAgent != null) {
					String mSsn = SharedPreferenceUtil.getStringValue(
							FILE_USER_DATA, KEY_USER_ID);
					AndroidApplication.pushAgent.deleteAlias(AESUtil
							.decrypt(mSsn), "ALIAS_TYPE_TELVATIA",
							new UTrack.ICallBack() {

								@Override
								public void onMessage(boolean b, String message) {
									LogUtils.LOGD(message, message);
								}
							});
				}
				SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
						Navigator.KEY_OPEN_ID);
				SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
						Navigator.KEY_USER_ID);
				SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
						Navigator.KEY_USER_TOKEN);
				SharedPreferenceUtil.removeValue(FILE_USER_DATA,
						KEY_LOGIN_STATUS);
				SharedPreferenceUtil.removeValue(FILE_USER_DATA, KEY_LOGIN_TYPE);
				SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
						Navigator.KEY_USER_NICK_NAME);
				SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
						Navigator.KEY_IMG_URL);
				SharedPreferenceUtil.removeValue(Navigator.FILE_USER_DATA,
						Navigator.KEY_IS_JOIN_RESCUE);
			}
		}
	}

	/**
	 * Does nothing without a push agent. Success callbacks are ignored, and a failure is reported
	 * as a TCAgent event whose label joins the two failure strings with "==", skipped when no
	 * context is set.
	 */
	public void changePush(boolean isOpen) {

		if (AndroidApplication.pushAgent != null) {
			if (isOpen) {
				AndroidApplication.pushAgent.enable(new IUmengCallback() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure(String s, String s1) {
						if (mContext != null) {
							TCAgent.onEvent(mContext, "友盟打开推送失败", s + "=="
									+ s1);
						}
					}
				});
			} else {
				AndroidApplication.pushAgent.disable(new IUmengCallback() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure(String s, String s1) {
						if (mContext != null) {
							TCAgent.onEvent(mContext, "友盟关闭推送失败", s
									+ "==" + s1);
						}
					}
				});
			}
		}
	}
}
