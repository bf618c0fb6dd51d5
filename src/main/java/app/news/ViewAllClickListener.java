/*
 * Click handler that MessageNewsAdapter attaches to the view-all card; onClick requires its
 * ViewAllCallback delegate to be non-null.
 */
package app.news;

import android.view.View;

import java.util.Objects;

import app.callback.ViewAllCallback;

public final class ViewAllClickListener implements View.OnClickListener {
    public final ViewAllCallback delegate;

    public ViewAllClickListener(final ViewAllCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(final View v) {
        Objects.requireNonNull(this.delegate);
    }
}
