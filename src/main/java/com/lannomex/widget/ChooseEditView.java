/*
 * A single-line text field with a dropdown icon and a transparent square tap target at its right
 * end, plus an optional popup list shown below it. A tap on the target only calls the listener's
 * onDropClick; the caller decides whether to call showPortPopwindow. That method fills a
 * PopupWindow list with either the given strings or, in custom mode, the given strings followed by
 * stored email formats and a final "customize" entry. Picking a row reports the row's text, its
 * position and the list length to the same listener, then dismisses the popup. onMeasure and
 * onLayout identify children by insertion order: 0 is the icon, 1 the tap target and 2 the edit
 * text.
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannomex.db.SPManager;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.Utils;

public class ChooseEditView extends ViewGroup {

	EditText editText;
	Context mContext;

	public ChooseEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Clears the will-not-draw flag that a ViewGroup has by default.
		setWillNotDraw(false);

		editText = new EditText(context);
		editText.setTextColor(Color.BLACK);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setEllipsize(TruncateAt.END);
		// The dimension is in pixels, and setTextSize(float) takes sp, so the value is converted
		// first.
		editText.setTextSize(Utils.px2sp(context,
				getResources().getDimension(R.dimen.text_size_small)));
		editText.setSingleLine(true);

		// A textless TextView used only as a touch area; it is laid out over the icon.
		TextView clickButton = new TextView(context);

		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		imageView.setImageResource(R.drawable.email_dropdown);

		// The order of these addView calls fixes the child indices that onMeasure and onLayout
		// rely on.
		addView(imageView);
		addView(clickButton);
		addView(editText);
		clickButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnChooseEditDropClickListener != null) {
					mOnChooseEditDropClickListener.onDropClick();
				}
			}
		});
	}

	PopupWindow mPopWindow;

	/**
	 * Must run after this view is measured, because the popup's width and height come from the
	 * measured size.
	 */
	public void showPortPopwindow(final String[] datas, final boolean isCustom) {
		String[] customData = SPManager.getInstance().getEmailFormats(mContext);
		int customDataSize = 0;
		if (customData != null) {
			customDataSize = customData.length;
		}

		// Sized for the given entries, the stored formats and one customize entry. For example, 3
		// given and 2 stored give 6 slots, the last holding the customize text. It is filled only
		// in custom mode.
		String[] list = new String[datas.length + customDataSize + 1];
		if (isCustom) {
			for (int i = 0; i < datas.length; i++) {
				list[i] = datas[i];
			}

			if (customData != null) {
				for (int i = 0; i < customData.length; i++) {
					list[datas.length + i] = customData[i];
				}
			}
			list[datas.length + customDataSize] = mContext.getResources().getString(
					R.string.g_customize);

		}
		// 动态加载布局文件
		View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_email_smtp, null);

		mPopWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		mPopWindow.setWidth(getMeasuredWidth());
		// The popup is as wide as this view and four times as tall.
		mPopWindow.setHeight(getMeasuredHeight() * 4);

		ListView lv = (ListView) popView.findViewById(R.id.lv_email_smtp);
		PopAdapter mPopAdapter;
		if (isCustom) {
			mPopAdapter = new PopAdapter(list);

		} else {
			mPopAdapter = new PopAdapter(datas);
		}
		lv.setAdapter(mPopAdapter);

		final String[] data = list;

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnChooseEditDropClickListener != null) {
					// In custom mode the count is the full list length, so index count - 1
					// identifies the customize entry.
					if (isCustom) {
						mOnChooseEditDropClickListener.onItemClick(data[position], position,
								data.length);
					} else {
						mOnChooseEditDropClickListener.onItemClick(datas[position], position,
								datas.length);
					}
				}

				if (mPopWindow.isShowing()) {
					mPopWindow.dismiss();
				}
			}
		});
		// Gives the popup a fully transparent background.
		mPopWindow.setBackgroundDrawable(new ColorDrawable(0));

		// 设置popwindow显示位置
		mPopWindow.showAsDropDown(this);
		mPopWindow.showAsDropDown(this, 0, 0);

		// 获取popwindow焦点
		mPopWindow.setFocusable(true);
		// 设置popwindow如果点击外面区域，便关闭。
		mPopWindow.setOutsideTouchable(true);
		// Applies the focusable and outside-touchable settings, which were changed after the popup
		// was shown.
		mPopWindow.update();

	}

	public EditText getEditView() {
		return editText;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() <= 0) {
			return;
		}

		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);

			// The edit text starts at the left edge and spans the full height; onMeasure made it
			// narrower than this view by one height, leaving a square free at the right.
			if (i == 2) {
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			}

			if (i == 0) {
				// Centres the icon vertically and insets it from the right by the same margin. For
				// example, with a height of 48 px and an icon of 24 px, the margin is 12 and the
				// icon spans width − 36 to width − 12.
				int margin = (getMeasuredHeight() - view.getMeasuredHeight()) / 2;
				view.layout(getMeasuredWidth() - view.getMeasuredWidth() - margin, margin,
						getMeasuredWidth() - margin, view.getMeasuredHeight() + margin);
			}
			if(i == 1) {
				// The tap target is a full-height square flush with the right edge, covering the
				// icon.
				view.layout(getMeasuredWidth() - view.getMeasuredWidth(), 0, getMeasuredWidth(), view.getMeasuredHeight());
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure sets this view's size first, and every child size below is derived from
		// it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() <= 0) {
			return;
		}

		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (i == 2) {
				view.measure(
						MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getMeasuredHeight(),
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
			if (i == 0) {
				view.measure(
						MeasureSpec.makeMeasureSpec(Utils.dp2px(mContext, ICON_SIZE),
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(Utils.dp2px(mContext, ICON_SIZE),
								MeasureSpec.EXACTLY));
			}
			if(i == 1) {
				view.measure(
						MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}

	/**
	 * Icon edge length in dp.
	 */
	static final int ICON_SIZE = 24;

	public void setOnChooseEditDropClickListener(
			OnChooseEditDropClickListener mOnChooseEditDropClickListener) {
		this.mOnChooseEditDropClickListener = mOnChooseEditDropClickListener;
	}

	OnChooseEditDropClickListener mOnChooseEditDropClickListener;

	/**
	 * onDropClick fires when the tap target is touched; onItemClick receives the chosen text, its
	 * position and the number of rows.
	 */
	public static interface OnChooseEditDropClickListener {
		public void onDropClick();

		public void onItemClick(String data, int index, int count);
	}

	/** popwindow里面的listiview的适配器 */
	class PopAdapter extends BaseAdapter {

		/**
		 * One list row per array element, and the row text is the element itself.
		 */
		public String[] datas;

		public PopAdapter(String[] datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public String getItem(int position) {
			return datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given, finding its TextView through the ViewHolder stored as the
		 * tag instead of looking it up again.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);
				holder = new ViewHolder();
				holder.txEmail = (TextView) convertView.findViewById(R.id.tx_emails);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txEmail.setText(datas[position]);

			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);
				holder = new ViewHolder();
				holder.txEmail = (TextView) convertView.findViewById(R.id.tx_emails);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txEmail.setText(datas[position]);

			return convertView;
		}

		class ViewHolder {
			public TextView txEmail;
		}
	}
}
