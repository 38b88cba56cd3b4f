/*
 * Shows an about screen with the app version and the current account value from
 * AccountPersist.threeNum, and opens WebActivity in one of two modes when either of two rows is
 * tapped.
 */
package com.lannomex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannomex.base.BaseActivity;
import com.lannomex.db.AccountPersist;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.Utils;

public class AboutActivity extends BaseActivity {
    TextView text_version, text_account;
    LinearLayout layout1, layout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void onClick(View v) {
        // Both rows open the same WebActivity and differ only in the "mode" extra: layout1 sends 0
        // and layout2 sends 1; the Intent variable declared in the first case is reused by the
        // second, since a switch shares one scope.
        switch (v.getId()) {
            case R.id.layout1:
                Intent i = new Intent(this.mContext, WebActivity.class);
                i.putExtra("mode", 0);
                mContext.startActivity(i);
                break;
            case R.id.layout2:
                i = new Intent(this.mContext, WebActivity.class);
                i.putExtra("mode", 1);
                mContext.startActivity(i);
                break;
        }
    }

    @Override
    protected void initView() {
        text_version = (TextView) findViewById(R.id.text_version);
        text_account = (TextView) findViewById(R.id.text_account);
        // The version label is "v" followed by Utils.getVersion(), and the account label is the
        // localized account string, a colon, then AccountPersist.threeNum.
        text_version.setText("v" + Utils.getVersion());
        text_account.setText(getResources().getString(R.string.account) + ":" + AccountPersist.threeNum);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
    }
}
