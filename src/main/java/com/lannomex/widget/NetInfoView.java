/*
 * Builds a fixed-height network settings panel in code: a title row, a DHCP row with a checkbox,
 * five labelled text fields for IP, subnet mask, gateway, DNS1 and DNS2, an apply button, and thin
 * grey divider lines. onMeasure gives each child an exact size, and onLayout then stacks the rows
 * from the top using those measured heights, so the two methods must change together. The DHCP
 * flag is shared by the checkbox listener and setDhcp, and switching it enables or greys out the
 * address fields. Callers fill and read the fields through the setters and getters, and learn of
 * an apply tap through setApplyOnClickListener.
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannomex.sunluxy.R;
import com.lannomex.utils.Utils;

public class NetInfoView extends ViewGroup {
	TextView titleView;
	TextView dhcpTitleView;
	CheckBox dhcpCheckBox;
	/**
	 * Tapping this forwards to mOnClickListener; it spans the full width below the DNS2 row.
	 */
	TextView applyView;
	/**
	 * Starts false, as the checkbox starts unchecked and the fields editable.
	 */
	boolean enableDhcp = false;
	TextView titleIpView;
	TextView titleMaskView;
	TextView titleGatewayView;
	TextView titleDnsView;
	TextView titleDns2View;
	/**
	 * edit1 to edit5 hold IP, mask, gateway, DNS1 and DNS2 in that order, and each is placed
	 * beside the label of the same row in onLayout.
	 */
	EditText edit1;
	EditText edit2;
	EditText edit3;
	EditText edit4;
	EditText edit5;
	
	/**
	 * Divider lines, each one raw pixel tall and full width; they are added after every other
	 * child, so they draw on top of whatever they overlap.
	 */
	ImageView line1;
	ImageView line2;
	ImageView line3;
	ImageView line4;
	ImageView line5;
	
	/**
	 * Set through setApplyOnClickListener and read only at click time, so it may be set or
	 * replaced after construction; while it is null, apply taps do nothing.
	 */
	OnClickListener mOnClickListener;
	public NetInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
		
		dhcpTitleView = new TextView(context);
		dhcpTitleView.setGravity(Gravity.CENTER_VERTICAL);
		dhcpTitleView.setTextColor(Color.BLACK);
		dhcpTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		dhcpTitleView.setText(R.string.dhcp_state);
		dhcpTitleView.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
		
		dhcpCheckBox = new CheckBox(context);
		// With DHCP on, the address fields are disabled and greyed out
		dhcpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// getDhcp reads this field, so user taps and setDhcp both keep it current.
				enableDhcp = isChecked;
				if (isChecked) {
					// This listener also fires when setDhcp changes the box from code, so both
					// paths end in the same field state; setChecked here passes the value the box
					// already holds, which does not fire the listener a second time.
					dhcpCheckBox.setChecked(true);
					edit1.setEnabled(false);
					edit2.setEnabled(false);
					edit3.setEnabled(false);
					edit4.setEnabled(false);
					edit5.setEnabled(false);
					
					edit1.setTextColor(Color.LTGRAY);
					edit2.setTextColor(Color.LTGRAY);
					edit3.setTextColor(Color.LTGRAY);
					edit4.setTextColor(Color.LTGRAY);
					edit5.setTextColor(Color.LTGRAY);
				} else {
					dhcpCheckBox.setChecked(false);
					edit1.setEnabled(true);
					edit2.setEnabled(true);
					edit3.setEnabled(true);
					edit4.setEnabled(true);
					edit5.setEnabled(true);
					
					edit1.setTextColor(Color.BLACK);
					edit2.setTextColor(Color.BLACK);
					edit3.setTextColor(Color.BLACK);
					edit4.setTextColor(Color.BLACK);
					edit5.setTextColor(Color.BLACK);
				}
			}});
		
		applyView = new TextView(context);
		applyView.setGravity(Gravity.CENTER);
		applyView.setTextColor(0xFF5EB4FD);
		applyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		applyView.setText(R.string.apply);
		applyView.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
		// The callback receives applyView itself as v, not this panel.
		applyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( null != mOnClickListener) {
					mOnClickListener.onClick(v);
				}
			}
		});
		
		titleIpView = new TextView(context);
		titleIpView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		titleIpView.setTextColor(Color.BLACK);
		titleIpView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		titleIpView.setText("IP");
		titleIpView.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
		
		titleMaskView = new TextView(context);
		titleMaskView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		titleMaskView.setTextColor(Color.BLACK);
		titleMaskView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		titleMaskView.setText(R.string.subnet_mask);
		titleMaskView.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
		
		titleGatewayView = new TextView(context);
		titleGatewayView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		titleGatewayView.setTextColor(Color.BLACK);
		titleGatewayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		titleGatewayView.setText(R.string.gateway);
		titleGatewayView.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
		
		titleDnsView = new TextView(context);
		titleDnsView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		titleDnsView.setTextColor(Color.BLACK);
		titleDnsView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		titleDnsView.setText("DNS1");
		titleDnsView.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
		
		titleDns2View = new TextView(context);
		titleDns2View.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		titleDns2View.setTextColor(Color.BLACK);
		titleDns2View.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		titleDns2View.setText("DNS2");
		titleDns2View.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
		
		// Child order sets drawing order: labels are added first, then the fields, then the
		// divider lines, which therefore paint over anything they overlap.
		addView(titleView);
		addView(dhcpTitleView);
		addView(dhcpCheckBox);
		addView(applyView);
		addView(titleIpView);
		addView(titleMaskView);
		addView(titleGatewayView);
		addView(titleDnsView);
		addView(titleDns2View);
		
		// The checkbox listener above refers to these fields; it cannot run before they exist,
		// because nothing changes the box earlier in the constructor.
		edit1 = new EditText(context);
		edit1.setTextColor(Color.BLACK);
		edit1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		edit2 = new EditText(context);
		edit2.setTextColor(Color.BLACK);
		edit2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		edit3 = new EditText(context);
		edit3.setTextColor(Color.BLACK);
		edit3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		edit4 = new EditText(context);
		edit4.setTextColor(Color.BLACK);
		edit4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		edit5 = new EditText(context);
		edit5.setTextColor(Color.BLACK);
		edit5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		addView(edit1);
		addView(edit2);
		addView(edit3);
		addView(edit4);
		addView(edit5);
		
		setBackgroundColor(Color.WHITE);
		
		line1 = new ImageView(context);
		line1.setBackgroundColor(Color.LTGRAY);
		addView(line1);
		
		line2 = new ImageView(context);
		line2.setBackgroundColor(Color.LTGRAY);
		addView(line2);
		
		line3 = new ImageView(context);
		line3.setBackgroundColor(Color.LTGRAY);
		addView(line3);
		
		line4 = new ImageView(context);
		line4.setBackgroundColor(Color.LTGRAY);
		addView(line4);
		
		line5 = new ImageView(context);
		line5.setBackgroundColor(Color.LTGRAY);
		addView(line5);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rows stack from y=0 using the heights from onMeasure: title 0–50dp, DHCP 50–100dp, then
		// five 40dp rows (IP 100–140, mask 140–180, gateway 180–220, DNS1 220–260, DNS2 260–300),
		// and apply 300–350dp, which fills the fixed 350dp height exactly.
		titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
		
		dhcpTitleView.layout(0, titleView.getTop()+titleView.getMeasuredHeight(), dhcpTitleView.getMeasuredWidth(),
				titleView.getTop()+titleView.getMeasuredHeight()+dhcpTitleView.getMeasuredHeight());
		
		// Checkbox sits near the right edge, vertically centred on the DHCP row
		int x = getMeasuredWidth() - Utils.dp2px(getContext(), 40);
		// Example: title row 50dp, DHCP row 50dp, checkbox 30dp, so y = 50 + (50 − 30) / 2 = 60dp;
		// x sits 40dp from the right edge, which leaves 10dp to the right of the 30dp box.
		int y = titleView.getTop()+titleView.getMeasuredHeight() + (dhcpTitleView.getMeasuredHeight() - dhcpCheckBox.getMeasuredHeight()) / 2;
		dhcpCheckBox.layout(x, y, x + dhcpCheckBox.getMeasuredWidth(), 
				y + dhcpCheckBox.getMeasuredHeight());
		
		// line1 to line3 mark the top edge and the boundaries under the title and DHCP rows; each
		// overlaps the first pixel row of the view below it.
		line1.layout(0, 0, line1.getMeasuredWidth(), line1.getMeasuredHeight());
		
		line2.layout(0, titleView.getTop()+titleView.getMeasuredHeight(), line2.getMeasuredWidth(),
				titleView.getTop()+titleView.getMeasuredHeight()+line2.getMeasuredHeight());
		
		line3.layout(0, dhcpTitleView.getTop() + dhcpTitleView.getMeasuredHeight(), line3.getMeasuredWidth(),
				dhcpTitleView.getTop()+dhcpTitleView.getMeasuredHeight()+line3.getMeasuredHeight());
		
		// Each label row starts where the previous one ends, so resizing or reordering a row
		// shifts every row after it.
		titleIpView.layout(0, dhcpTitleView.getTop()+dhcpTitleView.getMeasuredHeight(), titleIpView.getMeasuredWidth(),
				dhcpTitleView.getTop() + dhcpTitleView.getMeasuredHeight() + titleIpView.getMeasuredHeight());
		
		titleMaskView.layout(0, titleIpView.getTop()+titleIpView.getMeasuredHeight(), titleMaskView.getMeasuredWidth(),
				titleIpView.getTop() + titleIpView.getMeasuredHeight() + titleMaskView.getMeasuredHeight());
		
		titleGatewayView.layout(0, titleMaskView.getTop()+titleMaskView.getMeasuredHeight(), titleGatewayView.getMeasuredWidth(),
				titleMaskView.getTop() + titleMaskView.getMeasuredHeight() + titleGatewayView.getMeasuredHeight());
		
		titleDnsView.layout(0, titleGatewayView.getTop() + titleGatewayView.getMeasuredHeight(), titleDnsView.getMeasuredWidth(),
				titleGatewayView.getTop() + titleGatewayView.getMeasuredHeight() + titleDnsView.getMeasuredHeight());
		
		titleDns2View.layout(0, titleDnsView.getTop() + titleDnsView.getMeasuredHeight(), titleDns2View.getMeasuredWidth(),
				titleDnsView.getTop() + titleDnsView.getMeasuredHeight() + titleDns2View.getMeasuredHeight());
		
		// Fields start 90dp from the left, 10dp past the 80dp label column, and end 10dp before
		// the right edge, matching the width − 100dp they were measured with. They read getTop and
		// getBottom of their label, so they must be laid out after the labels.
		edit1.layout(Utils.dp2px(getContext(), 90), titleIpView.getTop(), getMeasuredWidth() - Utils.dp2px(getContext(), 10),
				titleIpView.getBottom());
		edit2.layout(Utils.dp2px(getContext(), 90), titleMaskView.getTop(), getMeasuredWidth() - Utils.dp2px(getContext(), 10),
				titleMaskView.getBottom());
		edit3.layout(Utils.dp2px(getContext(), 90), titleGatewayView.getTop(), getMeasuredWidth() - Utils.dp2px(getContext(), 10),
				titleGatewayView.getBottom());
		edit4.layout(Utils.dp2px(getContext(), 90), titleDnsView.getTop(), getMeasuredWidth() - Utils.dp2px(getContext(), 10),
				titleDnsView.getBottom());
		edit5.layout(Utils.dp2px(getContext(), 90), titleDns2View.getTop(), getMeasuredWidth() - Utils.dp2px(getContext(), 10),
				titleDns2View.getBottom());
		
		// line4 and applyView share the same top, and line4 draws over the first pixel of the
		// apply row.
		line4.layout(0, titleDns2View.getTop()+titleDns2View.getMeasuredHeight(), line4.getMeasuredWidth(),
				titleDns2View.getTop()+titleDns2View.getMeasuredHeight()+line4.getMeasuredHeight());
		applyView.layout(0, titleDns2View.getTop()+titleDns2View.getMeasuredHeight(), applyView.getMeasuredWidth(), 
				titleDns2View.getTop()+titleDns2View.getMeasuredHeight()+applyView.getMeasuredHeight());
		
		// line5 is pinned to the bottom edge using the panel's own measured height rather than the
		// row above it.
		line5.layout(0, getMeasuredHeight() - line5.getMeasuredHeight(), line5.getMeasuredWidth(),
				getMeasuredHeight());
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure takes the width from the parent's spec; every child below is sized from
		// that width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The whole panel has a fixed height of 350dp
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 350), MeasureSpec.EXACTLY));
		// Every child gets an EXACTLY spec, so its content never changes its size; these heights
		// must add up to the 350dp that onLayout assumes.
		titleView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 50), MeasureSpec.EXACTLY));
		// The DHCP label is 50dp narrower than the panel, which leaves room for the checkbox on
		// the right.
		dhcpTitleView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - Utils.dp2px(getContext(), 50), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 50), MeasureSpec.EXACTLY));
		dhcpCheckBox.measure(MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 30), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 30), MeasureSpec.EXACTLY));
		
		applyView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 50), MeasureSpec.EXACTLY));
		// Labels are 80dp wide and right-aligned, so their text ends just before the fields that
		// start at 90dp.
		titleIpView.measure(MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 80), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 40), MeasureSpec.EXACTLY));
		titleMaskView.measure(MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 80), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 40), MeasureSpec.EXACTLY));
		titleGatewayView.measure(MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 80), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 40), MeasureSpec.EXACTLY));
		titleDnsView.measure(MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 80), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 40), MeasureSpec.EXACTLY));
		titleDns2View.measure(MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 80), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 40), MeasureSpec.EXACTLY));
		edit1.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - Utils.dp2px(getContext(), 100), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 40), MeasureSpec.EXACTLY));
		edit2.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - Utils.dp2px(getContext(), 100), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 40), MeasureSpec.EXACTLY));
		edit3.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - Utils.dp2px(getContext(), 100), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 40), MeasureSpec.EXACTLY));
		edit4.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - Utils.dp2px(getContext(), 100), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 40), MeasureSpec.EXACTLY));
		edit5.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - Utils.dp2px(getContext(), 100), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(getContext(), 40), MeasureSpec.EXACTLY));
		
		// Divider height is 1 raw pixel and is not converted through dp2px.
		line1.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
		line2.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
		line3.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
		line4.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
		line5.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Takes a string resource id, not a number to display.
	 */
	public void setTitle(int resid) {
		titleView.setText(resid);
	}

	/**
	 * Sets the flag and the checkbox from code. When the box's state actually changes, setChecked
	 * also fires the checkbox listener, which applies its own enable and colour changes; when the
	 * box already holds the requested state, only the lines here take effect.
	 */
	public void setDhcp(boolean enable) {
		enableDhcp = enable;
		if (enable) {
			dhcpCheckBox.setChecked(true);
			edit1.setEnabled(false);
			edit2.setEnabled(false);
			edit3.setEnabled(false);
			edit4.setEnabled(false);
			
			edit1.setTextColor(Color.LTGRAY);
			edit2.setTextColor(Color.LTGRAY);
			edit3.setTextColor(Color.LTGRAY);
			edit4.setTextColor(Color.LTGRAY);
		} else {
			dhcpCheckBox.setChecked(false);
			edit1.setEnabled(true);
			edit2.setEnabled(true);
			edit3.setEnabled(true);
			edit4.setEnabled(true);
			
			edit1.setTextColor(Color.BLACK);
			edit2.setTextColor(Color.BLACK);
			edit3.setTextColor(Color.BLACK);
			edit4.setTextColor(Color.BLACK);
		}
	}

	public boolean getDhcp() {
		return enableDhcp;
	}

	public void setIp(String ip) {
		edit1.setText(ip);
	}

	/**
	 * Returns whatever text is currently in the field; no address format is checked here.
	 */
	public String getIp() {
		return edit1.getText().toString();
	}

	public void setMask(String mask) {
		edit2.setText(mask);
	}

	public String getMask() {
		return edit2.getText().toString();
	}

	public void setGateway(String gateway) {
		edit3.setText(gateway);
	}

	public String getGateway() {
		return edit3.getText().toString();
	}

	public void setDns(String dns) {
		edit4.setText(dns);
	}
	
	public void setDns2(String dns) {
		edit5.setText(dns);
	}

	public String getDns() {
		return edit4.getText().toString();
	}
	
	public String getDns2() {
		return edit5.getText().toString();
	}

	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void setApplyOnClickListener(OnClickListener listener) {
		this.mOnClickListener = listener;
	}

}
