/*
 * Fixed default values for display mode, grouping, date pattern, percentage choices, number
 * matching, cache lifetime and credit setting, all assigned once when the class initialises.
 */
package app.settings;

import app.loyalty.data.DisplayMode;
import app.loyalty.data.GroupingMode;
import data.CreditSetting;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class DefaultSettings {
  public static final DisplayMode displayMode;
  public static final GroupingMode defaultGrouping;
  public static final String datePattern;
  public static final Double[] percentages;
  /**
   * Requires at least two digits and no leading zero: "10" and "250" match, while "5" and "05" do
   * not.
   */
  public static final Pattern numberPattern = Pattern.compile("^[1-9]\\d+$");
  public static final long cacheDurationMillis;
  public static final CreditSetting defaultCreditSetting = new CreditSetting();

  static {
    DisplayMode displayModeDropdownList = DisplayMode.DROPDOWN_LIST;
    displayMode = displayModeDropdownList;
    GroupingMode groupingModeWithoutGrouping = GroupingMode.WITHOUT_GROUPING;
    defaultGrouping = groupingModeWithoutGrouping;
    datePattern = "dd-MM-yyyy";
    percentages = new Double[] {
            10.0,
            15.0,
            20.0,
            25.0,
            30.0,
    };
    // Thirty minutes is 1,800,000 ms.
    cacheDurationMillis = TimeUnit.MINUTES.toMillis(30L);
  }
}
