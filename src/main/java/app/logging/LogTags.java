package app.logging;

/** Log tags for the app's classes. */
public final class LogTags {
  private LogTags() {}

  /** The class's simple name, cut to the 23 characters that android.util.Log accepts. */
  public static String forClass(Class<?> cls) {
    String name = cls.getSimpleName();
    return name.length() > 23 ? name.substring(0, 23) : name;
  }
}
