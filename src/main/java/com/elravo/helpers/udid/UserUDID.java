/*
 * Keeps one user UDID in a static field, either set directly or loaded from the d2d_custom_udid
 * entry of a private JSON file. saveCustomUdid writes the current field value back to that file.
 * getUserUDID reads the file only while the field is null.
 */
package com.elravo.helpers.udid;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class UserUDID {
    private static String UserUDID = null;
    private static final String ParamCustomUDID = "d2d_custom_udid";
    private static final String FileUDIDs = "d2d_udids";

    public static void setUserUDID(String pUserUDID) {
        UserUDID = pUserUDID;
    }

    public static String getUserUDID(Context context) {
        if (UserUDID == null) {
            StringBuilder fileContent = new StringBuilder("");
            try {
                // A missing file returns an empty string without caching, so the next call tries
                // the file again.
                FileInputStream fis = context.openFileInput(FileUDIDs);
                try (fis) {
                    int ch;
                    while ((ch = fis.read()) != -1) {
                        fileContent.append((char) ch);
                    }
                } catch (IOException e) {
                    Log.e("MelneNor", "", e);
                }
            } catch (FileNotFoundException e) {
                return "";
            }
            try {
                JSONObject jsonObject = new JSONObject(fileContent.toString());
                // An absent key gives an empty string, while a parse failure leaves the field null
                // and returns null.
                UserUDID = jsonObject.optString(ParamCustomUDID, "");
            } catch (Exception e) {
                Log.e("MelneNor", "", e);
            }
        }
        return UserUDID;
    }

    public static void saveCustomUdid(Context context) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Builds text such as {d2d_custom_udid: "abc"}; org.json accepts the unquoted key when
            // getUserUDID parses it.
            stringBuilder.append("{").append(ParamCustomUDID).append(": \"").append(UserUDID).append("\"}");
            // MODE_PRIVATE replaces any earlier file content.
            FileOutputStream fos = context.openFileOutput(FileUDIDs, Context.MODE_PRIVATE);
            try {
                fos.write(stringBuilder.toString().getBytes());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
