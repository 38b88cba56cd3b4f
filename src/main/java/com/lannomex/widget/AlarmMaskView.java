/*
 * Shows the stored alarm mask IDs as a vertical list under an "add" button and keeps that list in
 * step with what SPManager persists. Adding goes through an input dialog: its positive button is
 * enabled only while text is present, duplicates are refused, and a new ID is appended, saved and
 * then shown by rebuilding the rows. Tapping a row opens a confirmation dialog that removes that
 * position from a freshly loaded list, saves it and rebuilds the rows. Rows are created, and the
 * separator attached, only in setDatas; onMeasure and onLayout stack all children in fixed 50dp
 * slots.
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;
import com.lannomex.db.SPManager;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AlarmMaskView extends ViewGroup {

	/**
	 * The list currently shown. setDatas stores the caller's list reference here rather than
	 * copying it.
	 */
	List<String> datas = new ArrayList<String>();
	/**
	 * One TextView per entry of datas, in the same order; row i sits in slot i + 1 below the add
	 * button.
	 */
	List<TextView> itemViews = new ArrayList<TextView>();
	/**
	 * Slot height in dp, converted with Utils.dp2px wherever it is used.
	 */
	private static final int ITEM_HEIGHT = 50;

	Context mContext;

	/**
	 * Builds the add button and separator, then loads the persisted IDs so the view shows the
	 * stored state as soon as it is inflated.
	 */
	public AlarmMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		buttonAdd = new TextView(context);
		buttonAdd.setBackgroundColor(Color.TRANSPARENT);
		buttonAdd.setGravity(Gravity.CENTER);
		buttonAdd.setText(context.getResources().getString(R.string.add_mask_id));
		buttonAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		buttonAdd.setTextColor(Color.BLACK);

		buttonAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog = new MaterialDialog.Builder(mContext)
						.title(R.string.add_mask_id)
						.inputType(8290)
						.positiveText(R.string.sure).negativeText(R.string.cancel)
						.alwaysCallInputCallback()
						.input(R.string.input_device_id, 0, false, new InputCallback() {

							@Override
							public void onInput(MaterialDialog dialog, CharSequence input) {

								// Because alwaysCallInputCallback is set, this runs on every text
								// change, so the positive button stays disabled while the field is
								// empty.
								if (input.toString().length() <= 0) {
									dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
								} else {
									dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
								}
							}
						}).callback(new ButtonCallback() {

							@Override
							public void onPositive(MaterialDialog dialog) {
								String deviceID = mDialog.getInputEditText().getText().toString();

								// Second guard in case the positive action fires with empty text;
								// it shows a toast and saves nothing.
								if (deviceID.equals("")) {
									T.showShort(mContext, R.string.input_device_id);
									return;
								}
								// Starts from the persisted list rather than the field datas, so
								// the save below writes stored state plus one ID.
								List<String> datas = SPManager.getInstance().getAlarmMaskIDs(mContext);

								// An ID already present is rejected with a toast, and nothing is
								// saved.
								if (datas.contains(deviceID)) {
									T.showShort(mContext, R.string.mask_id_exists);
									return;
								} else {
									datas.add(deviceID);
								}
								// Persisting before setDatas means the rows rebuilt next match
								// what is stored.
								SPManager.getInstance().putAlarmMaskIDs(mContext, datas);

								setDatas(datas);
							}

							@Override
							public void onNeutral(MaterialDialog dialog) {

							}

							@Override
							public void onNegative(MaterialDialog dialog) {

							}
						}).show();
			}
		});
		addView(buttonAdd);

		// The separator is created once here and only attached by setDatas when at least one ID
		// exists.
		separatorView = new ImageView(context);
		separatorView.setBackgroundColor(Color.LTGRAY);

		List<String> datasList = SPManager.getInstance().getAlarmMaskIDs(mContext);
		setDatas(datasList);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		buttonAdd.layout(0, 0, buttonAdd.getMeasuredWidth(), buttonAdd.getMeasuredHeight());

		if (datas.size() > 0) {
			separatorView.layout(
					0,
					buttonAdd.getMeasuredHeight(),
					separatorView.getMeasuredWidth(),
					buttonAdd.getMeasuredHeight() + separatorView.getMeasuredHeight());
		}

		// Row tops step by one slot after the button slot. For example, if dp2px(50) gives 100 px,
		// row 0 spans 100–200 and row 1 spans 200–300.
		for (int i = 0; i < itemViews.size(); i++) {
			TextView itemView = itemViews.get(i);
			itemView.layout(
					0,
					Utils.dp2px(mContext, ITEM_HEIGHT) + Utils.dp2px(mContext, ITEM_HEIGHT) * i,
					itemView.getMeasuredWidth(),
					Utils.dp2px(mContext, ITEM_HEIGHT) + Utils.dp2px(mContext, ITEM_HEIGHT) * i
							+ itemView.getMeasuredHeight());
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Keeps the width from super.onMeasure and forces the height to (entries + 1) × 50dp. For
		// example, 3 IDs give 200dp: one slot for the button plus three rows.
		setMeasuredDimension(
				MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(
						Utils.dp2px(mContext, datas.size() * ITEM_HEIGHT + ITEM_HEIGHT),
						MeasureSpec.EXACTLY));

		buttonAdd.measure(
				MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Utils.dp2px(mContext, ITEM_HEIGHT),
						MeasureSpec.EXACTLY));

		// Measured only when entries exist, which matches when setDatas attaches the separator.
		if (datas.size() > 0) {
			separatorView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
		}

		for (int i = 0; i < itemViews.size(); i++) {
			TextView itemView = itemViews.get(i);
			itemView.measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Utils.dp2px(mContext, ITEM_HEIGHT),
							MeasureSpec.EXACTLY));
		}
	}

	/**
	 * Removes every row and the separator, then rebuilds them from the given list. An empty list
	 * leaves only the add button.
	 */
	public void setDatas(List<String> datas) {
		this.datas = datas;

		for (TextView itemView : itemViews) {
			removeView(itemView);
		}
		itemViews.clear();
		removeView(separatorView);

		if (datas.size() > 0) {
			addView(separatorView);
		}

		for (int i = 0; i < datas.size(); i++) {

			TextView itemView = new TextView(mContext);
			itemView.setBackgroundColor(Color.TRANSPARENT);
			itemView.setGravity(Gravity.CENTER);
			itemView.setText(datas.get(i));
			itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			itemView.setTextColor(Color.GRAY);

			// Each row captures its own position for the delete dialog.
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new MaterialDialog.Builder(mContext)
							.limitIconToDefaultSize()
							.title(R.string.delete_mask_id)
							.content(
									mContext.getResources().getString(R.string.sure_to_remove) + " "
											+ datas.get(index) + "?")
							.positiveText(R.string.sure)
							.negativeText(R.string.cancel)
							.callback(new ButtonCallback() {

								@Override
								public void onPositive(MaterialDialog dialog) {
									List<String> datas = SPManager.getInstance().getAlarmMaskIDs(
											mContext);
									// The removal is by value, so the first stored element equal
									// to the one at this row's position is removed.
									datas.remove(datas.get(index));
									SPManager.getInstance().putAlarmMaskIDs(mContext, datas);
									setDatas(datas);
								}

								@Override
								public void onNeutral(MaterialDialog dialog) {

								}

								@Override
								public void onNegative(MaterialDialog dialog) {

								}
							}).show();
				}
			});

			itemViews.add(itemView);
			addView(itemView);
		}

		// Needed because the measured height depends on the entry count.
		requestLayout();
	}

	MaterialDialog mDialog;
	TextView buttonAdd;
	ImageView separatorView;
}
