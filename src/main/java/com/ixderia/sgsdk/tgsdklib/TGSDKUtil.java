/*
 * Shared helpers for the SDK: gated logging, a GMT seconds timestamp, and a cache folder under the
 * SDK root path with size-based cleanup and plain-text file read and write. It also covers MD5 and
 * SHA1 hex hashing, AES text encryption, map-to-JSON and dp conversion. The cache and logging
 * helpers read rootPath, debugEnv and enableLog from the TGSDK singleton, so that must be set up
 * before they are called. encrypt and decrypt share a key and IV that are derived once from an MD5
 * of the seed and then cached in static fields.
 */
package com.ixderia.sgsdk.tgsdklib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class TGSDKUtil {

    public static void debug(String s) {
        // Logs only when the TGSDK singleton has debugEnv or enableLog set, whereas warning always
        // logs.
        if (TGSDK.getInstance().debugEnv || TGSDK.getInstance().enableLog)
            Log.d("TGSDK", s);
    }

    public static void warning(final String msg) {

        Log.w("TGSDK", "\n"+
                "********  TGSDK Warning!!!  ********\n"+
                "**  " + msg + "\n"+
                "************************************\n");
    }

    public static void postCatchedExceptionToBugly(Throwable throwable) {
    }

    public static long getNowTimestamp() {
        TimeZone tz = TimeZone.getTimeZone("GMT");
        // Returns epoch seconds. The time zone does not change getTimeInMillis, so any zone gives
        // the same value.
        return Calendar.getInstance(tz).getTimeInMillis()/1000;
    }

    public static String hashURL(String s) {
        return TGSDKUtil.MD5(s);
    }

    public static String localCachePath(String subPath) {
        // Builds rootPath/TGSDKCache or rootPath/TGSDKCache/subPath, and both null and empty
        // subPath mean the cache root. Missing folders are created as a side effect, so callers
        // can write there at once.
        File file;
        if (subPath != null && subPath.length() > 0)
            file = new File(TGSDK.getInstance().rootPath + "/TGSDKCache/" + subPath);
        else
            file = new File(TGSDK.getInstance().rootPath + "/TGSDKCache");

        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    public static String localCachePath() {
        return localCachePath(null);
    }

    public static void cleanTGSDKCache() {

        File file = new File(TGSDKUtil.localCachePath());

        if (!file.exists()) return;

        // Sums the sizes of files directly in the cache root only; subfolders are not counted.
        long fileSize = 0;

        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile())
                    fileSize += f.length();
            }
        }

        debug("TGSDK Cache Size : " + String.valueOf(fileSize/1024) + " KB");

        // The default limit is 20 MiB, or 20,971,520 bytes. A CacheSizeLimit config value in bytes
        // replaces it, and an unparsable value keeps the default.
        long sizeLimit = 20 * 1024 * 1024;

        String limitString = TGSDK.getSDKConfig("CacheSizeLimit");
        if (limitString != null && limitString.length() > 0) {
            try {
                sizeLimit = Long.parseLong(limitString);
            } catch (NumberFormatException e) {;}
        }

        if (fileSize >= sizeLimit) {

            // A folder that still holds files is not deleted: empty it first.
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            file.delete();
            // Recreates the cache root so that later writes find it.
            localCachePath();
        }
    }

    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHexString(byte[] data) {

        final int n = data.length;
        // Each byte gives two hex chars, so n << 1 sizes the builder exactly: 16 MD5 bytes give 32
        // chars.
        final StringBuilder ret = new StringBuilder(n << 1);
        for (final byte b : data) {
            // Masking after the shift undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and
            // -6 & 0x0f is 10, which gives 'a'.
            ret.append(HEX_CHARS[(b >> 4) & 0x0f]);
            ret.append(HEX_CHARS[(b & 0x0f)]);
        }
        return ret.toString();
    }

    /**
     * Returns a lowercase 32-char hex digest of the string's bytes in the platform default
     * charset. The result is null only if MD5 is unavailable, and a null source throws.
     */
    public static String MD5(String source) {

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(source.getBytes());
            byte[] res = md.digest();
            return toHexString(res);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Works the same way as MD5 but yields 40 hex chars.
     */
    public static String SHA1(String source) {

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA1");
            md.update(source.getBytes());
            byte[] res = md.digest();
            return toHexString(res);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The key and IV are filled on the first encrypt or decrypt call and then reused, so a seed
     * passed to later calls does not change them.
     */
    private static String aesKey = "";
    private static String aesIv = "";
    private static char[] cryptSeed = {'S', 'E', 'E', 'D', '_', 'P', 'L', 'A', 'C', 'E',
            'H', 'O', 'L', 'D', 'E', 'R'};

    public static String encrypt(String src, String seed) {

        // 用前16位数字作为key，用后16位数字作为iv
        if (TextUtils.isEmpty(aesKey) || TextUtils.isEmpty(aesIv)) {
            // The MD5 hex is 32 ASCII chars, so each 16-char half becomes 16 bytes: an AES-128 key
            // and a 16-byte IV.
            String key = MD5(seed + String.valueOf(cryptSeed));

            aesKey = key.substring(0, 16);
            aesIv = key.substring(16, 32);
        }

        byte[] result;
        try {
            // CFB8 works as a stream mode, so the ciphertext is the same length as the plaintext
            // and no padding is needed.
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            result = cipher.doFinal(src.getBytes());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException
                | InvalidKeyException | BadPaddingException | IllegalBlockSizeException
                | IllegalArgumentException e) {
            e.printStackTrace();
            // Failures return an empty string instead of throwing.
            return "";
        }

        // Base64.DEFAULT wraps lines every 76 chars and adds a trailing newline.
        return Base64.encodeToString(result, Base64.DEFAULT);
    }

    public static String decrypt(String src, String seed) {

        // 用前16位数字作为key，用后16位数字作为iv
        if (TextUtils.isEmpty(aesKey) || TextUtils.isEmpty(aesIv)) {
            String key = MD5(seed + String.valueOf(cryptSeed));

            aesKey = key.substring(0, 16);
            aesIv = key.substring(16, 32);
        }

        byte[] decrypted;
        try {
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // The input must be Base64 of output made with the same cached key, either from
            // encrypt in this process or from the same first seed.
            decrypted = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException
                | InvalidKeyException | BadPaddingException | IllegalBlockSizeException
                | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }

        // Bytes are decoded with the platform default charset, the same one encrypt uses for
        // getBytes.
        return new String(decrypted);
    }

    /**
     * Keys are turned into strings with String.valueOf. Any entry that JSONObject rejects, such as
     * a NaN double, is skipped, and a null map throws.
     */
    public static String mapToJson(Map<?, ?> map) {

        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            try {
                json.put(String.valueOf(entry.getKey()), entry.getValue());
            } catch (JSONException e) {
                continue;
            }
        }
        return json.toString();
    }

    /**
     * Overwrites the named file in the cache root and creates the folder if needed. Errors are
     * printed and swallowed, so callers get no failure signal.
     */
    public static void writeToTGCache(String filename, String data) {

        OutputStream os = null;
        try {
            String path = localCachePath();
            File file = new File(path, filename);
            file.createNewFile();

            os = new FileOutputStream(file);
            os.write(data.getBytes());
            os.flush();

            debug("Write to " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the file's text with every line ending as \n, including one after the last line.
     * Returns null when the file is missing or unreadable.
     */
    public static String readFromTGCache(String filename) {

        BufferedReader reader = null;
        try {
            String path = localCachePath();
            File file = new File(path, filename);

            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new FileReader(file));
            String s;

            while ((s = reader.readLine()) != null) {
                sb.append(s);
                sb.append("\n");
            }

            debug("Read from " + file.getAbsolutePath());

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {

        // Converts using the display density and truncates toward zero: 10 dp at density 2.625 is
        // 26.25 px, returned as 26.
        int res = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()
        );
        return res;
    }
}
