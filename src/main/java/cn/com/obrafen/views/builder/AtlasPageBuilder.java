/*
 * Inflates a view tree from a JSON template in a recursive walk. createView parses the config and
 * the template, and buildNode then creates each node, gives it layout params that match its
 * parent's type, styles it and recurses into its children. Named views get generated ids and go
 * into the view map, which later drives sibling references, setData and the controller. References
 * such as "below:title" are queued during the walk and applied afterwards, because the target may
 * be built later. config is replaced on every createView call, and the controller is replaced only
 * when the map holds a pager.
 */
package cn.com.obrafen.views.builder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import cn.com.obrafen.model.ArticleItem.PhonePageList;
import cn.com.obrafen.util.DensityUtil;
import cn.com.obrafen.util.Logger;
import cn.com.obrafen.views.builder.controller.AtlasPageController;
import cn.com.obrafen.widget.AtlasViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按json模板生成view。模板的每个节点：
 * <pre>
 * {"view": "LinearLayout|RelativeLayout|FrameLayout|TextView|ImageView|View|AtlasViewPager",
 *  "name": "title", "width": "match|wrap|dp", "height": "match|wrap|dp", "weight": 1,
 *  "margin": dp, "padding": dp, "orientation": "vertical", "gravity": "center",
 *  "background": "#ffffff", "text": "", "textSize": sp, "textColor": "#000000", "lines": 2,
 *  "scale": "centerCrop|fitCenter", "visibility": "gone",
 *  "rules": ["alignParentBottom", "centerInParent", "below:title"], "children": [...]}
 * </pre>
 * 以"$"开头的值从config（json对象）中取。有name的view放入view表；含AtlasViewPager的模板
 * 生成图集控制器。
 */
public class AtlasPageBuilder {
    private Context context;
    /**
     * When the caller passes in a map it is shared with the caller, so a map reused across
     * createView calls keeps gathering names, and a later name replaces the earlier entry.
     */
    private HashMap<String, View> viewMap;
    /**
     * The lookup table for "$" values; it is null when no config string was given or the string is
     * not a JSON object.
     */
    private JsonObject config;
    private AtlasPageController controller;
    // RelativeLayout中按名称引用的规则，所有view生成后再设置
    private List<Object[]> pendingRules = new ArrayList<Object[]>();

    /**
     * @param viewMap 放入生成的view的表，为null时新建
     */
    public AtlasPageBuilder(Context context, HashMap<String, View> viewMap) {
        this.context = context;
        this.viewMap = viewMap == null ? new HashMap<String, View>() : viewMap;
    }

    /**
     * @param template 布局模板（json）；为空或不能解析时生成一个空view
     * @param parent   生成的view将加入的父布局，只用于生成布局参数，可为null
     * @param config   模板中"$"值的取值表（json对象），可为""
     */
    public View createView(String template, ViewGroup parent, String config) {
        // The config is parsed first because getString consults it for every "$" value while the
        // tree is being built.
        this.config = parseObject(config);
        JsonObject root = parseObject(template);
        if (root == null) {
            // A template that is empty, unparsable or not a JSON object yields a plain empty View,
            // and the controller is not touched.
            return new View(context);
        }
        View view = buildNode(root, parent);
        // Each queued entry is {view, rule verb, target name}. The view's params are
        // RelativeLayout params because rules are only queued for children of a RelativeLayout. An
        // unknown target name is skipped silently.
        for (Object[] rule : pendingRules) {
            View target = viewMap.get((String) rule[2]);
            if (target != null) {
                ((RelativeLayout.LayoutParams) ((View) rule[0]).getLayoutParams()).addRule(
                        (Integer) rule[1], target.getId());
            }
        }
        // Clearing stops one template's rules from being applied again on the next call.
        pendingRules.clear();
        // The controller reads this same map, so it sees every named view built so far.
        if (viewMap.get("pager") instanceof AtlasViewPager) {
            controller = new AtlasPageController(context, viewMap);
        }
        return view;
    }

