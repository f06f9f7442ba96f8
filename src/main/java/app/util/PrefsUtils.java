package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import app.UserInfo;

/**
 * @file PrefsUtils.java
 * @brief SharedPreferences Helper class
 */

public class PrefsUtils {
    /**
     * init() or getPrefs() must run before any other method here, because they all use this field
     * directly.
     */
    public static SharedPreferences prefs;
    public static final String KEY_USERNAME = "username";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_ENGLISH_USER_NAME = "english_userName";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_PROFESSION = "profession";
    public static final String KEY_UID = "uid";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_RTM_TOKEN = "rtmtoken";
    public static final String KEY_IS_FIRST_APP = "isFirstApp";

    /**
     * Shared preferences getter, created on first use
     * @param context Context of the device
     */
    public static SharedPreferences getPrefs(Context context) {
        // Created only once. Contexts passed on later calls are ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences("sp_data", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Initialization
     * @param context Context of the device
     */
    public static void init(Context context) {
        getPrefs(context);
    }

    /**
     * String getter
     * @param key Key of the data
     * @param defaultValue Optional default value
     */
    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
    /**
     * String setter
     * @param key Key of the data
     * @param value Value of the data
     */
    public static void putString(String key, String value) {
        // commit() writes synchronously, so the caller blocks until the value is stored. Every
        // setter here does the same.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Boolean getter
     * @param key Key of the data
     * @param defaultValue Optional default value
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Boolean setter
     * @param key Key of the data
     * @param value Value of the data
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Integer getter
     * @param key Key of the data
     * @param defaultValue Optional default value
     */
    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Integer setter
     * @param key Key of the data
     * @param value Value of the data
     */
    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * Long getter
     * @param key Key of the data
     * @param defaultValue Optional default value
     */
    public static long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Long setter
     * @param key Key of the data
     * @param value Value of the data
     */
    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Serializable object setter
     * @param key Key of the data
     * @param object Serializble Java Object
     */
    public static <T extends Serializable> void putSerializable(String key, T object) {
        // Failures are printed and swallowed, so the caller is never told that nothing was saved.
        try {
            writeObject(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializable object getter
     * @param key Key of the data
     */
    public static <T extends Serializable> T getObject(String key) {
        Object obj = null;
        try {
            // Gives null when the key is missing, empty or cannot be read back. The cast is
            // unchecked, so a wrong type only fails where the caller uses the result.
            obj = readObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) obj;
    }


    /**
     * List setter
     * @param key Key of the data
     * @param object Serializble Java Object
     */
    public static void putList(String key, List<? extends Serializable> object) {
        try {
            writeObject(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * List getter
     * @param key Key of the data
     */
    public static <E extends Serializable> List<E> getList(String key) {
        List<E> list = null;
        try {
            // Unchecked cast. Element types are not verified, so a mismatch shows up only when an
            // element is read.
            list = (List<E>) readObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Map setter
     * @param key Key of the data
     * @param object Serializble Java Object
     */
    public static <K extends Serializable, V extends Serializable> void putMap(String key, Map<K, V> object) {
        try {
            writeObject(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map getter
     * @param key Key of the data
     */
    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {
        Map<K, V> map = null;
        try {
            map = (Map<K, V>) readObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * String getter, empty if missing
     * @param key Key of the data
     */
    public static String getString(String key) {
        // A missing key gives "". readObject treats that as "nothing stored".
        return prefs.getString(key, "");
    }

    /**
     * Serializable Object setter
     * @param key Key of the data
     * @param object target Java Object
     */
    public static void writeObject(String key, Object object) throws IOException {
        // A null object writes nothing, so any earlier value under the key stays in place.
        if (object == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // Objects are stored as Java serialization encoded as Base64 text. Changing a stored class
        // can make old entries unreadable; getObject, getList and getMap then return null.
        oos.writeObject(object);
        // 将对象放到OutputStream中<br />
        // 将对象转换成byte数组，并将其进行base64编码<br />
        String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        //保存该64位字符串
        putString(key, objectStr);
    }

    /**
     * Serializable object getter
     * @param key Key of the data
     */
    public static Object readObject(String key) throws IOException, ClassNotFoundException{

        String wordBase64 = getString(key);
        // 读取字节
        if (TextUtils.isEmpty(wordBase64)){
            return null;
        }
        // Input that is not valid Base64 throws IllegalArgumentException, which is not one of the
        // declared exceptions.
        byte[] base64 = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);

        // 封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // 读取对象
        Object object =  ois.readObject();
        bais.close();
        ois.close();
        return object;
    }

    /**
     * Bitmap object setter
     * @param key Key of the data
     * @param bitmap Bitmap Java Object
     */
    public static void putBitmap(String key, Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] bitmapByte = baos.toByteArray();
        String str = new String(Base64.encodeToString(bitmapByte, Base64.DEFAULT));
        putString(key, str);
    }

    /**
     * Bitmap object getter
     * @param key Key of the data
     */
    public static Bitmap getBitmap(String key) {
        // A missing key decodes "" to zero bytes, and decodeStream then returns null. A stored
        // value that is not a bitmap also gives null.
        byte[] bitmapByte = Base64.decode(getString(key), Base64.DEFAULT);
        ByteArrayInputStream in = new ByteArrayInputStream(bitmapByte);
        Bitmap bitmap= BitmapFactory.decodeStream(in);
        return bitmap;
    }

    /**
     * Data removing
     * @param key Key of the data
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Clearing all the data
     */
    public static void clearAll() {
        // Removes every key in "sp_data", including serialized objects and isFirstApp.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public static String getUserId() {
        // Reads "userId", which is a different key from KEY_UID ("uid"). A missing or empty value
        // gives "0".
        if (prefs.getString("userId", "") == null || prefs.getString("userId", "").isEmpty()) {
            return "0";
        }

        return prefs.getString("userId", "");
    }

    public static String getUid(){
        return prefs.getString(KEY_UID, "");
    }

    /**
     * Getter for Avatar
     */
    public static String getAvatar() {
        return prefs.getString(KEY_AVATAR, "");
    }

    /**
     * Getter for English username
     */
    public static String getEnglishUserName() {
        return prefs.getString(KEY_ENGLISH_USER_NAME, "");
    }

    /**
     * Getter for Username
     */
    public static String getUsername() {
        return prefs.getString(KEY_USERNAME, "");
    }

    /**
     * Getter for phone number
     */
    public static String getPhone() {
        return prefs.getString(KEY_PHONE, "");
    }

    /**
     * Getter for profession
     */
    public static String getProfession() {
        return prefs.getString(KEY_PROFESSION, "");
    }

    /**
     * Getter for token
     */
    public static String getToken(){
        return prefs.getString(KEY_TOKEN, "");
    }

    /**
     * Getter for current user information
     */
    public static UserInfo getUserInfo(){
        // Only uid, username, phone and profession are filled in. Avatar, English name and tokens
        // are not.
        UserInfo info = new UserInfo();
        info.uid = getUid();
        info.username = getUsername();
        info.phone = getPhone();
        info.profession = getProfession();
        return info;
    }

    /**
     * Getter for RTM token
     */
    public static String getRtmToken() {
        return prefs.getString(KEY_RTM_TOKEN, "");
    }

    /**
     * Clear the user data
     */
    public static void clearUserData() {
        // Writes "" to token, uid, username and RTM token rather than removing them. Avatar,
        // phone, profession, English name and "userId" are left in place.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_TOKEN, "");
        editor.putString(KEY_UID, "");
        editor.putString(KEY_USERNAME, "");
        editor.putString(KEY_RTM_TOKEN, "");
        editor.commit();
    }
}
