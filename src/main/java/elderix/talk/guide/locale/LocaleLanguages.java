/*
 * Maps human languages to small integer indexes and to two-letter ISO 639 codes, and passes
 * strings through a shared translator. getLanguageIndex walks the indexes upward from 0, asks
 * getLanguageCode for each code, and returns the first index whose code appears in the default
 * locale's string form. translate creates the StringTranslator on its first non-null input and
 * reuses it for every later call.
 */
package elderix.talk.guide.locale;

import com.textlocale.translation.core.StringTranslator;

import java.util.Locale;

public final class LocaleLanguages
{
  /**
   * The indexes run from 0 to 35 with no gaps. The loop bound of 36 in getLanguageIndex and the
   * switch in getLanguageCode both depend on that range.
   */
  public static final int LANGUAGE_ENGLISH = 0;
  public static final int LANGUAGE_FRENCH = 1;
  public static final int LANGUAGE_ITALIAN = 2;
  public static final int LANGUAGE_GERMAN = 3;
  public static final int LANGUAGE_SPANISH = 4;
  public static final int LANGUAGE_DUTCH = 5;
  public static final int LANGUAGE_PORTUGUESE = 6;
  public static final int LANGUAGE_POLISH = 7;
  public static final int LANGUAGE_KOREAN = 8;
  public static final int LANGUAGE_JAPANESE = 9;
  public static final int LANGUAGE_CHINESE = 10;
  public static final int LANGUAGE_RUSSIAN = 11;
  public static final int LANGUAGE_ARABIC = 12;
  public static final int LANGUAGE_BULGARIAN = 13;
  public static final int LANGUAGE_CATALAN = 14;
  public static final int LANGUAGE_CZECH = 15;
  public static final int LANGUAGE_DANISH = 16;
  public static final int LANGUAGE_BASQUE = 17;
  public static final int LANGUAGE_FARSI = 18;
  public static final int LANGUAGE_CROATIAN = 19;
  public static final int LANGUAGE_INDONESIAN = 20;
  public static final int LANGUAGE_HEBREW = 21;
  public static final int LANGUAGE_LITHUANIAN = 22;
  public static final int LANGUAGE_HUNGARIAN = 23;
  public static final int LANGUAGE_MALAY = 24;
  public static final int LANGUAGE_NORWEGIAN = 25;
  public static final int LANGUAGE_ROMANIAN = 26;
  public static final int LANGUAGE_SLOVAK = 27;
  public static final int LANGUAGE_SLOVENIAN = 28;
  public static final int LANGUAGE_SERBIAN = 29;
  public static final int LANGUAGE_FINNISH = 30;
  public static final int LANGUAGE_SWEDISH = 31;
  public static final int LANGUAGE_TURKISH = 32;
  public static final int LANGUAGE_UKRAINIAN = 33;
  public static final int LANGUAGE_VIETNAMESE = 34;
  public static final int LANGUAGE_VOLAPUK = 35;
  /**
   * Null until translate first needs it. After that, the same instance is shared by every later
   * call.
   */
  public static StringTranslator translator = null;
  
  
  /**
   * returns an int representing the human language that corresponds to the phone's locale
   */
  public static final int getLanguageIndex()
  {
    // Locale.toString yields a form such as fr_FR, and each language code is searched for in it as
    // a substring.
    String localeLanguage = Locale.getDefault().toString();
    // Indexes are tried from 0 upward and the first code found wins, so a string that contains two
    // codes returns the lower index.
    for (int i = 0; i < 36; i++) 
      {
        // For de_CH, the codes en, fr and it are not found, then de is found, so 3 is returned.
        if (localeLanguage.contains(getLanguageCode(i))) 
          {
            return i;
          }
      }
    // When no code appears in the string, English (index 0) is the result.
    return 0;
  }
  
  
  