    private JsonObject parseObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            // A valid JSON array or primitive also gives null, the same result as an unparsable
            // string.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            Logger.log("AtlasPageBuilder " + e.getMessage());
            return null;
        }
    }

    private String getString(JsonObject node, String key) {
        // A missing key and a JSON null both read as null, which callers treat as "not set".
        if (!node.has(key) || node.get(key).isJsonNull()) {
            return null;
        }
        String value = node.get(key).getAsString();
        // A "$name" value is replaced by the config's name entry, and the literal "$name" is kept
        // if the config lacks it; for example, "$title" with config {"title":"Hi"} gives "Hi".
        if (value.startsWith("$") && config != null && config.has(value.substring(1))) {
            value = config.get(value.substring(1)).getAsString();
        }
        return value;
    }

    private float getNumber(JsonObject node, String key, float defaultValue) {
        String value = getString(node, key);
        // Empty, missing or non-numeric values fall back to the default; for example, "1.5" parses
        // to 1.5.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private int getSize(JsonObject node, String key) {
        String value = getString(node, key);
        // Only "match" and "wrap" are keywords, and a missing value means wrap. Any other value is
        // read as dp, and a non-number is taken as 0 dp.
        if ("match".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (value == null || "wrap".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return DensityUtil.dip2px(context, getNumber(node, key, 0));
    }

    private int getColor(JsonObject node, String key) {
        String value = getString(node, key);
        try {
            // 0 doubles as "no color": empty and malformed values return it, and callers skip a
            // color of 0, so "#00000000" is ignored as well.
            return TextUtils.isEmpty(value) ? 0 : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private View createByType(String type) {
        if ("LinearLayout".equals(type)) {
            return new LinearLayout(context);
        } else if ("RelativeLayout".equals(type)) {
            return new RelativeLayout(context);
        } else if ("FrameLayout".equals(type)) {
            return new FrameLayout(context);
        } else if ("TextView".equals(type)) {
            return new TextView(context);
        } else if ("ImageView".equals(type)) {
            return new ImageView(context);
        } else if ("AtlasViewPager".equals(type)) {
            return new AtlasViewPager(context);
        }
        return new View(context);
    }

    private View buildNode(JsonObject node, ViewGroup parent) {
        View view = createByType(getString(node, "view"));
        String name = getString(node, "name");
        if (!TextUtils.isEmpty(name)) {
            // A generated id lets RelativeLayout rules point at this view, and a repeated name
            // replaces the earlier map entry.
            view.setId(View.generateViewId());
            viewMap.put(name, view);
        }
        int width = getSize(node, "width");
        int height = getSize(node, "height");
        // Margin and padding are single dp values applied to all four sides; with no key the
        // margin is 0.
        int margin = node.has("margin") ? getSize(node, "margin") : 0;
        ViewGroup.MarginLayoutParams params;
        // Params are chosen by the parent's type so the parent accepts them; a null or other
        // parent gets plain margin params.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width,
                    height);
            // Rules relative to the parent are added at once, and rules that name a sibling are
            // queued for createView.
            addRules(view, relativeParams, node.has("rules") ? node.getAsJsonArray("rules") : null);
            params = relativeParams;
        } else if (parent instanceof LinearLayout) {
            // Weight defaults to 0, so a child only stretches when the template gives it a weight.
            params = new LinearLayout.LayoutParams(width, height, getNumber(node, "weight", 0));
        } else if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(width, height);
        } else {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        if (node.has("padding")) {
            int padding = getSize(node, "padding");
            view.setPadding(padding, padding, padding, padding);
        }
        int background = getColor(node, "background");
        if (background != 0) {
            view.setBackgroundColor(background);
        }
        // Only "gone" is recognised; every other value leaves the view's default visibility.
        if ("gone".equals(getString(node, "visibility"))) {
            view.setVisibility(View.GONE);
        }
        // Gravity is read once and applied only to a LinearLayout or a TextView; 0 means none and
        // leaves their default.
        int gravity = getGravity(getString(node, "gravity"));
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation("vertical".equals(getString(node, "orientation"))
                    ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            if (gravity != 0) {
                ((LinearLayout) view).setGravity(gravity);
            }
        }
        // Text is always set, so a node without "text" shows empty text. When "textSize" is
        // present it is in sp, and it falls back to 14 if it can't be parsed.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = getString(node, "text");
            textView.setText(text == null ? "" : text);
            if (node.has("textSize")) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getNumber(node, "textSize", 14));
            }
            int textColor = getColor(node, "textColor");
            if (textColor != 0) {
                textView.setTextColor(textColor);
            }
            // "lines" caps the line count and ends cut-off text with an ellipsis; for example, 2
            // shows two lines and then "…".
            if (node.has("lines")) {
                textView.setMaxLines((int) getNumber(node, "lines", 1));
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            if (gravity != 0) {
                textView.setGravity(gravity);
            }
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType("fitCenter".equals(getString(node, "scale"))
                    ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        }
        // Children are built with this view as their parent so their params match it, and
        // non-object entries in the array are skipped.
        if (view instanceof ViewGroup && node.has("children")) {
            for (JsonElement child : node.getAsJsonArray("children")) {
                if (child.isJsonObject()) {
                    ((ViewGroup) view).addView(buildNode(child.getAsJsonObject(), (ViewGroup) view));
                }
            }
        }
        return view;
    }

    private int getGravity(String value) {
        if ("center".equals(value)) {
            return Gravity.CENTER;
        } else if ("center_vertical".equals(value)) {
            return Gravity.CENTER_VERTICAL;
        } else if ("center_horizontal".equals(value)) {
            return Gravity.CENTER_HORIZONTAL;
        } else if ("right".equals(value)) {
            // "right" also centres vertically, and unknown values return 0, meaning no gravity.
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        return 0;
    }

    private void addRules(View view, RelativeLayout.LayoutParams params, JsonArray rules) {
        if (rules == null) {
            return;
        }
        for (JsonElement element : rules) {
            // Unrecognised rule names are ignored without error.
            String rule = element.getAsString();
            if ("alignParentBottom".equals(rule)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if ("alignParentTop".equals(rule)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if ("alignParentRight".equals(rule)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else if ("centerInParent".equals(rule)) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if ("centerVertical".equals(rule)) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if (rule.startsWith("below:")) {
                pendingRules.add(new Object[]{view, RelativeLayout.BELOW, rule.substring(6)});
            } else if (rule.startsWith("above:")) {
                pendingRules.add(new Object[]{view, RelativeLayout.ABOVE, rule.substring(6)});
            } else if (rule.startsWith("rightOf:")) {
                pendingRules.add(new Object[]{view, RelativeLayout.RIGHT_OF, rule.substring(8)});
            }
        }
    }

    /**
     * 把一页的内容填入模板：title、desc为文字，image为图片地址
     */
    public void setData(PhonePageList page) {
        // A null page leaves the current contents in place.
        if (page == null) {
            return;
        }
        setText("title", page.getTitle());
        setText("desc", page.getDesc());
        View image = viewMap.get("image");
        // The image loads only when an "image" view exists, is an ImageView and the URL is
        // non-empty; otherwise any old image stays.
        if (image instanceof ImageView && !TextUtils.isEmpty(page.getUrl())) {
            Glide.with(context).load(page.getUrl()).into((ImageView) image);
        }
    }

    private void setText(String name, String text) {
        View view = viewMap.get(name);
        // Missing views and views that aren't text views are skipped, so a template may leave out
        // title or desc.
        if (view instanceof TextView) {
            ((TextView) view).setText(text == null ? "" : text);
        }
    }

    /**
     * @return 按名称的view表
     */
    public HashMap<String, View> getViewMap() {
        return viewMap;
    }

    /**
     * @return 图集控制器；模板中没有名为pager的AtlasViewPager时为null
     */
    public AtlasPageController getController() {
        return controller;
    }
}
