package common.support.swienvironment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import common.support.base.BaseActivity;
import common.support.net.Urls;
import common.support.swienvironment.bean.UrlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试用的环境切换页（关于页连点进入）：列出线上、预发、测试三套接口根地址，点选后
 * Urls.baseUrl 改为所选地址，直到下次启动。
 */
public class BaseUrlManagerActivity extends BaseActivity {

    private final List<UrlInfo> mUrlInfos = new ArrayList<>();
    private ListView mListView;

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void initViews() {
        setTitleText("切换环境");
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(mListView);
    }

    @Override
    protected void initData() {
        mUrlInfos.add(new UrlInfo("线上", Urls.HOST_PRODUCT_URL));
        mUrlInfos.add(new UrlInfo("预发", Urls.HOST_PRE_URL));
        mUrlInfos.add(new UrlInfo("测试", Urls.HOST_TEST_URL));
        List<String> items = new ArrayList<>();
        for (UrlInfo info : mUrlInfos) {
            items.add(info.name + "  " + info.url);
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        for (int i = 0; i < mUrlInfos.size(); i++) {
            if (mUrlInfos.get(i).url.equals(Urls.getBaseUrl())) {
                mListView.setItemChecked(i, true);
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Urls.baseUrl = mUrlInfos.get(position).url;
            }
        });
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }
}
