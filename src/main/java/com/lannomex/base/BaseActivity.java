package com.lannomex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Set before onCreate: some screens call setContentView before super.onCreate.
	 */
	protected Context mContext = this;

	/**
	 * Finds the views of the layout; runs right after setContentView.
	 */
	protected abstract void initView();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
	}

	protected void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
