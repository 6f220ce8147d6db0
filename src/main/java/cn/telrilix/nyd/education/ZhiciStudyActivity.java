/*
 * Shows the character and word study sections for one lesson from a JSON string passed in the
 * Intent, with no request of its own for the content. showWords parses two blocks: data_1
 * characters are sorted by wordType into writing and reading lists, and data_2 words are sorted by
 * ciyuType into seven buckets. Each non-empty list gets an adapter and its section is made
 * visible; if nothing is shown, an empty-data notice appears. When a phone number is stored,
 * useHistory posts a study record and ignores the reply.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Chiciyu_info;
import cn.telrilix.nyd.entity.Chiwords_info;
import cn.telrilix.nyd.entity.Hanzi_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字词学习（课文的字词 tab）。"data" 为 KeshiMuluActivity 取到的 book/chiwordUnilSel 返回，
 * 分区方式同 KeshiReadActivity 的生字 tab；点击田字格播放读音（ChiWordsListAdapter）。
 */
public class ZhiciStudyActivity extends Activity implements View.OnClickListener {

    private Button button_backward;
    private TextView wushuju_text;
    private LinearLayout lin_1, lin_2, lin_3, lin_4, lin_5, lin_6, lin_7, lin_8, lin_9;
    private ListView xie_list, zuci_list, jinyici_list, fangyici_list, duoyinzi_list, ciyujies_list, bianxi_list, kuozhan_list;
    private GridView xie_gridlist, ren_list;

    /**
     * A type's position in this list is its bucket index in showWords: "1" maps to 0 and "6" to 5,
     * and any other type falls into bucket 6.
     */
    private static final List<String> CIYU_TYPES = Arrays.asList("1", "2", "3", "4", "5", "6");

