package app.qrcode;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.logging.LogTags;

/**
 * Static-only helpers; constructing one always throws AssertionError.
 */
public final class DateUtils {
  public static final String TAG = LogTags.forClass(DateUtils.class);

  public DateUtils() {
    throw new AssertionError("Constructor should not be instantiated");
  }

  /**
   * Accepts only the literal 'Z' form with milliseconds, e.g. "2020-01-02T03:04:05.678Z"; other
   * offsets fail. The Z is quoted text; the time is read in UTC.
   */
  public static Date parseIso8601Date(String stringDate_iso8601) throws ParseException {
    // Null is logged and rejected with IllegalArgumentException, not ParseException.
    if (stringDate_iso8601 == null) {
      Log.e(TAG, "Cannot convert a null 'stringDate_iso8601' to Date object.");
      throw new IllegalArgumentException(
          "Cannot convert a null 'stringDate_iso8601' to Date object.");
    }

    Date date;
    SimpleDateFormat dateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      date = dateFormat.parse(stringDate_iso8601);
    } catch (ParseException e) {
      Log.e(
          TAG,
          "Invalid pattern. Failed to convert String to Date.\n(Pattern allowed :"
              + " 'yyyy-MM-dd'T'HH:mm:ss.SSS'Z'')\n(Input : '"
              + stringDate_iso8601
              + "')",
          e);
      // Rethrown after logging so callers still see the original ParseException.
      throw e;
    }
    return date;
  }

  /**
   * A null date is not checked here and reaches SimpleDateFormat.format.
   */
  public static String formatDdMmYyyy(Date date) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    return simpleDateFormat.format(date);
  }

  /** The same day-month-year text, under the name that the catalogue item screen calls. */
  public static String formatDate(Date date) {
    return formatDdMmYyyy(date);
  }

}
