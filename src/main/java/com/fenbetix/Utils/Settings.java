package com.fenbetix.Utils;

/**
 * App-wide settings: the API addresses and the values the screens share.
 */
public class Settings {

    public static String BASE_URL = "http://localhost:8089/api/";
    public static String URL_Register = BASE_URL + "register";
    public static String getDomainAPI = BASE_URL + "domain";
    public static String Contact_API = BASE_URL + "contacts";
    public static String Dialer_getContactRates = BASE_URL + "rate";
    public static String CallHistory_API = BASE_URL + "callhistory";
    public static String Country_rates = BASE_URL + "rates";
    public static String Get_Profile = BASE_URL + "profile";
    public static String Update_Profile = BASE_URL + "profile/update";
    public static String VoucherAPI = BASE_URL + "voucher";
    public static String History_number = BASE_URL + "refillhistory";
    public static String Transfer_Credits = BASE_URL + "transfer";
    public static String TransferCredit_histroy = BASE_URL + "transferhistory";

    // Selected country: prefix with "+", name, and the parts of a "Name (+prefix)" entry.
    public static String PREFIX = "";
    public static String C_name = "";
    public static String COUNTRY = "";
    public static String COUNTRY_FULL_NAME = "";
    public static String Country_prefix = "";
    public static String NumberWithPrefix = "";
    public static String PREFIX_PHONE = "";
    // Filled by Utils.getCountrylist: "Name (+prefix)" entries and their ISO codes, index-aligned.
    public static String[] temp;
    public static String[] COUNTRY_CODE;

    public static String NETWORK_TYPE = "";
    public static String Registered = "";
    public static String DEFAULT_SERVER_ADDRIP = "";
    public static String deviceTokenID = "";
    public static String ImageFolderPath = "";
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo.png";
}
