/*
 * Shared constants: integer codes that pick an information screen, an intent extra key, and
 * SharedPreferences names and keys. The keys cover first-run flags, disclaimer acceptance and four
 * contact name/phone pairs. There is also a profile image file name, a date pattern and the suffix
 * added to reminder descriptions.
 */
package nhs.aldershot.eiip.constants;

public class Constants {

    /**
     * Codes 0 to 3 must stay distinct, since one value picks the information screen.
     */
    public static final int INFORMATION_CARER = 0;
    public static final int INFORMATION_JARGON = 1;
    public static final int INFORMATION_WHERE_TO_GET_HELP = 2;
    public static final int INFORMATION_APP_HELP = 3;
    public static final String INTENT_EXTRA_INFOACTIVITY = "int_extra_info";
    public static final String PREFERENCES_FIRSTRUN_HOME = "firstrun_home_activity";
    public static final String PREFERENCES_FIRSTRUN_SELECTION = "firstrun_selection_activity";
    public static final String PREFERENCES_DISCLAIMER_ACCEPTANCE = "disclaimer_acceptance_activity";
    public static final String PREFERENCES_FIRSTRUN = "prefs_firstrun";
    public static final String PREFERENCES_CONTACTS = "prefs_contacts";
    public static final String PREFERENCES_CONTACTS_NAME_1 = "contact_name_1";
    public static final String PREFERENCES_CONTACTS_NAME_2 = "contact_name_2";
    public static final String PREFERENCES_CONTACTS_NAME_3 = "contact_name_3";
    public static final String PREFERENCES_CONTACTS_NAME_4 = "contact_name_4";
    public static final String PREFERENCES_CONTACTS_PHONE_1 = "contact_phone_1";
    public static final String PREFERENCES_CONTACTS_PHONE_2 = "contact_phone_2";
    public static final String PREFERENCES_CONTACTS_PHONE_3 = "contact_phone_3";
    public static final String PREFERENCES_CONTACTS_PHONE_4 = "contact_phone_4";
    public static final String PROFILE_FILENAME = "profile_picture_file.png";
    /**
     * SimpleDateFormat pattern: two-digit day and month, four-digit year, and 24-hour time.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm";
    /**
     * The leading space and hyphen are part of the suffix, so stripping it also drops the
     * separator.
     */
    public static final String REMINDER_DESC_SUFFIX = " - EIIP Reminder";

}
