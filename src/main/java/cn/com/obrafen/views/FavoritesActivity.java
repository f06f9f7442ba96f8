/*
 * The adapter, the back button and the item click handler are set up once in onCreate. Data is
 * loaded later, in both onResume and onRetry, through loadFavorites, which also switches the
 * empty-state view.
 */
package cn.com.obrafen.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.db.ArticleCache;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.index.adapter.ArticleAdapter;
import cn.com.obrafen.views.util.ViewFactory;

import java.util.List;

/**
 * 我的收藏：列出ArticleCache中收藏的文章，点击在文章页中按收藏列表打开
 */
public class FavoritesActivity extends BaseActivity {
    private ListView listView;
    private View emptyView;
    private ArticleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        findViewById(R.id.favorites_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        listView = (ListView) findViewById(R.id.favorites_list);
        emptyView = findViewById(R.id.favorites_empty);
        adapter = new ArticleAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped adapter item in Fav open mode, passing an empty class array.
                ViewFactory.openArticle(FavoritesActivity.this, adapter.getItem(position),
                        CommonArticleActivity.ArticleOpenMode.Fav, new Class<?>[]{});
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次显示时重新读取，文章页中取消的收藏不再列出
        loadFavorites();
    }

    private void loadFavorites() {
        // Reads the favorites stored under the ViewFactory.FAV_COLUMN_ID column.
        List<ArticleItem> list = ArticleCache.getInstance(this).getFavList(
                ViewFactory.FAV_COLUMN_ID);
        // Clearing before setData makes a reload show only the fresh list.
        adapter.clear();
        adapter.setData(list);
        // The empty view is chosen from the adapter count after loading, so an empty result shows
        // it and hides the list content.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRetry() {
        loadFavorites();
    }

    @Override
    public String getPageName() {
        return FavoritesActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
