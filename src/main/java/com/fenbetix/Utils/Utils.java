/*
 * Static helpers shared by the screens: dialogs and toasts, a connectivity check, phone-number
 * normalising, device-contact lookup through the Contacts library, loading the country table into
 * country_list and the Settings arrays, device and folder setup, and the incoming-call ringtone.
 * The contact helpers use Global's context. The ringtone helpers share one static Ringtone, and a
 * start always stops the previous one first.
 */
package com.fenbetix.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenbetix.Database.DB_Countrylist;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.github.tamir7.contacts.PhoneNumber;
import com.github.tamir7.contacts.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Utils {

    /** Countries as maps of Cname, Cprefix (digits) and Cimage (lower-case ISO code, the flag's name). */
    public static ArrayList<HashMap<String, Object>> country_list = new ArrayList<>();
    /**
     * The ringtone now playing, or null. Only startCallRing sets it, and stopCallRing clears it.
     */
    private static Ringtone ringtone;

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only a connected network counts; a network that is still connecting gives false.
        return info != null && info.isConnected();
    }

    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        // Back presses and outside taps cannot dismiss the dialog, so the caller must keep it and
        // close it with hideProgressDialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showOkDialog(String msg, Context context) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", null).show();
    }

    public static void errortoast(Context context) {
        Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
    }

    /** Yes closes every screen of the app; No keeps it open. */
    public static void confirmExitDialog(String msg, final Context context) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finishAffinity();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmaillId(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The digits alone, e.g. "+1 555-123-4567" gives "15551234567". */
    public static String getNormalizedNumber(String number) {
        return number.replaceAll("[^0-9]", "");
    }

    /** The last 9 digits, or all of them when there are fewer. */
    public static String getLast9digitNumber(String number) {
        String digits = getNormalizedNumber(number);
        // Example: "+1 555-123-4567" gives the digits "15551234567", and the last 9 of those are
        // "551234567".
        return digits.length() > 9 ? digits.substring(digits.length() - 9) : digits;
    }

    /** The name of the device contact with this number (matched on the last 9 digits), else the number. */
    public static String getNameDirect(String number) {
        String last9 = getLast9digitNumber(number);
        // When there are no digits at all, such as a text-only caller ID, the input is returned
        // without querying contacts.
        if (last9.isEmpty()) {
            return number;
        }
        Contacts.initialize(Global.getAppContext());
        Query query = Contacts.getQuery();
        // This is a substring match on the stored number. When several contacts match, the first
        // one found supplies the name.
        query.whereContains(Contact.Field.PhoneNumber, last9);
        List<Contact> found = query.find();
        return found.isEmpty() ? number : found.get(0).getDisplayName();
    }

    /** Whether one of the contact's numbers contains the text, as stored or as its digits alone. */
    public static boolean numberContains(Contact contact, String text) {
        for (PhoneNumber phone : contact.getPhoneNumbers()) {
            String number = phone.getNumber();
            // Both forms are tried. For a stored "+1 555-123-4567", the text "5551234" is not in
            // the stored form but is in the digits "15551234567", so it matches.
            if (number != null && (number.contains(text) || getNormalizedNumber(number).contains(text))) {
                return true;
            }
        }
        return false;
    }

    /** Device contacts whose name contains the text (ignoring case) or one of whose numbers contains it. */
    public static List<Contact> getContactSearch(String text) {
        Contacts.initialize(Global.getAppContext());
        String lower = text.toLowerCase();
        List<Contact> result = new ArrayList<>();
        // Every contact is loaded on each call and filtered here. Names are compared in lower
        // case, and numbers with the text as given.
        for (Contact contact : Contacts.getQuery().find()) {
            if (contact.getDisplayName() != null && contact.getDisplayName().toLowerCase().contains(lower)
                    || numberContains(contact, text)) {
                result.add(contact);
            }
        }
        return result;
    }

    /** Fills country_list, Settings.temp ("Name (+prefix)") and Settings.COUNTRY_CODE from the country database. */
    public static void getCountrylist(Context context) {
        DB_Countrylist db = new DB_Countrylist(context);
        // Runs first so the table exists, filled from the asset on first use, before open reads
        // it.
        db.CreateDataBase();
        db.open();
        Cursor cursor = db.getCountries();
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        // The arrays are sized from the row count so a cursor position indexes them directly. With
        // ORDER BY rowid, position i is the i-th data line of the asset.
        String[] names = new String[cursor.getCount()];
        String[] codes = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            String name = DB_Countrylist.GetColumnValue(cursor, "countryname");
            String code = DB_Countrylist.GetColumnValue(cursor, "countrycode");
            String prefix = DB_Countrylist.GetColumnValue(cursor, "countryprefix");
            HashMap<String, Object> country = new HashMap<>();
            country.put("Cname", name);
            country.put("Cprefix", prefix);
            country.put("Cimage", code.toLowerCase());
            list.add(country);
            // For example, France with prefix 33 gives "France (+33)".
            names[cursor.getPosition()] = name + " (+" + prefix + ")";
            codes[cursor.getPosition()] = code;
        }
        cursor.close();
        db.close();
        // The statics are replaced only after the whole read, each by a new object, so a failure
        // midway leaves the previous lists in place.
        country_list = list;
        Settings.temp = names;
        Settings.COUNTRY_CODE = codes;
    }

    public static void getCountrylist1(Context context) {
        getCountrylist(context);
    }

    public static void getDeviceTokenID(Context context) {
        // Stores the device's ANDROID_ID, read from the secure settings, as the token.
        Settings.deviceTokenID = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /** Sets Settings.ImageFolderPath to the app's picture folder (internal files when no storage is mounted). */
    public static void getLoginCredentials(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Settings.ImageFolderPath = (pictures != null ? pictures : context.getFilesDir()).getAbsolutePath();
    }

    /** Rings the default ringtone for an incoming call. */
    public static void startCallRing(Context context) {
        // Stopping first keeps two ringtones from overlapping when calls arrive back to back.
        stopCallRing(context);
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // getRingtone can return null when no ringtone can be resolved, and then nothing plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public static void stopCallRing(Context context) {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }
}
