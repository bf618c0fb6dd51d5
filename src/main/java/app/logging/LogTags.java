package app.logging;

import android.view.View;

/** Log tags for the app's classes. */
public final class LogTags {
  private LogTags() {}

  /** Tag of the layout helpers below. */
  public static final String TAG = "LogTags";

  /** Measures and lays out the view again at its current size, so its children follow. */
  public static void relayoutChildren(View view) {
    // EXACTLY at the current measured size keeps the view its size while its children measure
    // again.
    view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
  }

  /** The class's simple name, cut to the 23 characters that android.util.Log accepts. */
  public static String forClass(Class<?> cls) {
    String name = cls.getSimpleName();
    // A 30-character name keeps its first 23 characters.
    return name.length() > 23 ? name.substring(0, 23) : name;
  }
}