  /**
   * Returns the ISO 639 language code for the human language corresponding to 'languageIndex'
   */
  public static String getLanguageCode(int languageIndex)
  {
    // The code starts as en, so any index outside 0 to 35 falls through to the default branch and
    // returns en; for example, getLanguageCode(99) gives "en".
    String code = "en";
    switch(languageIndex)
    {
      case LocaleLanguages.LANGUAGE_ENGLISH:
        code = "en";
        break;
      case LocaleLanguages.LANGUAGE_FRENCH:
        code = "fr";
        break;
      case LocaleLanguages.LANGUAGE_ITALIAN:
        code = "it";
        break;
      case LocaleLanguages.LANGUAGE_GERMAN:
        code = "de";
        break;
      case LocaleLanguages.LANGUAGE_SPANISH:
        code = "es";
        break;
      case LocaleLanguages.LANGUAGE_DUTCH:
        code = "nl";
        break;
      case LocaleLanguages.LANGUAGE_PORTUGUESE:
        code = "pt";
        break;
      case LocaleLanguages.LANGUAGE_POLISH:
        code = "pl";
        break;
      case LocaleLanguages.LANGUAGE_KOREAN:
        code = "ko";
        break;
      case LocaleLanguages.LANGUAGE_JAPANESE:
        code = "ja";
        break;
      case LocaleLanguages.LANGUAGE_CHINESE:
        code = "zh";
        break;
      case LocaleLanguages.LANGUAGE_RUSSIAN:
        code = "ru";
        break;
      case LocaleLanguages.LANGUAGE_ARABIC:
        code = "ar";
        break;
      case LocaleLanguages.LANGUAGE_BULGARIAN:
        code = "bg";
        break;
      case LocaleLanguages.LANGUAGE_CATALAN:
        code = "ca";
        break;
      case LocaleLanguages.LANGUAGE_CZECH:
        code = "cs";
        break;
      case LocaleLanguages.LANGUAGE_DANISH:
        code = "da";
        break;
      case LocaleLanguages.LANGUAGE_BASQUE:
        code = "eu";
        break;
      case LocaleLanguages.LANGUAGE_FARSI:
        code = "fa";
        break;
      case LocaleLanguages.LANGUAGE_CROATIAN:
        code = "hr";
        break;
      case LocaleLanguages.LANGUAGE_INDONESIAN:
        code = "id";
        break;
      case LocaleLanguages.LANGUAGE_HEBREW:
        code = "he";
        break;
      case LocaleLanguages.LANGUAGE_LITHUANIAN:
        code = "lt";
        break;
      case LocaleLanguages.LANGUAGE_HUNGARIAN:
        code = "hu";
        break;
      case LocaleLanguages.LANGUAGE_MALAY:
        code = "ms";
        break;
      case LocaleLanguages.LANGUAGE_NORWEGIAN:
        code = "no";
        break;
      case LocaleLanguages.LANGUAGE_ROMANIAN:
        code = "ro";
        break;
      case LocaleLanguages.LANGUAGE_SLOVAK:
        code = "sk";
        break;
      case LocaleLanguages.LANGUAGE_SLOVENIAN:
        code = "sl";
        break;
      case LocaleLanguages.LANGUAGE_SERBIAN:
        code = "sr";
        break;
      case LocaleLanguages.LANGUAGE_FINNISH:
        code = "fi";
        break;
      case LocaleLanguages.LANGUAGE_SWEDISH:
        code = "sv";
        break;
      case LocaleLanguages.LANGUAGE_TURKISH:
        code = "tr";
        break;
      case LocaleLanguages.LANGUAGE_UKRAINIAN:
        code = "uk";
        break;
      case LocaleLanguages.LANGUAGE_VIETNAMESE:
        code = "vi";
        break;
      case LocaleLanguages.LANGUAGE_VOLAPUK:
        code = "vo";
        break;
      default:
        break;
    }
    return code;
  }
  
  
  
  public static String translate(String input)
  {
    // A null input returns null without touching the translator, so null input never causes the
    // translator to be created.
    if (input == null)
      return null;
    else
     {
      // The translator is created only here, on the first non-null input.
      if (translator == null)
        translator = StringTranslator.getInstance();
      // The result is whatever the shared translator returns for the input.
      return translator.translate(input);
     }
  }
  
  
}
