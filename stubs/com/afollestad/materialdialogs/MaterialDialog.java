// Stand-in for Material Dialogs' MaterialDialog (com.afollestad.materialdialogs): a Dialog laid out
// in code with title, content, progress, input, list or custom view and positive/negative buttons.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaterialDialog extends Dialog implements View.OnClickListener {

    private final Builder mBuilder;
    private TextView mContent;
    private ProgressBar mProgress;
    private TextView mProgressLabel;
    private EditText mInput;
    private View mCustomView;
    private Button mPositive;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = builder.context;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(24), dp(24), dp(8));

        if (builder.title != null || builder.iconRes != 0) {
            TextView title = new TextView(c);
            title.setText(builder.title);
            title.setTextSize(20);
            if (builder.iconRes != 0) {
                Drawable icon = c.getResources().getDrawable(builder.iconRes);
                int w = builder.limitIconToDefaultSize ? dp(48) : icon.getIntrinsicWidth();
                int h = builder.limitIconToDefaultSize ? dp(48) : icon.getIntrinsicHeight();
                icon.setBounds(0, 0, w, h);
                title.setCompoundDrawables(icon, null, null, null);
                title.setCompoundDrawablePadding(dp(16));
                title.setGravity(Gravity.CENTER_VERTICAL);
            }
            root.addView(title);
        }

        mContent = new TextView(c);
        mContent.setPadding(0, dp(12), 0, 0);
        if (builder.contentGravity == GravityEnum.CENTER) {
            mContent.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        root.addView(mContent);
        setContent(builder.content);

        if (builder.progress) {
            if (builder.indeterminate && !builder.horizontalIndeterminate) {
                mProgress = new ProgressBar(c);
            } else {
                mProgress = new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
                mProgress.setIndeterminate(builder.indeterminate);
                mProgress.setMax(builder.progressMax);
            }
            root.addView(mProgress);
            if (builder.showMinMax) {
                mProgressLabel = new TextView(c);
                mProgressLabel.setGravity(Gravity.END);
                root.addView(mProgressLabel);
                setProgress(0);
            }
        }

        if (builder.customViewRes != 0) {
            mCustomView = LayoutInflater.from(c).inflate(builder.customViewRes, root, false);
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(c);
                scroll.addView(mCustomView);
                root.addView(scroll);
            } else {
                root.addView(mCustomView);
            }
        }

        if (builder.adapter != null) {
            final ListView list = new ListView(c);
            list.setAdapter(builder.adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mBuilder.listCallback != null) {
                        Object item = mBuilder.adapter.getItem(position);
                        mBuilder.listCallback.onSelection(MaterialDialog.this, view, position,
                                item == null ? null : item.toString());
                    }
                }
            });
            root.addView(list);
        }

        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        if (builder.negativeText != null) {
            addButton(buttons, builder.negativeText);
        }
        if (builder.positiveText != null) {
            mPositive = addButton(buttons, builder.positiveText);
        }

        if (builder.inputCallback != null) {
            mInput = new EditText(c);
            if (builder.inputType != -1) {
                mInput.setInputType(builder.inputType);
            }
            if (builder.inputHint != 0) {
                mInput.setHint(builder.inputHint);
            }
            if (builder.inputPrefill != 0) {
                mInput.setText(builder.inputPrefill);
            }
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!mBuilder.inputAllowEmpty && mPositive != null) {
                        mPositive.setEnabled(s.length() > 0);
                    }
                    if (mBuilder.alwaysCallInputCallback) {
                        mBuilder.inputCallback.onInput(MaterialDialog.this, s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            if (!builder.inputAllowEmpty && mPositive != null) {
                mPositive.setEnabled(mInput.length() > 0);
            }
            root.addView(mInput);
        }
        root.addView(buttons);
        setContentView(root);

        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }
    }

    private Button addButton(LinearLayout bar, CharSequence text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        bar.addView(button);
        return button;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public void onClick(View v) {
        if (v == mPositive) {
            if (mBuilder.callback != null) {
                mBuilder.callback.onPositive(this);
            }
            if (mBuilder.inputCallback != null && !mBuilder.alwaysCallInputCallback) {
                mBuilder.inputCallback.onInput(this, mInput.getText());
            }
        } else if (mBuilder.callback != null) {
            mBuilder.callback.onNegative(this);
        }
        dismiss();
    }

    public void setContent(int contentRes) {
        setContent(getContext().getText(contentRes));
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
        mContent.setVisibility(content == null ? View.GONE : View.VISIBLE);
    }

    public void setProgress(int progress) {
        mProgress.setProgress(progress);
        if (mProgressLabel != null) {
            mProgressLabel.setText(progress + "/" + mProgress.getMax());
        }
    }

    public View getCustomView() {
        return mCustomView;
    }

    public View getActionButton(DialogAction which) {
        // The argument is ignored and the positive button, or null without positiveText, is always
        // returned, unlike the library, which returns the button of the action asked for.
        return mPositive;
    }

    public EditText getInputEditText() {
        return mInput;
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        GravityEnum contentGravity;
        CharSequence positiveText;
        CharSequence negativeText;
        boolean progress;
        boolean indeterminate;
        int progressMax;
        boolean showMinMax;
        boolean horizontalIndeterminate;
        ButtonCallback callback;
        boolean limitIconToDefaultSize;
        int iconRes;
        int customViewRes;
        boolean wrapInScrollView;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnShowListener showListener;
        int inputType = -1;
        int inputHint;
        int inputPrefill;
        boolean inputAllowEmpty;
        InputCallback inputCallback;
        boolean alwaysCallInputCallback;
        ListAdapter adapter;
        ListCallback listCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            return progress(indeterminate, max, false);
        }

        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.progressMax = max;
            this.showMinMax = showMinMax;
            return this;
        }

        public Builder progressIndeterminateStyle(boolean horizontal) {
            this.horizontalIndeterminate = horizontal;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder limitIconToDefaultSize() {
            this.limitIconToDefaultSize = true;
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder input(int hint, int prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        public Builder alwaysCallInputCallback() {
            this.alwaysCallInputCallback = true;
            return this;
        }

        public Builder adapter(ListAdapter adapter, ListCallback callback) {
            this.adapter = adapter;
            this.listCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /** Button presses; the dialog dismisses itself after the call. */
    public static abstract class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }

        /**
         * Never called in this stub, which has no neutral button; the library calls it when the
         * neutral button is pressed.
         */
        public void onNeutral(MaterialDialog dialog) {
        }
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }
}
