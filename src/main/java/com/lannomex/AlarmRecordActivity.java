package com.lannomex;

import android.view.View;

import com.lannomex.base.BaseActivity;

// PLACEHOLDER until the screen is written (issues 8 and 9).
public class AlarmRecordActivity extends BaseActivity {
	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
	}
}
