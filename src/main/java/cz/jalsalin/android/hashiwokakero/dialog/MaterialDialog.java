/*
 * Builds an AlertDialog whose body comes from a layout with a title, a content text and three
 * text-view buttons. The nested Builder collects strings, either given directly or looked up from
 * resource ids through its context, and build() hands the whole builder to the constructor. The
 * constructor hides the title and every button whose text is null or empty, and registers the
 * dialog itself as the click listener of each button it shows. A click on a button is passed to
 * the matching callback method and then closes the dialog.
 */
package cz.jalsalin.android.hashiwokakero.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cz.jalsalin.android.hashiwokakero.R;

public class MaterialDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    private TextView mPositiveButton;
    private TextView mNegativeButton;
    private TextView mNeutralButton;
    /**
     * May be null, so every branch of onClick checks it before calling.
     */
    private onActionButtonClickedListener mCallback;
    private View mView;

    /**
     * Package-private, so dialogs are made through Builder.build(). Builder fields are read once
     * here, so changing the builder afterwards does not affect this dialog.
     */
    MaterialDialog(Builder builder) {
        super(builder.context);
        mContext = builder.context;
        mCallback = builder.callback;
        //Set ContainerView from the layout


        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent. The view is attached to the dialog only by setView at the end
        // of the constructor.
        mView = inflater.inflate(R.layout.dialog_basic, null);


        //Set Title
        TextView title = (TextView) mView.findViewById(R.id.title);
        TextView content = (TextView) mView.findViewById(R.id.content);

        // Unlike the title and the buttons, the content is set and shown unconditionally.
        content.setText(builder.content);
        content.setVisibility(View.VISIBLE);

        // GONE rather than INVISIBLE, so a missing title takes no space in the layout.
        if (builder.title != null && !builder.title.isEmpty()) {
            title.setText(builder.title);
        } else {
            title.setVisibility(View.GONE);
        }



        //Set Buttons
        mPositiveButton = (TextView) mView.findViewById(R.id.buttonPositive);
        // The three button blocks follow the same rule. Only buttons that are shown get this
        // dialog as their listener, so onClick can only be reached from them.
        if (builder.positiveText != null && !builder.positiveText.isEmpty()) {
            mPositiveButton.setText(builder.positiveText);
            mPositiveButton.setOnClickListener(this);
        } else {
            mPositiveButton.setVisibility(View.GONE);
        }

        mNegativeButton = (TextView) mView.findViewById(R.id.buttonNegative);
        if (builder.negativeText != null && !builder.negativeText.isEmpty()) {
            mNegativeButton.setText(builder.negativeText);
            mNegativeButton.setOnClickListener(this);
        } else {
            mNegativeButton.setVisibility(View.GONE);
        }


        mNeutralButton = (TextView) mView.findViewById(R.id.buttonNeutral);
        if (builder.neutralText != null && !builder.neutralText.isEmpty()) {
            mNeutralButton.setText(builder.neutralText);
            mNeutralButton.setOnClickListener(this);
        } else {
            mNeutralButton.setVisibility(View.GONE);
        }


        // Set up the basic dialog properties
        setCancelable(builder.cancelable);
        // One flag controls both the back key and touches outside the dialog. Builder sets it to
        // true by default.
        setCanceledOnTouchOutside(builder.cancelable);

        setView(mView);
    }


    @Override
    public final void onClick(View v) {
        // Matches the clicked view by identity against the three stored buttons. Any other view
        // skips the callbacks but still reaches dismiss().
        if (v == mPositiveButton) {
            if (mCallback != null)
                mCallback.onPositiveButtonClicked();
        } else if (v == mNegativeButton) {
            if (mCallback != null)
                mCallback.onNegativeButtonClicked();
        } else if (v == mNeutralButton) {
            if (mCallback != null)
                mCallback.onNeutralButtonClicked();
        }

        // Runs after the callback for every click, so the callback runs while the dialog is still
        // showing. A listener method with an empty body still closes the dialog.
        dismiss();

    }

    /**
     * All three methods must be implemented, even for buttons the dialog hides.
     */
    public interface onActionButtonClickedListener {
        public void onPositiveButtonClicked();

        public void onNegativeButtonClicked();

        public void onNeutralButtonClicked();
    }


    /**
     * All text fields start as null, which hides the matching view. cancelable starts as true.
     */
    public static class Builder {

        protected Context context;
        protected String title;
        protected String content;
        protected String positiveText;
        protected String negativeText;
        protected String neutralText;
        protected boolean cancelable;
        protected onActionButtonClickedListener callback;
        protected View customView;

        public Builder(Context context) {
            this.context = context;
            this.cancelable = true;
        }

        /**
         * Each int overload resolves the resource through context.getString and then delegates to
         * its String overload. It therefore needs a non-null context.
         */
        public Builder title(int titleRes) {
            return title(context.getString(titleRes));
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }


        public Builder content(int contentRes) {
            return content(context.getString(contentRes));
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getString(positiveRes));
        }

        public Builder positiveText(String message) {
            this.positiveText = message;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getString(negativeRes));
        }

        public Builder negativeText(String message) {
            this.negativeText = message;
            return this;
        }

        public Builder neutralText(int neutralRes) {
            return neutralText(context.getString(neutralRes));
        }

        public Builder neutralText(String message) {
            this.neutralText = message;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder callback(onActionButtonClickedListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call creates a new dialog and does not show it; callers chain show() themselves.
         */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
