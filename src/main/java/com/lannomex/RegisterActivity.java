/*
 * Checks the typed e-mail and passwords, then registers the account off the main thread. Only the
 * first failed check is reported. RegisterTask calls NetManager.register in the background and
 * parses the JSON reply into a LoginResult on the main thread. Error code 0 returns e-mail and id
 * to the caller, 4 reports the e-mail as taken, and any other code shows a generic error.
 */
package com.lannomex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;
import com.lannomex.base.BaseActivity;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import org.json.JSONObject;

/**
 * Registers an account with the sign-in service and hands its id back to LoginActivity (result 1).
 */
public class RegisterActivity extends BaseActivity {

    EditText edit_email;
    EditText edit_pwd;
    EditText edit_confirm_pwd;
    TextView text_button_register;
    /**
     * Progress dialog for the running request; cleared when the reply arrives.
     */
    MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initView() {
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_confirm_pwd = (EditText) findViewById(R.id.edit_confirm_pwd);
        text_button_register = (TextView) findViewById(R.id.text_button_register);
        text_button_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_button_register:
                String email = edit_email.getText().toString();
                String pwd = edit_pwd.getText().toString();
                String confirmPwd = edit_confirm_pwd.getText().toString();

                if (email.equals("")) {
                    T.showShort(mContext, R.string.error_empty_email);
                    return;
                }
                if (email.length() < 6) {
                    T.showShort(mContext, R.string.error_format_email);
                    return;
                }
                if (pwd.equals("")) {
                    T.showShort(mContext, R.string.error_empty_pwd);
                    return;
                }
                // At least six characters, compared as typed with no trimming.
                if (pwd.length() < 6) {
                    T.showShort(mContext, R.string.error_pwd_too_short);
                    return;
                }
                // Confirmation must match exactly, case included.
                if (!pwd.equals(confirmPwd)) {
                    T.showShort(mContext, R.string.error_pwd_inconsistence);
                    return;
                }

                mDialog = new MaterialDialog.Builder(this)
                        .title(R.string.registering)
                        .content(R.string.wait)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .show();
                // Outside taps cannot close it; the Back key still can.
                mDialog.setCanceledOnTouchOutside(false);

                new RegisterTask(email, pwd).execute();
                break;

            default:
                break;
        }
    }

    private class RegisterTask extends AsyncTask {

        String email;
        String password;

        public RegisterTask(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread; the reply object is cast to JSONObject in onPostExecute.
            return NetManager.getInstance(mContext).register(email, password);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so the dialog and toasts can be used.
            LoginResult result = NetManager.createLoginResult((JSONObject) o);
            if (mDialog != null) {mDialog.dismiss(); mDialog = null;}

            switch (Integer.parseInt(result.error_code)) {
                case 0:
                    T.showShort(mContext, R.string.register_success);
                    Intent data = new Intent();
                    data.putExtra("email", result.email);
                    data.putExtra("contactId", result.contactId);
                    // The extras are "email" and "contactId".
                    setResult(1, data);
                    finish();
                    break;

                case 4:
                    T.showShort(mContext, R.string.error_email_used);
                    break;

                default:
                    T.showShort(mContext, R.string.operator_error);
                    break;
            }
        }
    }
}
