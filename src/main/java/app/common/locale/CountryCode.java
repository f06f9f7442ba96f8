/*
 * Keeps one static dialling-code list that several screens share. loadCountries rebuilds the list
 * from the raw countries resource, taking each entry's name from the field keyed by the language's
 * code, and counts one more user. release counts one user down and empties the list only when no
 * users remain. findCountry searches whatever list is loaded at that moment.
 */
package app.common.locale;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.locale.Language;
import cn.com.obrafen.ziwu.R;

/**
 * 国家和地区的区号列表: loadCountries 按语言读入 res/raw/countries.json, release 在最后一个
 * 读入它的界面走后清空, findCountry 按名字找到区号
 */
public class CountryCode {
    public static List<CountryCode> countries = new ArrayList<>();
    /** 还在用列表的界面数: 退出登录后新的登录页先读入, 旧的才销毁 */
    private static int users;

    public int code;
    public String name;

    public CountryCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static void loadCountries(Context context, Language language) throws IOException, JSONException {
        // The count goes up before reading, so it rises even when reading or parsing below throws;
        // each call therefore needs a matching release.
        users++;
        // A later load replaces the entries for every user of the list, in the newly given
        // language.
        countries.clear();
        InputStream in = context.getResources().openRawResource(R.raw.countries);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder json = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            json.append(line);
        }
        reader.close();
        JSONArray array = new JSONArray(json.toString());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // An item without the language's key throws JSONException, leaving the items before it
            // in the list.
            countries.add(new CountryCode(item.getInt("code"), item.getString(language.code)));
        }
    }

    public static void release() {
        // Clamped to zero so that an unmatched release cannot push the count negative and throw
        // off the count of the next load.
        if (--users <= 0) {
            users = 0;
            countries.clear();
        }
    }

    /**
     * Linear, case-sensitive match on the name in the loaded language; null when nothing matches
     * or the list has been released.
     */
    public static CountryCode findCountry(String name) {
        for (CountryCode country : countries) {
            if (country.name.equals(name)) {
                return country;
            }
        }
        return null;
    }
}
