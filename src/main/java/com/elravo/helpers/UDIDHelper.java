/*
 * Derives device identifiers from several sources: the Wi‑Fi MAC, ANDROID_ID, the telephony device
 * ID, the ro.serialno property and a UUID kept in a private file. getCustomUDID first reads that
 * file locally. If it is absent, it searches the same relative path inside every installed app's
 * data directory, and failing that it creates a random UUID; it then saves the result locally.
 * getGeneratedUDID joins ANDROID_ID, device ID and serial and hashes them to lowercase hex SHA-1.
 * It caches each part and the hash in static fields for the life of the process. Each source
 * catches its failures and returns a fallback instead of throwing.
 */
package com.elravo.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elravo.gistat2.log.CustomLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

public class UDIDHelper {
    public static final String TAG = UDIDHelper.class.getSimpleName();

    /**
     * Returned by getMac when the connection info has no MAC or any step throws, so callers get a
     * non-null string.
     */
    private static final String DEFAULT_MAC = "00:00:00:00:00:02";
    /**
     * Filled lazily by getGeneratedUDID and never reset, so the generated hash stays fixed for the
     * life of the process.
     */
    private static String CURRENT_HASH = null;
    private static String SERIALNO = null;
    private static String UDID = null;
    private static String IMEI = null;

    public static String getMac(Context context) {
        String mac;
        try {
            // A null service or connection info throws into the catch and yields DEFAULT_MAC.
            WifiManager wifiMan = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            if (wifiInf.getMacAddress() != null) {
                mac = wifiInf.getMacAddress();
            } else {
                mac = DEFAULT_MAC;
            }
        } catch (Exception e) {
            mac = DEFAULT_MAC;
            e.printStackTrace();
        }
        return mac;
    }

    public static String getHashCustomUDID_Mac(Context context){
        // The two digests are joined by an underscore, MAC first; calling this may create and save
        // a custom UDID as a side effect.
        return String.format("%s_%s", CommonHelper.getSha1(getMac(context)), CommonHelper.getSha1(getCustomUDID(context)));
    }

    public static String getSystemUDID(Context context) {
        // Reads the ANDROID_ID key through the Settings.System table, while getAndroidID reads it
        // through Settings.Secure and maps failures to an empty string.
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static final String STORE_FOR_UDID = "store_for_udid";

    /**
     * Lookup order is the private local file, then the same path in other apps' data directories,
     * then a fresh random UUID.
     */
    public static String getCustomUDID(Context context) {
        String udid = loadUDIDLocally(context, STORE_FOR_UDID);
        CustomLog.i(TAG, "local udid is " + udid);
        if (udid == null) {
            udid = findUDIDInOtherApps(context, STORE_FOR_UDID);
            CustomLog.i(TAG, "udid from other apps is " + udid);
            if (udid == null) {
                udid = UUID.randomUUID().toString();
                CustomLog.i(TAG, "new random udid is " + udid);
            }
            // Reached only when nothing was read locally, so a value found in another app or newly
            // generated is saved under STORE_FOR_UDID.
            IOHelper.saveString(context, STORE_FOR_UDID, udid);
        }
        return udid;
    }

    private static String loadUDIDLocally(Context context, final String fileName) {
        File currentAppFile = context.getFileStreamPath(fileName);
        // A missing file gives null, which sends getCustomUDID on to the other sources.
        return currentAppFile.exists() ? IOHelper.loadString(currentAppFile) : null;
    }

    /**
     * simply try all possible paths to file, to find this file in other application
     */
    private static String findUDIDInOtherApps(Context context, final String fileName) {
        // Starts as this app's own file; the finally block reads whatever file this variable
        // points to when the method leaves.
        File currentAppFile = context.getFileStreamPath(fileName);
        try {
            ApplicationInfo myInfo = null;
            PackageManager packageManager = context.getPackageManager();
            try {
                myInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String localFullPath = currentAppFile.getCanonicalPath();
            // If the app info could not be read, or the file does not lie under dataDir, no search
            // is made and only the local file is checked.
            if (null != myInfo && localFullPath.startsWith(myInfo.dataDir)) {

                // Example: dataDir /data/data/x and path /data/data/x/files/store_for_udid give
                // /files/store_for_udid, which is then joined to each app's dataDir.
                String independPathPart = localFullPath.substring(myInfo.dataDir.length());

                List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
                // The first installed app whose data directory holds the file wins, and the
                // installed list may include this app itself.
                for (ApplicationInfo ai : apps) {
                    File otherAppFile = new File(ai.dataDir, independPathPart);
                    if (otherAppFile.exists()) {
                        currentAppFile = otherAppFile;
                        return null;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // the file found (or the local one, if it exists) overrides any result above
            if (currentAppFile.exists()) {
                return IOHelper.loadString(currentAppFile);
            }
        }
        return null;
    }

    public static String getGeneratedUDID(Context context) {
        // Each part is fetched once; the empty-string fallbacks are non-null, so a failed lookup
        // is cached too and not retried.
        if (CURRENT_HASH == null) {
            if (UDID == null) {
                UDID = getAndroidID(context);
            }
            if (IMEI == null) {
                IMEI = getImei(context);
            }
            if (SERIALNO == null) {
                SERIALNO = getSerialNo();
            }
            // Example: parts "a", "" and "s" hash the string "as"; if the digest fails, the empty
            // result is cached all the same.
            CURRENT_HASH = getSHA1String(UDID + IMEI + SERIALNO);
        }
        return CURRENT_HASH;
    }

    private static String getHEXString(byte[] aInput) {
        StringBuilder buf = new StringBuilder();

        // Each byte becomes two lowercase hex digits, high nibble first, so a 20-byte SHA-1 digest
        // yields 40 characters.
        for (int i = 0; i < aInput.length; ++i) {
            int two_halfs = 0;
            // The byte is sign-extended before the shift and the mask keeps only the high nibble:
            // byte 0xA3 gives 0xA here, then 0x3 on the second pass.
            int halfbyte = (aInput[i] >>> 4) & 0x0F;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = aInput[i] & 0x0F;
            } while (two_halfs++ < 1);
        }

        return buf.toString();
    }

    private static String getSHA1String(String uid) {
        String result = "";

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes one byte per character, so uid.length() equals the number of
            // bytes hashed.
            md.update(uid.getBytes("iso-8859-1"), 0, uid.length());
            byte[] sha1hash = md.digest();
            result = getHEXString(sha1hash);
        } catch (Exception e) {
        }
        // Any failure leaves the result empty rather than throwing.
        return result;
    }

    /**
     * Returns the serial number of device in string format. Returns empty string in case of exception.
     *
     * @return The serial number of device.
     */
    private static String getSerialNo() {
        String serialno = "";

        try {
            // Runs the getprop tool and reads its standard output.
            Process process = Runtime.getRuntime().exec("/system/bin/getprop ro.serialno");
            DataInputStream osRes = new DataInputStream(process.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(osRes));
            try {
                String line;
                while (true) {
                    line = reader.readLine();
                    if (line == null && reader.read() == -1) {
                        break;
                    }
                    // Output lines are joined without separators; a command that prints nothing
                    // leaves the empty string.
                    serialno += line;
                }
            } finally {
                // Closing the reader and destroying the process happen even when reading throws.
                reader.close();
                process.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialno;
    }

    private static String getAndroidID(Context context) {
        String android_id;
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id == null) {
                android_id = "";
            }
        } catch (Exception e) {
            android_id = "";
        }
        return android_id;
    }

    private static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or a denied phone-state permission throws into the
            // catch, giving an empty string.
            if (telephonyManager.getDeviceId() != null) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }

}
