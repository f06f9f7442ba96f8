/*
 * Country picker screen with no presenter. initView fills a ListView with one "name  +code" row
 * per CountryCode entry. A tap returns that entry's name in the "country" extra with RESULT_OK,
 * and the back button finishes without setting a result.
 */
package cn.com.obrafen.ziwu.common.countriescode;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.common.locale.CountryCode;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.common.base.BaseActivity;
import cn.com.obrafen.ziwu.common.base.BasePresenter;

/**
 * 选择国家和地区: 列出 CountryCode 已读入的列表, 点一项后把名字放在 "country" 里返回
 */
public class PickActivity extends BaseActivity {

    @Override
    public BasePresenter createPresenter() {
        // This screen makes no requests, and BaseActivity skips detaching when the presenter is
        // null.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        List<String> items = new ArrayList<>();
        for (CountryCode country : CountryCode.countries) {
            items.add(country.name + "  +" + country.code);
        }
        ListView listView = findViewById(R.id.lv_country);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // Rows were built in list order, so the tapped position indexes the same entry in
            // CountryCode.countries.
            data.putExtra("country", CountryCode.countries.get(position).name);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
