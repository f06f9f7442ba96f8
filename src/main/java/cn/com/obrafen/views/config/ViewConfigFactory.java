/*
 * Reads the asset view_config.json once with Gson into a process-wide singleton and hands out its
 * sections. A read or parse failure is logged and leaves an empty Config. As a result, each getter
 * falls back to a new default object rather than returning null.
 */
package cn.com.obrafen.views.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cn.com.obrafen.util.Logger;
import cn.com.obrafen.views.model.ArticleViewFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 读取assets中的view_config.json，提供界面配置和图集模板
 */
public class ViewConfigFactory {
    private static final String CONFIG_FILE = "view_config.json";
    private static ViewConfigFactory instance;
    private Config config;

    /**
     * Field names match the top-level JSON keys view, atlas and columnAtlas.
     */
    private static class Config {
        private ViewConfig view;
        private ArticleViewFactory atlas;
        private ArticleViewFactory columnAtlas;
    }

    private ViewConfigFactory(Context context) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8");
            config = new Gson().fromJson(reader, Config.class);
        } catch (IOException e) {
            Logger.log("ViewConfigFactory " + e.getMessage());
        } catch (JsonParseException e) {
            Logger.log("ViewConfigFactory " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Gson returns null for an empty file, and failures leave config unset; both cases end
        // with an empty Config.
        if (config == null) {
            config = new Config();
        }
    }

    public static synchronized ViewConfigFactory getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to an activity.
            instance = new ViewConfigFactory(context.getApplicationContext());
        }
        return instance;
    }

    public ViewConfig getViewConfig() {
        return config.view == null ? new ViewConfig() : config.view;
    }

    /**
     * @param isColumn 是否为栏目中的图集
     */
    public ArticleViewFactory getAtlasFactory(boolean isColumn) {
        ArticleViewFactory factory = isColumn ? config.columnAtlas : config.atlas;
        return factory == null ? new ArticleViewFactory() : factory;
    }
}
