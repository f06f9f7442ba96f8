/*
 * Holds view settings that Gson fills into private fields, with getters that turn missing values
 * into defaults: theme color 0, an empty head template string and a default ColumnSetting.
 */
package cn.com.obrafen.views.config;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonElement;

/**
 * 数据展示界面的配置：主题色、栏目列表头部、关于和订阅地址
 */
public class ViewConfig {
    private String themeColor;
    private ColumnSetting columnSetting;
    private String aboutUrl;
    private String bookUrl;

    /**
     * 栏目列表的头部：布局模板、样式（1为固定在列表上方，其余为列表头）、logo宽度
     */
    public static class ColumnSetting {
        private JsonElement headData;
        private int headStyle;
        private int headWidth;

        public String getHeadData() {
            // headData may be any JSON value and is returned as its JSON text.
            return headData == null ? "" : headData.toString();
        }

        public int getHeadStyle() {
            return headStyle;
        }

        public int getHeadWidth() {
            return headWidth;
        }
    }

    /**
     * @return 主题色，未配置或格式不对时为0
     */
    public int getThemeColor() {
        if (TextUtils.isEmpty(themeColor)) {
            return 0;
        }
        try {
            // Accepts what Color.parseColor knows, such as "#RRGGBB" or "#AARRGGBB"; anything else
            // gives 0, which applyTheme treats as no color.
            return Color.parseColor(themeColor);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public ColumnSetting getColumnSetting() {
        // Returns a new ColumnSetting on each call when none is configured, with headStyle and
        // headWidth 0.
        return columnSetting == null ? new ColumnSetting() : columnSetting;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public String getBookUrl() {
        return bookUrl;
    }
}
