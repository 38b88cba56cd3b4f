/*
 * Security settings screen for one device with two rows. One row opens APModifyDevicePwdActivity
 * and the other opens APModifyVisitorPwdActivity, and each is handed this screen's APDevice under
 * the extra "device".
 */
package com.ap.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.sunluxy.R;

public class APSecuritySetActivity extends BaseActivity {

    APDevice mDevice;
    RelativeLayout change_password;
    RelativeLayout change_super_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device is never read here; it is only passed on to the screen a row opens.
        mDevice = (APDevice) getIntent().getSerializableExtra("device");
        setContentView(R.layout.ap_activity_security_set);
    }

    @Override
    protected void initView() {
        change_password = (RelativeLayout) findViewById(R.id.change_password);
        change_super_password = (RelativeLayout) findViewById(R.id.change_super_password);
        change_password.setOnClickListener(this);
        change_super_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_password: {
                // Each row starts its own screen through mContext, with the same device object
                // attached.
                Intent modify_password = new Intent(mContext, APModifyDevicePwdActivity.class);
                modify_password.putExtra("device", mDevice);
                mContext.startActivity(modify_password);
                break;
            }

            case R.id.change_super_password: {
                Intent modify_visitor_password = new Intent(mContext, APModifyVisitorPwdActivity.class);
                modify_visitor_password.putExtra("device", mDevice);
                mContext.startActivity(modify_visitor_password);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
