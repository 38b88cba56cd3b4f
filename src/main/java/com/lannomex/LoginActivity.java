/*
 * Signs the user in with an account name and password, with an option to remember the password in
 * SPManager preferences. initView fills the fields from the stored values. The login button checks
 * the input, shows a progress dialog and runs LoginTask off the UI thread. On result code 0 the
 * task saves the account through AccountPersist and then calls synchronizedDevices, which fetches
 * the device lists, stores or clears the password according to the remember preference, and starts
 * MainActivity. The mDialog field is shared by all these steps, and each branch that ends the flow
 * dismisses it and sets it back to null.
 */
package com.lannomex;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.db.SPManager;
import com.lannomex.entity.Account;
import com.lannomex.network.GetAllDeviceRequest;
import com.lannomex.network.RequestQueueManager;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.widget.SwitchView;

import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Mirrors the remember-password preference; the click handler flips the switch and the stored
     * flag together.
     */
    SwitchView switchView;
    TextView text_button_login;
    TextView text_button_register;
    TextView text_forget_pwd;

    EditText edit_email;
    EditText edit_pwd;

    ImageView image_wechat;
    /**
     * Progress dialog that stays open from the login click until a result branch or the device
     * sync ends; null whenever no dialog is showing.
     */
    MaterialDialog mDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

    }

    @Override
    protected void initView() {

        switchView = (SwitchView) findViewById(R.id.switchView);
        text_button_login = (TextView) findViewById(R.id.text_button_login);
        text_button_register = (TextView) findViewById(R.id.text_button_register);
        text_forget_pwd = (TextView) findViewById(R.id.text_forget_pwd);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);

        switchView.setOnClickListener(this);
        text_button_login.setOnClickListener(this);
        text_button_register.setOnClickListener(this);
        text_forget_pwd.setOnClickListener(this);


        // 显示下划线
        text_forget_pwd.setText(Html.fromHtml("<u>"
                + getResources().getString(R.string.forgetPwd) + "</u>"));

        // 判断是否有保存过的用户名和密码
        edit_email.setText(SPManager.getInstance().getRecentLoginEmail(mContext));
        // The switch position and the password field are restored together; with remember off, the
        // field is cleared even if a password was stored earlier.
        if(SPManager.getInstance().getIsRememberPwd(mContext)){
            switchView.toggle(true);
            edit_pwd.setText(SPManager.getInstance().getRecentLoginPwd(mContext));
        }else{
            switchView.toggle(false);
            edit_pwd.setText("");
        }

        image_wechat = (ImageView) findViewById(R.id.image_wechat);
        image_wechat.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchView:
                // The stored flag, not the switch's drawn state, decides the new value, so both
                // stay in step as long as only this handler changes them.
                if(SPManager.getInstance().getIsRememberPwd(mContext)){
                    switchView.toggle(false);
                    SPManager.getInstance().putIsRememberPwd(mContext, false);
                }else{
                    switchView.toggle(true);
                    SPManager.getInstance().putIsRememberPwd(mContext, true);
                }
                break;

            case R.id.text_button_login:

                String email = edit_email.getText().toString();
                String pwd = edit_pwd.getText().toString();

                // Checks run in order (empty email, empty password, length) and the first failure
                // shows a toast and returns before any dialog exists; e.g. "abc" with a password
                // gives the format error.
                if(email.equals("")){
                    T.showShort(mContext, R.string.error_empty_email);
                    return;
                }
                if(pwd.equals("")){
                    T.showShort(mContext, R.string.error_empty_pwd);
                    return;
                }

                if(email.length()<6){
                    T.showShort(mContext, R.string.error_format_email);
                    return;
                }

                // Indeterminate progress dialog; its text is changed later in onPostExecute when
                // the device list starts loading.
                mDialog = new MaterialDialog.Builder(this)
                        .title(R.string.logining)
                        .content(R.string.wait)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .show();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });

                // Each valid click starts a new LoginTask carrying the typed credentials.
                new LoginTask(email, pwd).execute();

                break;

            case R.id.text_button_register:
                Intent intent = new Intent(mContext, RegisterActivity.class);
                // Request code 0 is the value that onActivityResult checks for a finished
                // registration.
                startActivityForResult(intent, 0);

                break;

            case R.id.text_forget_pwd:
                // Opens the password recovery page in an external browser through ACTION_VIEW.
                Uri uri = Uri.parse("http://account.example/pw/");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent1);
                break;


            default:
                break;
        }
    }


    /**
     * 登陆
     */
    private class LoginTask extends AsyncTask {

        /**
         * Kept so the success path can save the account name and password, and code 998 can retry
         * with the same values.
         */
        String username;
        String password;

        public LoginTask(String username, String password){
            this.username = username;
            this.password = password;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a background thread; the returned object is cast to JSONObject in
            // onPostExecute.
            return NetManager.getInstance(mContext).login(username, password);
        }

        @Override
        protected void onPostExecute(Object o) {

            // Runs on the UI thread, which is why the dialog and the toasts are updated here.
            LoginResult result = NetManager.createLoginResult((JSONObject) o);

            // error_code arrives as a string; a non-numeric value would throw
            // NumberFormatException here.
            switch (Integer.parseInt(result.error_code)) {

                case 0:

                    // The round trip through long normalises the number text, e.g. "007" becomes
                    // "7", and throws on a value that is not a number.
                    final String codeStr1 = String.valueOf(Long.parseLong(result.rCode1));

                    final String codeStr2 = String.valueOf(Long.parseLong(result.rCode2));

                    // Updates the stored account when there is one, so fields not set below keep
                    // their saved values.
                    Account account = AccountPersist.getInstance().getActiveAccountInfo(mContext);
                    if(account == null){
                        account = new Account();
                    }
                    account.three_number = result.contactId;
                    account.phone = result.phone;
                    account.email = result.email;
                    account.sessionId = result.sessionId;
                    if (mDialog!=null) {
                        // The dialog stays open for the device sync that follows, so only its text
                        // changes.
                        mDialog.setContent(R.string.loading_device_list);
                    }
                    account.rCode1 = codeStr1;
                    account.rCode2 = codeStr2;
                    account.countryCode = result.countryCode;
                    AccountPersist.getInstance().setActiveAccount(mContext, account);
                    // The static threeNum is read back from the persisted account;
                    // GetAllDeviceRequest uses it, so it must be set before synchronizedDevices
                    // runs.
                    AccountPersist.threeNum = AccountPersist.getInstance().getActiveAccountInfo(mContext).three_number;

                    // The account name is saved now, but the password is written only after the
                    // device sync succeeds.
                    SPManager.getInstance().putRecentLoginEmail(mContext, username);

                    // 同步客户端的设备
                    synchronizedDevices(result.contactId, result.sessionId, username, password);

                    break;

                // Codes 2 and 3 get their own messages; any other unlisted code falls to the
                // generic failure toast.
                case 2:
                    if (mDialog!=null) {mDialog.dismiss(); mDialog = null;}
                    T.showShort(mContext, R.string.error_login_user_unexist);
                    break;

                case 3:
                    if (mDialog!=null) {mDialog.dismiss(); mDialog = null;}
                    T.showShort(mContext, R.string.error_login_pwd);
                    break;

                // Repeats the login with the same credentials and leaves the dialog open for the
                // new attempt.
                case 998:
                    // 重新登录
                    new LoginTask(username, password).execute();
                    break;

                default:
                    if (mDialog!=null) {mDialog.dismiss(); mDialog = null;}
                    T.showShort(mContext, R.string.error_login_fialed);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 from RegisterActivity; the returned contactId goes into the account field
        // and the password field is cleared.
        if (requestCode == 0 && resultCode == 1) { // 注册に成功を返す
            data.getStringExtra("email");
            String connectId = data.getStringExtra("contactId");
            if(connectId!=null &&!connectId.equals("")){
                edit_email.setText(connectId);
                edit_pwd.setText("");
            }
        }
    }



    /**
     * ログイン后にデバイスを取得
     */
    private void synchronizedDevices(final String contactId, final String sessionId, final String email, final String pwd) {

        // Local device lists are refreshed before the server request.
        FList.updateAllListData();
        APList.updateAllListData();

        // The request is keyed by the cached AccountPersist.threeNum set during login.
        new GetAllDeviceRequest().execute(AccountPersist.threeNum, new GetAllDeviceRequest.Callback() {
            @Override
            public void onError(int errorID) {
                // A failed sync undoes the login: the active account becomes a blank Account,
                // threeNum is emptied and the saved password is wiped.
                if (mDialog!=null) {mDialog.dismiss(); mDialog = null;}
                // 清空当前数据
                AccountPersist.getInstance().setActiveAccount(mContext, new Account());
                AccountPersist.threeNum = "";
                SPManager.getInstance().putRecentLoginPwd(mContext, "");
                T.showShort(mContext, R.string.synchronized_device_error);
            }

            @Override
            public void onCallback(List<Contact> list, List<APDevice> aplist) {

                // The server lists replace the local FList and APList contents, and only then is
                // the request queue worker started.
                FList.getInstance().synchinoizedDevice(list);
                APList.getInstance().synchinoizedDevice(aplist);
                RequestQueueManager.getInstance(mContext).startWorker();

                // The remember flag is read now, so a toggle made while login was running still
                // counts.
                if(SPManager.getInstance().getIsRememberPwd(mContext)){
                    SPManager.getInstance().putRecentLoginPwd(mContext, pwd);
                }else{
                    SPManager.getInstance().putRecentLoginPwd(mContext, "");
                }

                if (mDialog!=null) {mDialog.dismiss(); mDialog = null;}
                // Finishing the login screen keeps Back from returning to it; the cast relies on
                // mContext being this activity.
                startActivity(MainActivity.class);
                ((LoginActivity)mContext).finish();
            }
        });


    }


}
