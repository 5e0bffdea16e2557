// Stand-in for the bottom-sheet dialog library, which the Maven registry does not serve; written from the app's calls.
package com.marcoscg.dialogsheet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A dialog that slides up from the bottom of the screen holding one custom view, on the theme's
 * background colour, with its top corners rounded when asked. It opens fully expanded.
 */
public class DialogSheet {

    private static final int CORNER_DP = 16;

    private final Context context;
    private final BottomSheetDialog dialog;
    private View view;
    private boolean roundedCorners;

    public DialogSheet(Context context) {
        this.context = context;
        this.dialog = new BottomSheetDialog(context);
    }

    public DialogSheet setView(View view) {
        this.view = view;
        return this;
    }

    /** Whether back and a touch outside close the sheet. */
    public DialogSheet setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogSheet setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
        return this;
    }

    public void show() {
        FrameLayout container = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor());
        if (roundedCorners) {
            float r = CORNER_DP * context.getResources().getDisplayMetrics().density;
            background.setCornerRadii(new float[] {r, r, r, r, 0, 0, 0, 0});
        }
        container.setBackground(background);
        if (view != null) {
            ViewParent oldParent = view.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(view);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            container.addView(view, new FrameLayout.LayoutParams(
                    params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The sheet's own frame would paint square corners behind ours: tint it invisible.
        if (container.getParent() instanceof View) {
            ((View) container.getParent()).setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
        }
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.show();
    }

    private int backgroundColor() {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.WHITE;
    }
}
