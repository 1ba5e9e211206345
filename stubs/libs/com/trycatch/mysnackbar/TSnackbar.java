// Stand-in for TSnackbar (com.trycatch.mysnackbar), written from this app's calls: shows the text as a
// coloured bar across the top of the given root view and removes it after a short while.
package com.trycatch.mysnackbar;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {

    private static final int DEFAULT_DURATION_MS = 2000;

    private final ViewGroup parent;
    private final String text;
    private final int duration;
    private Prompt prompt = Prompt.SUCCESS;
    private TextView view;

    private TSnackbar(ViewGroup parent, String text, int duration, int appearDirection) {
        this.parent = parent;
        this.text = text;
        this.duration = duration;
    }

    /** duration: milliseconds when positive, otherwise 2 s. The bar always appears at the top. */
    public static TSnackbar make(ViewGroup parent, String text, int duration, int appearDirection) {
        return new TSnackbar(parent, text, duration, appearDirection);
    }

    public TSnackbar setPromptThemBackground(Prompt prompt) {
        this.prompt = prompt;
        if (view != null) {
            view.setBackgroundColor(prompt.getBackgroundColor());
        }
        return this;
    }

    public void show() {
        if (view != null) {
            return;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        int pad = Math.round(12 * density);
        int top = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            WindowInsets insets = parent.getRootWindowInsets();
            if (insets != null) {
                top = insets.getSystemWindowInsetTop();
            }
        }
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad + pad / 2, top + pad, pad + pad / 2, pad);
        view.setBackgroundColor(prompt.getBackgroundColor());
        if (Build.VERSION.SDK_INT >= 21) {
            view.setElevation(6 * density);
        }
        if (parent instanceof FrameLayout) {
            parent.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        } else {
            parent.addView(view, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The bar is added and removed at once, with no slide animation and no queue, so bars
        // shown close together stack; the real TSnackbar animates in and out and shows one bar at
        // a time.
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss,
                duration > 0 ? duration : DEFAULT_DURATION_MS);
    }

    public void dismiss() {
        if (view != null && view.getParent() == parent) {
            parent.removeView(view);
        }
    }
}
