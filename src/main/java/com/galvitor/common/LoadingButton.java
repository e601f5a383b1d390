/*
 * Material button with a loading state in which it is disabled, shows an animated progress icon
 * instead of its label, and adds a custom drawable state. The requested enabled flag and the
 * loading flag are kept apart, and changeStateIfNeeded combines them on every change. The label is
 * remembered so it comes back when loading stops, and the public icon setters throw, leaving the
 * icon to changeStateIfNeeded.
 */
package com.galvitor.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.android.material.button.MaterialButton;
import com.galvitor.R;

public class LoadingButton extends MaterialButton {

    /**
     * Merged into the drawable state only while loading.
     */
    private static final int[] STATE_LOADING = {R.attr.state_loading};

    /**
     * Requested enabled state; the effective one is this and not loading.
     */
    private boolean enabled = true;
    private boolean loading = false;
    // No initializer: TextView's constructor stores the XML label here through
    // setText(CharSequence, BufferType), and an initializer would run after it.
    private String text;

    {
        // Instance initializers run after the superclass constructor, so this icon setup applies
        // to all three constructors.
        init();
    }

    private void init() {
        super.setIconPadding(0);
        super.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
        super.setIconTint(ColorStateList.valueOf(Color.WHITE));
    }

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        changeStateIfNeeded();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        changeStateIfNeeded();
    }

    public void startLoading() {
        setLoading(true);
    }

    public void stopLoading() {
        setLoading(false);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Only stores the label, which is shown on the next state change. This overloads
     * setText(CharSequence), which shows its label at once and stores it unless loading.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!loading) {
            // While loading the stored label is kept, so the empty text set on entering loading
            // does not overwrite it.
            this.text = String.valueOf(text);
        }
        super.setText(text, type);
    }

    private void changeStateIfNeeded() {
        // Example: enabled true with loading true gives a disabled button, and ending loading
        // restores the requested enabled value.
        super.setEnabled(enabled && !loading);
        if (loading) {
            super.setText("");
            Drawable loadingIcon = getProgressBarDrawable(getContext());
            super.setIcon(loadingIcon);
            ((Animatable) loadingIcon).start();
        } else {
            super.setIcon(null);
            // Restores the label saved before loading began, or the latest one given to
            // setText(String).
            super.setText(text);
        }
        // Posted, so the drawable state is rebuilt on a later message-loop turn with loading
        // already updated.
        post(this::refreshDrawableState);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for STATE_LOADING, which mergeDrawableStates needs room for.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (loading) {
            mergeDrawableStates(drawableState, STATE_LOADING);
        }
        return drawableState;
    }

    private static Drawable getProgressBarDrawable(Context context) {
        final TypedValue typedValue = new TypedValue();
        // Resolves the theme's small progress bar style, then reads that style's indeterminate
        // drawable.
        context.getTheme().resolveAttribute(
                android.R.attr.progressBarStyleSmall, typedValue, false);
        final TypedArray a = context.obtainStyledAttributes(
                typedValue.data, new int[]{android.R.attr.indeterminateDrawable});
        Drawable indeterminateDrawable = a.getDrawable(0);
        a.recycle();

        return indeterminateDrawable;
    }

    @Override
    public void setIcon(Drawable icon) {
        // Always throws; internal code sets the icon through super.setIcon instead.
        throw new IllegalArgumentException("Method not allowed for LoadingButton");
    }

    @Override
    public void setIconResource(int iconResId) {
        throw new IllegalArgumentException("Method not allowed for LoadingButton");
    }
}
