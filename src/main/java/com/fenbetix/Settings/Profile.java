/*
 * Shows the signed-in user's profile and lets the user edit it and pick a new picture. onCreate
 * calls getProfile, which posts the stored credentials, fills the fields from the first record in
 * the reply, saves the "Callthru" value in preferences and notifies an optional CallThrough
 * listener. Tapping the picture opens a dialog that starts the camera or the gallery;
 * onActivityResult compresses the chosen image to JPEG and keeps it as base64 in imageBase64.
 * btnUpdate checks the fields in a fixed order and only then calls UpdateProfileAPI, which posts
 * the fields with that image and restarts the activity so getProfile reloads the saved data.
 */
package com.fenbetix.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenbetix.R;
import com.fenbetix.Utils.Encrypkey;
import com.fenbetix.Utils.Global;
import com.fenbetix.Utils.InternalStorageContentProvider;
import com.fenbetix.Utils.MD5;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Settings;
import com.fenbetix.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Activity {

    private TextView tv_name, balance;
    EditText edit_name, edit_city, edit_state, edit_country, edit_email;
    private ImageView profilePic;
    /**
     * Holds the class's toString value, for example "class com.fenbetix.Settings.Profile", which
     * is used as the log tag.
     */
    String TAG = String.valueOf(getClass());
    public static final int SELECT_PICTURE = 100;
    /**
     * Holds the base64 text of the chosen picture. It stays empty until a picture is picked, and
     * is sent as "profilepic" on update.
     */
    private String imageBase64 = "";
    private String get_photo = "";
    /**
     * Holds the last compressed JPEG bytes, which imageBase64 is built from.
     */
    byte[] ba;

    /**
     * These codes are passed to startActivityForResult, and onActivityResult acts only on the
     * gallery and take-picture codes.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;

    public static final int CAMERA_REQUEST = 1888;
    CallThrough callThrough;

    /**
     * callThrough is set only through this constructor; an instance built with the no-argument
     * constructor keeps it null, so getProfile sends no notification.
     */
    public Profile(CallThrough callThrough) {
        this.callThrough = callThrough;
    }

    /**
     * Target file for a camera capture; it gets a new random name each time forImageInitial runs,
     * which happens in onCreate and again on each choice in the picture dialog.
     */
    private File mFileTemp;

    public Profile() {
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_profile);

        TextView tv_header = (TextView) findViewById(R.id.header_text);
        ImageView imgBack = (ImageView) findViewById(R.id.back_key);

        tv_name = (TextView) findViewById(R.id.edit_phone_id);
        balance = (TextView) findViewById(R.id.edit_balance_usr);
        tv_name = (TextView) findViewById(R.id.edit_phone_id);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_city = (EditText) findViewById(R.id.edit_city);
        edit_state = (EditText) findViewById(R.id.edit_state);
        edit_country = (EditText) findViewById(R.id.edit_country);

        profilePic = (ImageView) findViewById(R.id.pic);
        // Prepared here so mFileTemp is never null, even before the dialog has been used.
        mFileTemp = forImageInitial(Profile.this);

        ScrollView lay_scroll = (ScrollView) findViewById(R.id.lay_scroll);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Utils.isNetworkAvailable(Profile.this)) {
            // An empty value selects the full mode, which shows a progress dialog and fills the
            // views from the reply.
            getProfile(Profile.this, "");
        } else {
            Utils.errortoast(this);
        }

        tv_header.setText("Profile Details");
        imgBack.setVisibility(View.VISIBLE);

        profilePic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                diaLogImage(Profile.this);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }



    /**
     * Posts the stored credentials and reads the first record of "data"; with an empty value it
     * also shows a dialog and fills the views, while with any other value it only stores
     * "Callthru" and notifies the listener.
     */
    public void getProfile(final Context context, final String value) {
        ProgressDialog dialogProgress = null;
        // No dialog is made for a non-empty value, so finalDialogProgress is then null when it is
        // passed to hideProgressDialog.
        if (value.isEmpty()) {
            dialogProgress = Utils.showProgressDialog(context);
        }
        JSONObject jsonOb = new JSONObject();


        try {

            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Preferences.getInstance().getSip_username());
            jsonOb.put("passwd", Preferences.getInstance().getSip_password());
            // only the field names are logged, never the credentials
            Utils.e(TAG, "response----getProfile_API_jsonOb>>>" + jsonOb.names());
        } catch (Exception ex) {
            Utils.e(TAG, "response----getProfile_API_jsonOb_ex>>>" + ex);
        }
        // A final copy is needed because the anonymous listener below cannot capture the
        // reassigned local.
        final ProgressDialog finalDialogProgress = dialogProgress;
        AndroidNetworking.post(Settings.Get_Profile)
                .addJSONObjectBody(jsonOb)
                .setTag("balance_transfer_history-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.e(TAG, "response----getProfile_API>>>" + response.toString());

                        try {
                            String responseText = response.getString("ResponseText");
                            // Only the first object in "data" is read; a reply of "No records
                            // found", or an empty array, leaves the views unchanged.
                            if (!(responseText).equalsIgnoreCase("No records found")) {
                                int length = response.getJSONArray("data").length();
                                if (length > 0) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    // getString returns the text "null" for a JSON null, and the
                                    // replace turns that whole text into an empty string.
                                    final String Firstname = jsonArray.getJSONObject(0).getString("Firstname").replaceAll("^null$", "");
                                    final String Email = jsonArray.getJSONObject(0).getString("Email").replaceAll("^null$", "");
                                    final String City = jsonArray.getJSONObject(0).getString("City").replaceAll("^null$", "");
                                    final String State = jsonArray.getJSONObject(0).getString("State").replaceAll("^null$", "");
                                    final String Country = jsonArray.getJSONObject(0).getString("Country").replaceAll("^null$", "");
                                    final String Credit = jsonArray.getJSONObject(0).getString("Credit").replaceAll("^null$", "");
                                    final String Phone = jsonArray.getJSONObject(0).getString("Phone").replaceAll("^null$", "");
                                    final String ProfilePic = jsonArray.getJSONObject(0).getString("ProfilePic").replaceAll("^null$", "");
                                    final String Thumbnail = jsonArray.getJSONObject(0).getString("Thumbnail").replaceAll("^null$", "");
                                    final String Alpha2Code = jsonArray.getJSONObject(0).getString("Alpha2Code").replaceAll("^null$", "");
                                    final String Callthru = jsonArray.getJSONObject(0).getString("Callthru").replaceAll("^null$", "");
                                    // The value is saved on every reply that has a record, whether
                                    // or not the views are filled.
                                    Preferences.getInstance().setPrefByKey("Callthru", Callthru);
                                    if (callThrough != null) {

                                        // The listener runs on a new thread with a null argument,
                                        // so it runs off the main thread and must not change views
                                        // directly.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callThrough.callThrough(null);

                                            }
                                        }).start();
                                    }


                                    // With a non-empty value, the views are left untouched and
                                    // only the preference and the listener above take effect.
                                    if (value.isEmpty()) {
                                        tv_name.setText(Phone);
                                        edit_name.setText(Firstname);
                                        edit_email.setText(Email);
                                        edit_city.setText(City);
                                        edit_state.setText(State);
                                        edit_country.setText(Country);
                                        // The credit is shown after a leading space.
                                        balance.setText(" " + Credit);

                                        // With no picture URL, the image the layout already has
                                        // stays; otherwise the user icon shows while loading and
                                        // replaces a picture that fails to load.
                                        if (!ProfilePic.equalsIgnoreCase("")) {
                                            Picasso.with(context).load(ProfilePic).placeholder(Global.getAppContext().getResources().getDrawable(R.mipmap.user))
                                                    .error(Global.getAppContext().getResources().getDrawable(R.mipmap.user))
                                                    .into(profilePic);
                                        }
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is hidden after parsing, including when parsing threw a
                        // JSONException.
                        Utils.hideProgressDialog(finalDialogProgress);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Utils.hideProgressDialog(finalDialogProgress);
                        Utils.e(TAG, "response----ANError---getProfile_API>>>" + anError.getErrorBody());
                    }
                });
    }

    ////////////// function for UpdateProfileAPI//////////////////////////
    private void UpdateProfileAPI(final Context context) {
        // Sends the edited fields plus imageBase64, which is empty unless a new picture was picked.
        final ProgressDialog dialogProgress = Utils.showProgressDialog(context);

        // The body repeats the credential fields of getProfile and adds the edited profile fields.
        JSONObject jsonOb = new JSONObject();

        try {

            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Preferences.getInstance().getSip_username());
            jsonOb.put("passwd", Preferences.getInstance().getSip_password());
            // The texts are sent exactly as typed; btnUpdate has already checked that each one is
            // non-empty.
            jsonOb.put("firstname", edit_name.getText().toString());
            jsonOb.put("email", edit_email.getText().toString());
            jsonOb.put("city", edit_city.getText().toString());
            jsonOb.put("state", edit_state.getText().toString());
            jsonOb.put("country", edit_country.getText().toString());
            jsonOb.put("profilepic", imageBase64);
            // only the field names are logged, never the credentials
            Utils.e(TAG, "response----UpdateProfileAPI_API_jsonOb>>>" + jsonOb.names());
        } catch (Exception ex) {
            Utils.e(TAG, "response----UpdateProfileAPI_API_jsonOb_ex>>>" + ex);
        }

        AndroidNetworking.post(Settings.Update_Profile)
                .addJSONObjectBody(jsonOb)
                .setTag("balance_transfer_history-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.e(TAG, "response----UpdateProfileAPI_API>>>" + response.toString());

                        try {
                            String responseText = response.getString("ResponseText");
                            // Any ResponseText other than "No records found" is shown as a toast
                            // exactly as it arrived.
                            if (!(responseText).equalsIgnoreCase("No records found")) {
                                Toast.makeText(context, "" + response.getString("ResponseText"), Toast.LENGTH_SHORT).show();

                                int length = response.getJSONArray("data").length();
                                if (length > 0) {
                                    // Finishing and starting the same Intent runs onCreate again,
                                    // so getProfile reloads the saved fields and picture, and the
                                    // new instance starts with an empty imageBase64.
                                    final Intent intent = getIntent();
                                    finish();
                                    startActivity(intent);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.hideProgressDialog(dialogProgress);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Utils.hideProgressDialog(dialogProgress);
                        Utils.e(TAG, "response----ANError---UpdateProfileAPI_API>>>" + anError.getErrorBody());
                    }
                });
    }


    /**
     * Offers camera or gallery; each choice first makes a fresh mFileTemp, then starts the
     * matching picker, whose result arrives in onActivityResult.
     */
    public void diaLogImage(final Context ctx) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ctx);
        builder.setTitle("Select From:");
        builder.setPositiveButton("CAMERA",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        try {
                            mFileTemp = forImageInitial(Profile.this);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                m.invoke(null);
                                takePicture();
                            } else {
                                takePicture();
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            Log.e("Gallery", "gallery>>>>>" + e.toString());

                        }

                    }
                });

        builder.setNegativeButton("GALLERY",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mFileTemp = forImageInitial(Profile.this);
                        openGallery();
                        dialog.dismiss();
                    }


                });

        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons exist only after show(); only the negative one is checked for null before
        // both are recolored.
        Button nbutton = dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
        Button pbutton = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        if (nbutton != null) {
            nbutton.setTextColor(Color.parseColor("#009688"));
            pbutton.setTextColor(Color.parseColor("#009688"));
        }
    }

    /**
     * Uses mFileTemp when external storage is mounted, otherwise the internal content provider
     * Uri. onActivityResult reads the bitmap from the "data" extra, or from this file when there is
     * none.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            // Asks the camera app to also return the bitmap in the result's "data" extra.
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            // When no app can take a picture, the error is only logged and nothing else happens.
            Utils.e("dfddf", "cannot take picture>>" + e);
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so 2500 bytes are written as 1024, 1024
     * and 452; it closes neither stream.
     */
    public final static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        byte[] buffer = new byte[1024];
        for (int n = 0; (n = is.read(buffer)) != -1; ) {
            os.write(buffer, 0, n);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.e("localFile--", "localFile------0--activity-" + resultCode + "<<>>" + data + "<<>>" + requestCode);
        // Only a cancelled result returns early; any other result code goes on to read the result.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        Bitmap photo = null;
        // Request codes other than the two handled below have no effect.
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                // With no Uri in the result, nothing is decoded and the picture stays as it was.
                Uri uri = data.getData();
                String path;
                if (uri != null) {
                    path = getPathFromURI(uri);
                    try {
                        photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Gallery images are compressed at JPEG quality 40, while camera images
                        // use quality 100.
                        photo.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                        ba = stream.toByteArray();
                        // Base64.DEFAULT inserts a line break every 76 output characters, and
                        // those breaks are part of the text sent as "profilepic".
                        imageBase64 = Base64.encodeToString(ba, Base64.DEFAULT);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Utils.e("ddddddd", "dddddddd___base64_select>>" + imageBase64);
                    profilePic.setImageBitmap(photo);

                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // A camera app that writes the photo to the output file may send no thumbnail.
                Bitmap getBitmap = data != null && data.hasExtra("data") ? (Bitmap) data.getExtras().get("data")
                        : BitmapFactory.decodeFile(mFileTemp.getPath());

                Utils.e("ddddddd", "dddddddd___base64_CAMERA_REQUEST>>");

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the most detail, so this JPEG is larger than one from the
                // gallery path.
                getBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                ba = stream.toByteArray();
                imageBase64 = Base64.encodeToString(ba, Base64.DEFAULT);
                Utils.e("ddddddd", "dddddddd___base64_CAMERA_REQUEST>>" + imageBase64);
                profilePic.setImageBitmap(getBitmap);
                break;
        }
    }

    /**
     * Returns the DATA column of the first row, or null when there is no cursor, row or column.
     */
    private String getPathFromURI(Uri contentUri) {
        // Only the DATA column is requested, so the cursor has at most that one column.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

        String path = null;
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0) {
                path = cursor.getString(column_index);
            }
        }
        // Once a cursor is opened it is closed, whether or not a row or column was found.
        cursor.close();

        return path;
    }

    /**
     * Builds a new temporary image File with a random name; it does not create the file on disk.
     */
    public static final File forImageInitial(Context context) {
        if (context == null) {
            // A null context falls back to the application context, so the internal-storage branch
            // below still has a files directory to use.
            context = Global.getAppContext();
        }
        Utils.getLoginCredentials(context);
        File imgFolder = new File(Settings.ImageFolderPath);

        if (!imgFolder.exists()) {
            // mkdirs also creates any missing parent folders; its result is not checked.
            imgFolder.mkdirs();
        }

        // The name is kept in a static field and overwritten on every call, so earlier File
        // objects still point to their older names.
        Settings.TEMP_PHOTO_FILE_NAME = MD5.MD5Hash(Encrypkey.generateRandom(12)) + ".png";

        File imageFile = null;
        String externalStorageState = Environment.getExternalStorageState();
        // External storage is used when mounted; otherwise the file goes in a "Kolko" subfolder of
        // the app's files directory.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            imageFile = new File(Settings.ImageFolderPath, Settings.TEMP_PHOTO_FILE_NAME);
        } else {
            imageFile = new File(context.getFilesDir() + File.separator + "Kolko" + File.separator, Settings.TEMP_PHOTO_FILE_NAME);
        }

        return imageFile;
    }

    /**
     * Receives a JSONArray; getProfile always passes null, from a background thread.
     */
    public interface CallThrough {
        public void callThrough(JSONArray jsonArray);
    }

    /**
     * Reads the five fields and shows the first failing check as a dialog; the update is sent only
     * when every check passes.
     */
    public void btnUpdate(View view) {
        String String_name = edit_name.getText().toString();
        String String_email = edit_email.getText().toString();
        String String_city = edit_city.getText().toString();
        String String_state = edit_state.getText().toString();
        String String_Country = edit_country.getText().toString();

        if (String_name.length() == 0) {
            Utils.showOkDialog("Please enter name", Profile.this);
        } else if (!Utils.isValidEmaillId(String_email) && String_email.length() > 0) {
            Utils.showOkDialog("Please enter a valid email", Profile.this);
        } else if (String_email.length() == 0) {
            Utils.showOkDialog("Please enter email", Profile.this);
        } else if (String_city.length() == 0) {
            Utils.showOkDialog("Please enter city", Profile.this);
        } else if (String_state.length() == 0) {
            Utils.showOkDialog("Please enter state", Profile.this);
        } else if (String_Country.length() == 0) {
            Utils.showOkDialog("Please enter country", Profile.this);
        } else {

            // Reached only when name, email, city, state and country are all non-empty and the
            // email has passed the validity check.
            UpdateProfileAPI(Profile.this);
        }
    }
}
