/*
 * Holds locale details for the whole process in static fields. detectLocale fills languageCode and
 * countryCode from the default locale's string form, and initFormats builds three NumberFormat
 * instances for the default locale. The country checks all read countryCode, so detectLocale must
 * run before any of them, and the formats stay null until initFormats runs. There is no instance
 * state: every member is static and shared by all callers.
 */
package elderix.talk.guide.locale;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class LocaleInfo
{
  /**
   * Two-letter language code taken from the default locale.
   */
  public static String languageCode;
  /**
   * These stay null until initFormats runs. After that, decimalFormat always shows exactly two
   * fraction digits and percentFormat shows at most one.
   */
  public static NumberFormat decimalFormat, percentFormat, numberFormat;
  /**
   * Null before detectLocale runs. detectLocale sets it to the last two characters of the locale
   * string, or to US when that string is shorter than five characters.
   */
  public static String countryCode;
  /**
   * Compares countryCode against a fixed list of two-letter codes, ignoring case, so "de" and "DE"
   * both return true and a code not in the list, such as "CA", returns false. countryCode must be
   * set first, or the first comparison throws.
   */
  public static final boolean isCommaDecimalCountry()
  {
    return (countryCode.equalsIgnoreCase("AD") || countryCode.equalsIgnoreCase("AR") || countryCode.equalsIgnoreCase("AS")
        || countryCode.equalsIgnoreCase("AT") || countryCode.equalsIgnoreCase("AU") || countryCode.equalsIgnoreCase("BD")
        || countryCode.equalsIgnoreCase("BE") || countryCode.equalsIgnoreCase("BG") || countryCode.equalsIgnoreCase("BR")
        || countryCode.equalsIgnoreCase("CZ") || countryCode.equalsIgnoreCase("DE") || countryCode.equalsIgnoreCase("DK")
        || countryCode.equalsIgnoreCase("DO") || countryCode.equalsIgnoreCase("ES") || countryCode.equalsIgnoreCase("FI")
        || countryCode.equalsIgnoreCase("FO") || countryCode.equalsIgnoreCase("FR") || countryCode.equalsIgnoreCase("GB")
        || countryCode.equalsIgnoreCase("GF") || countryCode.equalsIgnoreCase("GG") || countryCode.equalsIgnoreCase("GL")
        || countryCode.equalsIgnoreCase("GP") || countryCode.equalsIgnoreCase("GR") || countryCode.equalsIgnoreCase("GT")
        || countryCode.equalsIgnoreCase("GU") || countryCode.equalsIgnoreCase("GY") || countryCode.equalsIgnoreCase("HR")
        || countryCode.equalsIgnoreCase("HU") || countryCode.equalsIgnoreCase("IM") || countryCode.equalsIgnoreCase("IN")
        || countryCode.equalsIgnoreCase("IS") || countryCode.equalsIgnoreCase("IT") || countryCode.equalsIgnoreCase("JE")
        || countryCode.equalsIgnoreCase("JP") || countryCode.equalsIgnoreCase("LI") || countryCode.equalsIgnoreCase("LK")
        || countryCode.equalsIgnoreCase("LT") || countryCode.equalsIgnoreCase("LU") || countryCode.equalsIgnoreCase("MC")
        || countryCode.equalsIgnoreCase("MD") || countryCode.equalsIgnoreCase("MH") || countryCode.equalsIgnoreCase("MK")
        || countryCode.equalsIgnoreCase("MP") || countryCode.equalsIgnoreCase("MQ") || countryCode.equalsIgnoreCase("MX")
        || countryCode.equalsIgnoreCase("MY") || countryCode.equalsIgnoreCase("NL") || countryCode.equalsIgnoreCase("NO")
        || countryCode.equalsIgnoreCase("NZ") || countryCode.equalsIgnoreCase("PH") || countryCode.equalsIgnoreCase("PK")
        || countryCode.equalsIgnoreCase("PL") || countryCode.equalsIgnoreCase("PM") || countryCode.equalsIgnoreCase("PR")
        || countryCode.equalsIgnoreCase("PT") || countryCode.equalsIgnoreCase("RE") || countryCode.equalsIgnoreCase("RU")
        || countryCode.equalsIgnoreCase("SE") || countryCode.equalsIgnoreCase("SI") || countryCode.equalsIgnoreCase("SK")
        || countryCode.equalsIgnoreCase("SM") || countryCode.equalsIgnoreCase("TH") || countryCode.equalsIgnoreCase("TR")
        || countryCode.equalsIgnoreCase("US") || countryCode.equalsIgnoreCase("VA") || countryCode.equalsIgnoreCase("VI")
        || countryCode.equalsIgnoreCase("YT") || countryCode.equalsIgnoreCase("ZA"));
  }
  /**
   * Reads the language and country codes from the default locale.
   */
  public static final void detectLocale()
  {
    // Locale.toString joins language and country with an underscore, so en_US gives the language
    // "en" and the country "US".
    String localeCode = Locale.getDefault().toString();
    // A string shorter than five characters, such as a bare "en", carries no country. The country
    // falls back to US, but the language is still read below.
    if (localeCode == null || localeCode.length() < 5)
    {
      Log.e("fanapp", "deduceStuffBasedOnLocale could not deduce country or handset language - " + localeCode);
      countryCode = "US";
    }
    // The first two characters are taken as the language, so en_US yields "en".
    languageCode = localeCode.substring(0, 2);
    // get the country code using the last 2 characters
    if (localeCode.length() >= 5)
      countryCode = localeCode.substring(localeCode.length() - 2, localeCode.length());
  }
  /**
   * Reads Locale.getDefault at call time, so the formats follow the locale current when this runs,
   * not later changes.
   */
  public static final void initFormats()
  {
    // Initialize the number formats for the default locale
    numberFormat = NumberFormat.getInstance(Locale.getDefault());
    percentFormat = DecimalFormat.getPercentInstance(Locale.getDefault());
    decimalFormat = DecimalFormat.getNumberInstance(Locale.getDefault());
    // A percent format multiplies by 100, and at most one decimal is kept, so 0.1234 formats as
    // 12.3% in an English locale.
    percentFormat.setMinimumFractionDigits(0);
    percentFormat.setMaximumFractionDigits(1);
    // Fixing both bounds at two means 3.1 shows as 3.10 and 3.14159 shows as 3.14.
    decimalFormat.setMinimumFractionDigits(2);
    decimalFormat.setMaximumFractionDigits(2);
  }
  public static final boolean isUnitedStates()
  {
    // The comparison ignores case, so "us" also matches.
    return countryCode.equalsIgnoreCase("US");
  }
  public static final boolean isChineseRegion()
  {
    // Returns true only when countryCode contains HK, TW or MO and contains none of CN, SG or SY.
    // The test is a substring match, so "HK" gives true and "CN" gives false.
    return !(countryCode.contains("CN") || countryCode.contains("SG") || countryCode.contains("SY")) && (countryCode.contains("HK") || countryCode.contains("TW")
        || countryCode.contains("MO"));
  }
}
