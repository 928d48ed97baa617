/*
 * Shows a dialog pinned to the bottom with one button per title and a cancel button last. The
 * Builder fills the fragment's fields and then shows it. A tap on a choice reports its index and
 * then dismisses the sheet, and every dismissal reports whether it was cancelled. The titles and
 * the outside-touch flag go into the saved state, so the sheet can be rebuilt after recreation.
 */
package com.example.psygarden.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/** A sheet of choices at the bottom of the screen, with a cancel button under them. */
public class ActionSheet extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "actionSheet";
    private static final String KEY_CANCEL_TITLE = "cancelTitle";
    private static final String KEY_OTHER_TITLES = "otherTitles";
    private static final String KEY_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelableOnTouchOutside";

    public interface ActionSheetListener {
        void onSheetDismissed(ActionSheet actionSheet, boolean isCancel);

        void onSheetItemClick(ActionSheet actionSheet, int index);
    }

    private String cancelTitle;
    /**
     * Starts empty rather than null, so a sheet with no other titles shows only the cancel button.
     */
    private String[] otherTitles = new String[0];
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    /**
     * Starts true and only a choice clears it, so closing by back, by an outside touch or by the
     * cancel button reports a cancel.
     */
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is not saved, so after recreation it falls back to the activity when that
        // activity implements ActionSheetListener.
        if (savedInstanceState != null) {
            cancelTitle = savedInstanceState.getString(KEY_CANCEL_TITLE);
            String[] titles = savedInstanceState.getStringArray(KEY_OTHER_TITLES);
            if (titles != null) {
                otherTitles = titles;
            }
            cancelableOnTouchOutside = savedInstanceState.getBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE);
            if (listener == null && getActivity() instanceof ActionSheetListener) {
                listener = (ActionSheetListener) getActivity();
            }
        }
        Dialog dialog = new Dialog(getActivity());
        LinearLayout sheet = new LinearLayout(getActivity());
        sheet.setOrientation(LinearLayout.VERTICAL);
        // Each choice button is tagged with its index in otherTitles, which is the index the
        // listener receives.
        for (int i = 0; i < otherTitles.length; i++) {
            addButton(sheet, otherTitles[i], i);
        }
        // The cancel button gets tag -1, which onClick treats as no choice.
        addButton(sheet, cancelTitle, -1);
        dialog.setContentView(sheet);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        // Bottom gravity with a full-width, wrap-height window makes the dialog sit as a sheet
        // along the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CANCEL_TITLE, cancelTitle);
        outState.putStringArray(KEY_OTHER_TITLES, otherTitles);
        outState.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
    }

    private void addButton(LinearLayout sheet, String title, int index) {
        Button button = new Button(getActivity());
        button.setText(title);
        button.setTag(index);
        button.setOnClickListener(this);
        sheet.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // Every button gets an Integer tag in addButton, so this cast always matches.
        int index = (Integer) v.getTag();
        if (index >= 0) {
            cancelled = false;
            if (listener != null) {
                listener.onSheetItemClick(this, index);
            }
        }
        // Dismisses after every tap, so onDismiss always follows and reports the result.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called on every dismissal, so onSheetDismissed comes after any onSheetItemClick from the
        // same tap.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onSheetDismissed(this, cancelled);
        }
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        /**
         * The Builder writes straight into this sheet's fields, so the setters must run before
         * show.
         */
        private final ActionSheet sheet = new ActionSheet();

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(int resId) {
            // Resolved from the resource id at once, so the saved state holds the text itself.
            sheet.cancelTitle = context.getString(resId);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            // Keeps the given array without copying it, so later changes by the caller would show
            // up in the sheet.
            sheet.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            // Shown under the fixed tag, so two sheets shown together share one tag.
            sheet.show(fragmentManager, TAG);
            return sheet;
        }
    }
}
