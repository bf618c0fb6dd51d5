package com.obtevia.design.widget.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert widget: a message in place of a screen's content, with up to two action
 * buttons. Showing it makes it visible; hide() makes it gone. Its callers name the same calls in
 * several ways (message with one action: showAction, show, showMessage, c, showActionMessage,
 * showMessageWithAction, showError, showAlert, showWithAction; with two: showActions, show, d,
 * showWithActions; hide and dismiss); each of those hands on to one of the three below.
 */
public class AlertView extends LinearLayout {
    private final TextView message;
    private final Button firstAction;
    private final Button secondAction;

    public AlertView(Context context) {
        this(context, null);
    }

    public AlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 16 dp in pixels, for example 32 px at density 2.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        firstAction = new Button(context);
        secondAction = new Button(context);
        addView(firstAction, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(secondAction, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // No action is shown until a label is given.
        firstAction.setVisibility(GONE);
        secondAction.setVisibility(GONE);
    }

    /** Shows a message with no action. */
    public void showMessage(String text) {
        showActions(text, null, null, null, null);
    }

    /** Shows a message with one action button. */
    public void showAction(String text, String action, View.OnClickListener listener) {
        showActions(text, action, listener, null, null);
    }

    /** Shows a message with two action buttons; an action without a label is left out. */
    public void showActions(String text, String action, View.OnClickListener listener,
            String secondLabel, View.OnClickListener secondListener) {
        // The text and buttons are bound before the widget turns visible, so the old content never
        // shows.
        message.setText(text);
        bind(firstAction, action, listener);
        bind(secondAction, secondLabel, secondListener);
        setVisibility(VISIBLE);
    }

    /**
     * GONE, not INVISIBLE, so the screen's content takes back the space; the text and buttons stay
     * bound.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * A null label hides the button, but its listener is still set.
     */
    private static void bind(Button button, String label, View.OnClickListener listener) {
        button.setText(label);
        button.setOnClickListener(listener);
        button.setVisibility(label == null ? GONE : VISIBLE);
    }

    /**
     * Every method from here on only forwards; change behaviour in showAction or showActions so
     * all of them stay the same.
     */
    public void show(String text, String action, View.OnClickListener listener) {
        showAction(text, action, listener);
    }

    public void showMessage(String text, String action, View.OnClickListener listener) {
        showAction(text, action, listener);
    }

    public void c(String text, String action, View.OnClickListener listener) {
        showAction(text, action, listener);
    }

    public void showActionMessage(String text, String action, View.OnClickListener listener) {
        showAction(text, action, listener);
    }

    public void showMessageWithAction(String text, String action, View.OnClickListener listener) {
        showAction(text, action, listener);
    }

    public void showError(String text, String action, View.OnClickListener listener) {
        showAction(text, action, listener);
    }

    public void showAlert(String text, String action, View.OnClickListener listener) {
        showAction(text, action, listener);
    }

    public void showWithAction(String text, String action, View.OnClickListener listener) {
        showAction(text, action, listener);
    }

    public void show(String text, String action, View.OnClickListener listener, String secondLabel, View.OnClickListener secondListener) {
        showActions(text, action, listener, secondLabel, secondListener);
    }

    public void d(String text, String action, View.OnClickListener listener, String secondLabel, View.OnClickListener secondListener) {
        showActions(text, action, listener, secondLabel, secondListener);
    }

    public void showWithActions(String text, String action, View.OnClickListener listener, String secondLabel, View.OnClickListener secondListener) {
        showActions(text, action, listener, secondLabel, secondListener);
    }

    /**
     * Same as hide().
     */
    public void dismiss() {
        hide();
    }
}
