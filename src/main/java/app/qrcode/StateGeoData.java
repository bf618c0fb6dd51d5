/*
 * Maps each constant of the nested state enum to three fixed numbers through parallel switch
 * statements: a float factor, a latitude and a longitude. The methods keep no state and do no
 * calculation.
 */
package app.qrcode;

public final class StateGeoData {
  /**
   * Adding a constant needs a case in each of the three methods, or that constant falls through to
   * the zero default.
   */
  public enum MalaysianState {
    MALAYSIA,
    JOHOR,
    KEDAH,
    KELANTAN,
    KUALA_LUMPUR,
    LABUAN,
    MELACCA,
    NEGERI_SEMBILAN,
    PAHANG,
    PENANG,
    PERAK,
    PERLIS,
    SABAH,
    SARAWAK,
    SELANGOR,
    TERENGGANU
  }

  /**
   * Example: PENANG gives 10.0f. Several states share a value, such as 9.0f for KEDAH,
   * NEGERI_SEMBILAN and SELANGOR.
   */
  public static float getFactor(MalaysianState state) {
    switch (state) {
      case MALAYSIA:
        return 4.5f;
      case JOHOR:
        return 8.0f;
      case KEDAH:
        return 9.0f;
      case KELANTAN:
        return 8.25f;
      case KUALA_LUMPUR:
        return 11.0f;
      case LABUAN:
        return 12.0f;
      case MELACCA:
        return 9.85f;
      case NEGERI_SEMBILAN:
        return 9.0f;
      case PAHANG:
        return 8.0f;
      case PENANG:
        return 10.0f;
      case PERAK:
        return 7.8f;
      case PERLIS:
        return 10.5f;
      case SABAH:
        return 6.85f;
      case SARAWAK:
        return 6.5f;
      case SELANGOR:
        return 9.0f;
      case TERENGGANU:
        return 8.5f;
      // Unreachable for the current constants; a null argument throws NullPointerException at the
      // switch instead of reaching it.
      default:
        return 0.0f;
    }
  }

  /**
   * Example: KUALA_LUMPUR gives 3.139003 here and 101.6868554 from getLongitude.
   */
  public static double getLatitude(MalaysianState state) {
    switch (state) {
      case MALAYSIA:
        return 4.8633452d;
      case JOHOR:
        return 2.0002893d;
      case KEDAH:
        return 5.81074d;
      case KELANTAN:
        return 5.3831441d;
      case KUALA_LUMPUR:
        return 3.139003d;
      case LABUAN:
        return 5.3170871d;
      case MELACCA:
        return 2.2732205d;
      case NEGERI_SEMBILAN:
        return 2.8398229d;
      case PAHANG:
        return 3.619337d;
      case PENANG:
        return 5.3540039d;
      case PERAK:
        return 4.8012042d;
      case PERLIS:
        return 6.4899688d;
      case SABAH:
        return 5.7396191d;
      case SARAWAK:
        return 2.9176939d;
      case SELANGOR:
        return 3.2312963d;
      case TERENGGANU:
        return 4.9224545d;
      default:
        return 0.0d;
    }
  }

  /**
   * Cases line up with getLatitude constant by constant, so one constant's pair comes from
   * matching cases in the two methods.
   */
  public static double getLongitude(MalaysianState state) {
    switch (state) {
      case MALAYSIA:
        return 109.6500184d;
      case JOHOR:
        return 103.4952193d;
      case KEDAH:
        return 100.6611889d;
      case KELANTAN:
        return 102.0034429d;
      case KUALA_LUMPUR:
        return 101.6868554d;
      case LABUAN:
        return 115.21284d;
      case MELACCA:
        return 102.2821323d;
      case NEGERI_SEMBILAN:
        return 102.2021089d;
      case PAHANG:
        return 102.7779638d;
      case PENANG:
        return 100.3628774d;
      case PERAK:
        return 101.0566352d;
      case PERLIS:
        return 100.2437587d;
      case SABAH:
        return 117.3045425d;
      case SARAWAK:
        return 112.608017d;
      case SELANGOR:
        return 101.379106d;
      case TERENGGANU:
        return 102.935723d;
      default:
        return 0.0d;
    }
  }
}
