/*
 * Permission settings screen with six on/off switches. Each switch is bound to its own boolean in
 * SPManager through the matching getPermissionN and putPermissionN pair. initView first sets every
 * switch from its stored value and then attaches the click listener. A click reads the stored
 * value and writes the opposite value both to the switch and to storage, so the preference stays
 * the source of truth.
 */
package com.lannomex;

import android.os.Bundle;
import android.view.View;

import com.lannomex.base.BaseActivity;
import com.lannomex.db.SPManager;
import com.lannomex.sunluxy.R;
import com.lannomex.widget.SwitchView;

/**
 * 权限设置画面
 */
public class PermissionSettingActivity extends BaseActivity {

    /**
     * Each switch is tied by its number to the preference of the same number; switchView3 uses
     * getPermission3 and putPermission3.
     */
    SwitchView switchView1;
    SwitchView switchView2;
    SwitchView switchView3;
    SwitchView switchView4;
    SwitchView switchView5;
    SwitchView switchView6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_setting);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchView1:
                // The stored value, not the switch's drawn state, decides the flip; e.g. stored
                // true turns the switch off and stores false.
                if (SPManager.getInstance().getPermission1(mContext)) {
                    switchView1.toggle(false);
                    SPManager.getInstance().putPermission1(mContext, false);
                }else{
                    switchView1.toggle(true);
                    SPManager.getInstance().putPermission1(mContext, true);
                }
                break;
            case R.id.switchView2:
                // Same flip as switch 1, applied to preference 2.
                if (SPManager.getInstance().getPermission2(mContext)) {
                    switchView2.toggle(false);
                    SPManager.getInstance().putPermission2(mContext, false);
                }else{
                    switchView2.toggle(true);
                    SPManager.getInstance().putPermission2(mContext, true);
                }
                break;
            case R.id.switchView3:
                // Same flip, applied to preference 3.
                if (SPManager.getInstance().getPermission3(mContext)) {
                    switchView3.toggle(false);
                    SPManager.getInstance().putPermission3(mContext, false);
                }else{
                    switchView3.toggle(true);
                    SPManager.getInstance().putPermission3(mContext, true);
                }
                break;
            case R.id.switchView4:
                // Same flip, applied to preference 4.
                if (SPManager.getInstance().getPermission4(mContext)) {
                    switchView4.toggle(false);
                    SPManager.getInstance().putPermission4(mContext, false);
                }else{
                    switchView4.toggle(true);
                    SPManager.getInstance().putPermission4(mContext, true);
                }
                break;
            case R.id.switchView5:
                // Same flip, applied to preference 5.
                if (SPManager.getInstance().getPermission5(mContext)) {
                    switchView5.toggle(false);
                    SPManager.getInstance().putPermission5(mContext, false);
                }else{
                    switchView5.toggle(true);
                    SPManager.getInstance().putPermission5(mContext, true);
                }
                break;
            case R.id.switchView6:
                // Same flip, applied to preference 6.
                if (SPManager.getInstance().getPermission6(mContext)) {
                    switchView6.toggle(false);
                    SPManager.getInstance().putPermission6(mContext, false);
                }else{
                    switchView6.toggle(true);
                    SPManager.getInstance().putPermission6(mContext, true);
                }
                break;
            // Clicks from any other view change nothing.
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        switchView1 = (SwitchView) findViewById(R.id.switchView1);
        switchView2 = (SwitchView) findViewById(R.id.switchView2);
        switchView3 = (SwitchView) findViewById(R.id.switchView3);
        switchView4 = (SwitchView) findViewById(R.id.switchView4);
        switchView5 = (SwitchView) findViewById(R.id.switchView5);
        switchView6 = (SwitchView) findViewById(R.id.switchView6);


        // Each switch shows its stored value before any listener is attached.
        switchView1.toggle(SPManager.getInstance().getPermission1(mContext));
        switchView2.toggle(SPManager.getInstance().getPermission2(mContext));
        switchView3.toggle(SPManager.getInstance().getPermission3(mContext));
        switchView4.toggle(SPManager.getInstance().getPermission4(mContext));
        switchView5.toggle(SPManager.getInstance().getPermission5(mContext));
        switchView6.toggle(SPManager.getInstance().getPermission6(mContext));

        // The listeners are attached only after the initial states are set, and onClick then sorts
        // each click by view id.
        switchView1.setOnClickListener(this);
        switchView2.setOnClickListener(this);
        switchView3.setOnClickListener(this);
        switchView4.setOnClickListener(this);
        switchView5.setOnClickListener(this);
        switchView6.setOnClickListener(this);
    }
}