    private String bookID, keshiNo, keshiType;
    private String str_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhicistudy);
        ExitApplication.getInstance().addActivity(this);
        initView();
        // initView must come first, since showWords fills the views that it looks up.
        showWords(getIntent().getStringExtra("data"));
        initEvent();
        // 有手机号时记录学习
        if (!str_phone.equals("")) {
            // Sent once per creation of the screen, after the sections have been filled.
            useHistory();
        }
    }

    private void initView() {
        button_backward = (Button) findViewById(R.id.button_backward);
        wushuju_text = (TextView) findViewById(R.id.wushuju_text);
        lin_1 = (LinearLayout) findViewById(R.id.lin_1);
        lin_2 = (LinearLayout) findViewById(R.id.lin_2);
        lin_3 = (LinearLayout) findViewById(R.id.lin_3);
        lin_4 = (LinearLayout) findViewById(R.id.lin_4);
        lin_5 = (LinearLayout) findViewById(R.id.lin_5);
        lin_6 = (LinearLayout) findViewById(R.id.lin_6);
        lin_7 = (LinearLayout) findViewById(R.id.lin_7);
        lin_8 = (LinearLayout) findViewById(R.id.lin_8);
        lin_9 = (LinearLayout) findViewById(R.id.lin_9);
        xie_list = (ListView) findViewById(R.id.xie_list);
        xie_gridlist = (GridView) findViewById(R.id.xie_gridlist);
        ren_list = (GridView) findViewById(R.id.ren_list);
        zuci_list = (ListView) findViewById(R.id.zuci_list);
        jinyici_list = (ListView) findViewById(R.id.jinyici_list);
        fangyici_list = (ListView) findViewById(R.id.fangyici_list);
        duoyinzi_list = (ListView) findViewById(R.id.duoyinzi_list);
        ciyujies_list = (ListView) findViewById(R.id.ciyujies_list);
        bianxi_list = (ListView) findViewById(R.id.bianxi_list);
        kuozhan_list = (ListView) findViewById(R.id.kuozhan_list);

        SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        // Empty when nothing is stored, which skips useHistory.
        str_phone = preferences.getString("phone", "");

        Intent intent = getIntent();
        bookID = intent.getStringExtra("bookID");
        keshiNo = intent.getStringExtra("keshiNo");
        // These three extras are used only as form fields in useHistory.
        keshiType = intent.getStringExtra("keshiType");
    }

    private void initEvent() {
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
        }
    }

    /**
     * wordType "0" 写字（详细）, "1" 认字, 其他写字（表格）；ciyuType "1".."6" 组词、近义词、反义词、
     * 多音字、词语解释、辨析，其他为拓展。没有数据的分区不显示。
     */
    private void showWords(String str_wordList) {
        List<Chiwords_info> list_xie_1 = new ArrayList<Chiwords_info>();
        List<Hanzi_info> list_ren = new ArrayList<Hanzi_info>();
        List<Hanzi_info> list_xie_3 = new ArrayList<Hanzi_info>();
        // Seven word buckets; index 6 takes every ciyuType outside "1" to "6".
        List<List<Chiciyu_info>> ciyu = new ArrayList<List<Chiciyu_info>>();
        for (int i = 0; i < 7; i++) {
            ciyu.add(new ArrayList<Chiciyu_info>());
        }
        // A JSONException stops parsing midway, but the lists filled up to that point are still
        // displayed below.
        try {
            JSONObject allwordobj = new JSONObject(str_wordList);
            // 汉字
            if (allwordobj.getString("code_1").equals("0")) {
                JSONArray wordlistarr = allwordobj.getJSONArray("data_1");
                for (int i = 0; i < wordlistarr.length(); i++) {
                    JSONObject temp = wordlistarr.getJSONObject(i);
                    // Trimmed only for the comparison; the stored wordType keeps the raw value.
                    String type = temp.getString("wordType").trim();
                    // Type "0" carries full details for the detailed writing list; every other
                    // type becomes a plain Hanzi_info.
                    if (type.equals("0")) {
                        Chiwords_info item = new Chiwords_info();
                        item.setBookID(temp.getString("bookID"));
                        item.setKeshiNo(temp.getString("keshiNo"));
                        item.setWord(temp.getString("word"));
                        item.setWordType(temp.getString("wordType"));
                        item.setPinying(temp.getString("pinying"));
                        item.setYinxu(temp.getString("yinxu"));
                        item.setBishu(temp.getString("bishu"));
                        item.setBushou(temp.getString("bushou"));
                        item.setJiegou(temp.getString("jiegou"));
                        item.setZuci(temp.getString("zuci"));
                        item.setZaoju(temp.getString("zaoju"));
                        item.setBihua(temp.getString("bihua"));
                        item.setDuyin_flg(temp.getString("duyin_flg"));
                        item.setDuyin_url(temp.getString("duyin_url"));
                        list_xie_1.add(item);
                    } else {
                        Hanzi_info item = new Hanzi_info();
                        item.setHanzi(temp.getString("word"));
                        item.setPinyin(temp.getString("pinying"));
                        item.setKeshiNo(temp.getString("keshiNo"));
                        item.setHztype(temp.getString("wordType"));
                        // Type "1" is a reading character; anything else, including unknown types,
                        // goes to the writing table.
                        if (type.equals("1")) {
                            list_ren.add(item);
                        } else {
                            list_xie_3.add(item);
                        }
                    }
                }
            }
            // 词语
            if (allwordobj.getString("code_2").equals("0")) {
                JSONArray ciyulistarr = allwordobj.getJSONArray("data_2");
                for (int i = 0; i < ciyulistarr.length(); i++) {
                    JSONObject temp = ciyulistarr.getJSONObject(i);
                    Chiciyu_info item = new Chiciyu_info();
                    item.setBookID(temp.getString("bookID"));
                    item.setKeshiNo(temp.getString("keshiNo"));
                    item.setWord(temp.getString("word"));
                    item.setCiyuJS(temp.getString("ciyuJS"));
                    item.setCiyuType(temp.getString("ciyuType"));
                    item.setCiyu_1(temp.getString("ciyu_1"));
                    item.setCiyu_2(temp.getString("ciyu_2"));
                    item.setCiyu_3(temp.getString("ciyu_3"));
                    // E.g. ciyuType " 3 " trims to "3" and gives index 2, the antonym bucket; "9"
                    // gives -1 and lands in bucket 6.
                    int type = CIYU_TYPES.indexOf(item.getCiyuType().trim());
                    ciyu.get(type < 0 ? 6 : type).add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 写字：有表格时显示表格
        boolean shown = false;
        if (list_xie_1.size() != 0) {
            lin_1.setVisibility(View.VISIBLE);
            xie_list.setVisibility(View.VISIBLE);
            xie_list.setAdapter(new ChiWordsListAdapter(list_xie_1, getBaseContext()));
            // The height helpers from KeshiReadActivity are called after setAdapter here, the same
            // order that showCiyu keeps.
            KeshiReadActivity.setListViewHeight("2", xie_list);
            shown = true;
        }
        // Runs after the detailed list, so when both exist the table takes over the same section
        // and xie_list is hidden.
        if (list_xie_3.size() != 0) {
            lin_1.setVisibility(View.VISIBLE);
            xie_list.setVisibility(View.GONE);
            xie_gridlist.setVisibility(View.VISIBLE);
            xie_gridlist.setAdapter(new HanziListAdapter(list_xie_3, getBaseContext()));
            KeshiReadActivity.setGridViewHeight(xie_gridlist);
            shown = true;
        }
        // 认字
        if (list_ren.size() != 0) {
            // Reading characters have their own section and grid, independent of the writing
            // section.
            lin_2.setVisibility(View.VISIBLE);
            ren_list.setAdapter(new HanziListAdapter(list_ren, getBaseContext()));
            KeshiReadActivity.setGridViewHeight(ren_list);
            shown = true;
        }
        // The |= operator evaluates showCiyu every time, so all seven sections are filled even
        // after one returns true; a short-circuit || would skip the rest.
        shown |= showCiyu(lin_3, zuci_list, "1", new ChiCiyujsListAdapter(ciyu.get(0), getBaseContext()));// 组词
        shown |= showCiyu(lin_4, jinyici_list, "3", new ChiJinfanycAdapter(ciyu.get(1), getBaseContext()));// 近义词
        shown |= showCiyu(lin_5, fangyici_list, "3", new ChiJinfanycAdapter(ciyu.get(2), getBaseContext()));// 反义词
        shown |= showCiyu(lin_6, duoyinzi_list, "4", new ChiDuoyinziAdapter(ciyu.get(3), getBaseContext()));// 多音字
        shown |= showCiyu(lin_7, ciyujies_list, "5", new ChiCiyujsListAdapter(ciyu.get(4), getBaseContext()));// 词语解释
        shown |= showCiyu(lin_8, bianxi_list, "6", new ChiCiyubxListAdapter(ciyu.get(5), getBaseContext()));// 辨析
        shown |= showCiyu(lin_9, kuozhan_list, "7", new ChiCiyubxListAdapter(ciyu.get(6), getBaseContext()));// 拓展
        // Reached only when all ten lists were empty.
        if (!shown) {
            wushuju_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills one section when its adapter has rows: it makes the header visible, attaches the
     * adapter and sizes the list through KeshiReadActivity.setListViewHeight with the given type
     * string, then returns whether it did so.
     */
    private boolean showCiyu(LinearLayout lin, ListView listView, String type, BaseAdapter adapter) {
        if (adapter.getCount() == 0) {
            return false;
        }
        lin.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        KeshiReadActivity.setListViewHeight(type, listView);
        return true;
    }

    // 学习记录，与课文解析相同
    public void useHistory() {
        String url = HttpUtil.getHttp() + "account/UseHistorySel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phone", str_phone);
        builder.add("keshiNo", keshiNo);
        builder.add("bookID", bookID);
        // scoreNum and selType are fixed values for this request; bookID, keshiNo and keshiType
        // come from the Intent extras.
        builder.add("scoreNum", "0");
        builder.add("selType", "1");
        builder.add("keshiType", keshiType);
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only printed; the record is not sent again.
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and discarded; neither success nor failure changes the screen.
                response.body().string();
            }
        });
    }
}
