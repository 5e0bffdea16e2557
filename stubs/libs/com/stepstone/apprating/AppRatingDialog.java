// Stand-in for the app-rating dialog library, which the Maven registry does not serve; written from the app's calls.
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog asking for a 1-to-5 star rating: title, description, a RatingBar with a note under it
 * naming the chosen rating, an optional comment box, and positive, negative and neutral buttons.
 * The buttons call the target fragment when it implements {@link RatingDialogListener}, else the
 * activity when it does.
 */
public class AppRatingDialog {

    private static final int STARS = 5;

    private final FragmentActivity activity;
    private final Builder settings;
    private Fragment targetFragment;

    private AppRatingDialog(FragmentActivity activity, Builder settings) {
        this.activity = activity;
        this.settings = settings;
    }

    /** Sends the button callbacks to {@code fragment}; the request code is accepted and not used. */
    public AppRatingDialog setTargetFragment(Fragment fragment, int requestCode) {
        this.targetFragment = fragment;
        return this;
    }

    public void show() {
        int padding = dp(20);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);

        if (settings.title != null) {
            TextView title = text(settings.title, 20, settings.titleTextColor);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            content.addView(title);
        }
        if (settings.description != null) {
            TextView description = text(settings.description, 15, settings.descriptionTextColor);
            description.setPadding(0, dp(8), 0, 0);
            content.addView(description);
        }

        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(STARS);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(Math.max(1, Math.min(STARS, settings.defaultRating)));
        if (settings.starColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(color(settings.starColor)));
        }
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.CENTER_HORIZONTAL;
        barParams.topMargin = dp(12);
        content.addView(ratingBar, barParams);

        final TextView note = text(noteFor((int) ratingBar.getRating()), 15, settings.noteDescriptionTextColor);
        note.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(note);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (rating < 1f) {
                    bar.setRating(1f);
                    return;
                }
                note.setText(noteFor((int) rating));
            }
        });

        final EditText comment;
        if (settings.commentInputEnabled) {
            comment = new EditText(activity);
            comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            comment.setMinLines(3);
            comment.setGravity(Gravity.TOP | Gravity.START);
            comment.setPadding(dp(8), dp(8), dp(8), dp(8));
            if (settings.hint != null) {
                comment.setHint(settings.hint);
            }
            if (settings.hintTextColor != 0) {
                comment.setHintTextColor(color(settings.hintTextColor));
            }
            if (settings.commentTextColor != 0) {
                comment.setTextColor(color(settings.commentTextColor));
            }
            if (settings.commentBackgroundColor != 0) {
                comment.setBackgroundColor(color(settings.commentBackgroundColor));
            }
            LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentParams.topMargin = dp(12);
            content.addView(comment, commentParams);
        } else {
            comment = null;
        }

        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);

        // The neutral button is always added here with the fixed label "Later", while the library
        // takes that label from its builder's neutral-button text, which this Builder does not
        // offer.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(scroll)
                .setPositiveButton(orDefault(settings.positiveButtonText, activity.getString(android.R.string.ok)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                RatingDialogListener target = listener();
                                if (target != null) {
                                    String text = comment == null ? "" : comment.getText().toString();
                                    target.onPositiveButtonClicked((int) ratingBar.getRating(), text);
                                }
                            }
                        })
                .setNegativeButton(orDefault(settings.negativeButtonText, activity.getString(android.R.string.cancel)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                RatingDialogListener target = listener();
                                if (target != null) {
                                    target.onNegativeButtonClicked();
                                }
                            }
                        })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        RatingDialogListener target = listener();
                        if (target != null) {
                            target.onNeutralButtonClicked();
                        }
                    }
                })
                .create();
        dialog.setCancelable(settings.cancelable);
        dialog.setCanceledOnTouchOutside(settings.canceledOnTouchOutside);
        dialog.show();
    }

    private RatingDialogListener listener() {
        if (targetFragment instanceof RatingDialogListener) {
            return (RatingDialogListener) targetFragment;
        }
        if (activity instanceof RatingDialogListener) {
            return (RatingDialogListener) activity;
        }
        return null;
    }

    private String noteFor(int rating) {
        int index = rating - 1;
        return index >= 0 && index < settings.noteDescriptions.size() ? settings.noteDescriptions.get(index) : "";
    }

    private TextView text(String value, int sizeSp, int colorRes) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (colorRes != 0) {
            view.setTextColor(color(colorRes));
        }
        return view;
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(activity, colorRes);
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private static String orDefault(String value, String fallback) {
        return value != null ? value : fallback;
    }

    /** Collects the dialog's texts and colours (colours as {@code R.color} ids; 0 = theme default). */
    public static class Builder {

        private String positiveButtonText;
        private String negativeButtonText;
        private List<String> noteDescriptions = Collections.emptyList();
        private int defaultRating = STARS;
        private String title;
        private String description;
        private boolean commentInputEnabled = true;
        private int starColor;
        private int noteDescriptionTextColor;
        private int titleTextColor;
        private int descriptionTextColor;
        private String hint;
        private int hintTextColor;
        private int commentTextColor;
        private int commentBackgroundColor;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder() {
        }

        private Builder(Builder other) {
            positiveButtonText = other.positiveButtonText;
            negativeButtonText = other.negativeButtonText;
            noteDescriptions = other.noteDescriptions;
            defaultRating = other.defaultRating;
            title = other.title;
            description = other.description;
            commentInputEnabled = other.commentInputEnabled;
            starColor = other.starColor;
            noteDescriptionTextColor = other.noteDescriptionTextColor;
            titleTextColor = other.titleTextColor;
            descriptionTextColor = other.descriptionTextColor;
            hint = other.hint;
            hintTextColor = other.hintTextColor;
            commentTextColor = other.commentTextColor;
            commentBackgroundColor = other.commentBackgroundColor;
            cancelable = other.cancelable;
            canceledOnTouchOutside = other.canceledOnTouchOutside;
        }

        public Builder setPositiveButtonText(String text) {
            positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negativeButtonText = text;
            return this;
        }

        /** One note per star, for ratings 1 to 5 in order. */
        public Builder setNoteDescriptions(List<String> notes) {
            noteDescriptions = notes == null ? Collections.<String>emptyList() : new ArrayList<>(notes);
            return this;
        }

        public Builder setDefaultRating(int rating) {
            defaultRating = rating;
            return this;
        }

        public Builder setTitle(String text) {
            title = text;
            return this;
        }

        public Builder setDescription(String text) {
            description = text;
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            commentInputEnabled = enabled;
            return this;
        }

        public Builder setStarColor(int colorRes) {
            starColor = colorRes;
            return this;
        }

        public Builder setNoteDescriptionTextColor(int colorRes) {
            noteDescriptionTextColor = colorRes;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            titleTextColor = colorRes;
            return this;
        }

        public Builder setDescriptionTextColor(int colorRes) {
            descriptionTextColor = colorRes;
            return this;
        }

        public Builder setHint(String text) {
            hint = text;
            return this;
        }

        public Builder setHintTextColor(int colorRes) {
            hintTextColor = colorRes;
            return this;
        }

        public Builder setCommentTextColor(int colorRes) {
            commentTextColor = colorRes;
            return this;
        }

        public Builder setCommentBackgroundColor(int colorRes) {
            commentBackgroundColor = colorRes;
            return this;
        }

        public Builder setCancelable(boolean value) {
            cancelable = value;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean value) {
            canceledOnTouchOutside = value;
            return this;
        }

        /** A dialog for {@code activity} with the settings made so far (later changes don't reach it). */
        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, new Builder(this));
        }
    }
}
