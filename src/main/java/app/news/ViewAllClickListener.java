package app.news;

import android.view.View;

import java.util.Objects;

import app.callback.ViewAllCallback;
import news.NewsScreen;

public final class ViewAllClickListener implements View.OnClickListener {
    public final ViewAllCallback delegate;

    public ViewAllClickListener(final ViewAllCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(final View v) {
        // The delegate must be a NewsScreen.ViewAllHandler; any other ViewAllCallback throws
        // ClassCastException on click.
        Objects.requireNonNull(((NewsScreen.ViewAllHandler) this.delegate).outer);
    }
}
