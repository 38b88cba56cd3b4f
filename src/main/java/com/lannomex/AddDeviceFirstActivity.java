/*
 * Takes a device ID, typed or scanned from a QR code, rejects empty or already-known IDs, and
 * sends numeric IDs to AddDeviceActivity and all others to APAddDeviceActivity. A local device
 * search starts as the screen is created.
 */
package com.lannomex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ap.APAddDeviceActivity;
import com.lannomex.base.BaseActivity;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;

public class AddDeviceFirstActivity extends BaseActivity {
    TextView text_button_next;
    EditText edit_id;
    ImageView image_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_first);
        FList.getInstance().searchLocalDevice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_button_next:
                addDevice();
                break;
            case R.id.image_qrcode:
                Intent intent = new Intent(mContext, QRScanActivity.class);
                // Request code 10 links this scan to onActivityResult, which copies the returned
                // "scanID" into the ID field.
                startActivityForResult(intent, 10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; a missing Intent, a null ID or an empty ID leaves the
        // field unchanged.
        if (requestCode == 10) {
            if (data != null) {
                String scanID = data.getStringExtra("scanID");
                if (scanID != null && !scanID.equals("")) {
                    edit_id.setText(scanID);
                }
            }
        }
    }

    @Override
    protected void initView() {
        edit_id = (EditText) findViewById(R.id.edit_id);
        image_qrcode = (ImageView) findViewById(R.id.image_qrcode);
        text_button_next = (TextView) findViewById(R.id.text_button_next);
        text_button_next.setOnClickListener(this);
        image_qrcode.setOnClickListener(this);
        text_button_next.setText(R.string.next);
    }

    private boolean addDevice() {
        // Dashes are removed and letters upper-cased first, so "ab-12" becomes "AB12"; the empty
        // check uses trim, so a field holding only spaces or dashes is rejected.
        String input_id = edit_id.getText().toString().replaceAll("-", "").toUpperCase();
        if (input_id != null && input_id.trim().equals("")) {
            T.showShort(mContext, R.string.error_empty_device_id);
            return false;
        }

        // IDs that Utils.isNumeric accepts are checked for duplicates in FList, and all others in
        // APList, so each kind of ID is only compared against its own list.
        if (Utils.isNumeric(input_id)) {
            if (FList.getInstance().isContact(input_id) != null) {
                T.showShort(mContext, R.string.error_device_already_exist);
                return false;
            }
        } else {
            if (APList.getInstance().isExist(input_id) != null) {
                T.showShort(mContext, R.string.error_device_already_exist);
                return false;
            }
        }

        // The same numeric test picks the next screen; both routes pass the cleaned ID as
        // "deviceId" and finish this one.
        if (Utils.isNumeric(input_id)) {
            Intent i = new Intent(mContext, AddDeviceActivity.class);
            i.putExtra("deviceId", input_id);
            mContext.startActivity(i);
            finish();
        } else {
            Intent i = new Intent(mContext, APAddDeviceActivity.class);
            i.putExtra("deviceId", input_id);
            mContext.startActivity(i);
            finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
