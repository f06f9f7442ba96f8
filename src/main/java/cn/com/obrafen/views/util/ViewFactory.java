/*
 * Static helpers for the view module. openArticle packs an article's tag name, id, ad id and the
 * favorite column id into an ArticleTransfer and starts the chosen article activity with it under
 * the extra "transferarticle". applyTheme uses the color from ViewConfig. setMute sets the global
 * flag that FullScreenVideoView reads for its volume.
 */
package cn.com.obrafen.views.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ArticleParamHolder.ArticleTransfer;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.drararel.SlateApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据展示模块的view工具：打开文章、主题色、视频静音
 */
public class ViewFactory {
    /**
     * 收藏文章所在的栏目id，收藏的读写和文章页的收藏状态都用它
     */
    public static final String FAV_COLUMN_ID = "0";
    /**
     * 缓存的view，退出时清空
     */
    public static Map<String, View> viewCache = new HashMap<String, View>();
    /**
     * 视频是否静音
     */
    public static boolean mute = false;

    /**
     * 打开文章页
     *
     * @param activity 当前界面
     * @param item     要打开的文章
     * @param mode     文章页的加载方式
     * @param screens  要打开的文章界面，为空时用SlateApplication.articleActivityClass
     */
    public static void openArticle(Activity activity, ArticleItem item,
            CommonArticleActivity.ArticleOpenMode mode, Class<?>[] screens) {
        // Only the first class in screens is used; null falls back the same way as an empty array.
        Class<?> screen = screens != null && screens.length > 0 ? screens[0]
                : SlateApplication.articleActivityClass;
        // A null activity, item or resolved screen makes the call a silent no-op.
        if (activity == null || item == null || screen == null) {
            return;
        }
        ArticleTransfer transfer = new ArticleTransfer();
        transfer.setTagName(item.getTagName());
        transfer.setColumnId(FAV_COLUMN_ID);
        transfer.setArticleId(item.getArticleId());
        // Ad ids of 0 or less are sent as -1, e.g. 0 becomes -1 while 12 stays 12.
        transfer.setAdvId(item.getAdvId() > 0 ? item.getAdvId() : -1);
        transfer.setOpenMode(mode);
        Intent intent = new Intent(activity, screen);
        intent.putExtra("transferarticle", transfer);
        activity.startActivity(intent);
    }

    /**
     * 设置主题色为背景，颜色为0时不变
     */
    public static void applyTheme(View view, int color) {
        // 0 is the no-color value from ViewConfig.getThemeColor, so a color of exactly 0 (fully
        // transparent black) cannot be set this way.
        if (view != null && color != 0) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * 设置视频静音
     *
     * @param mute  是否静音
     * @param apply 是否立即作用到正在播放的视频；为false时在视频准备完成后生效
     */
    public static void setMute(Context context, boolean mute, boolean apply) {
        // The flag is always stored, so videos prepared later pick it up even when apply is false.
        ViewFactory.mute = mute;
        if (apply) {
            FullScreenVideoView.updateAllVolumes();
        }
    }
}
