/*
 * Shows a grid of goods parsed from a JSON string passed in through the fragment arguments. Five
 * filter buttons narrow the grid by goods type, and tapping an item opens GoodsSelActivity after a
 * server round trip. The JSON text is read once in onAttach into str_goods and parsed into
 * Goods_info objects in onActivityCreated. Each filter tap parses that same string again, so the
 * list itself is never fetched from the server here. Every path writes into the one goodsGrid list
 * and puts a new GoodsGridAdapter on the GridView. A tap reads the item's values back out of the
 * tapped cell's TextViews, posts its goodsId, and forwards those values plus the raw reply to the
 * detail screen as intent extras.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.entity.Goods_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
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
 * The fragment must be given an arguments Bundle before it is attached: onAttach calls
 * getArguments() with no null check, and with no Bundle set that call returns null and the next
 * call throws.
 */
public class GoodsFragment extends Fragment {
    /**
     * Set in onCreateView and returned to the framework; the lookups in onActivityCreated go
     * through getActivity() rather than through this view.
     */
    View view;

    //定义用于传送商品数据的ArrayList集合
    private List<Goods_info> goodsGrid = new ArrayList<Goods_info>();
    //定义商品列表数据填充器
    private GoodsGridAdapter adapter;
    //定义Handler
    private Handler handler = null;


    //声明对象
    private String str_goods;
    /**
     * The five RelativeLayout/TextView pairs form the filter bar. Each click handler paints its
     * own pair as selected (color_ffffff text, bt_shape_next background) and the other four as
     * unselected (color_333333 text, bt_shape_fei background). After any tap made while connected,
     * exactly one pair looks selected.
     */
    private RelativeLayout all_rel;
    private TextView all_text;
    private RelativeLayout xj_rel;
    private TextView xj_text;
    private RelativeLayout jf_rel;
    private TextView jf_text;
    private RelativeLayout wj_rel;
    private TextView wj_text;
    private RelativeLayout other_rel;
    private TextView other_text;
    private GridView goods_list;
    private String lhh_data;
    private String xianjinquan;
    private RelativeLayout rel_bookYN;
    private RelativeLayout rel_booklist;
    private String goods;
    private String path;
    private String str_filePath;
    private String strbookID;
    private String strbookName;
    private String strcoverUrl;

    /**
     * Only inflates the layout; binding and parsing wait until onActivityCreated.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; attaching it here as well would give the view a parent twice.
        view = inflater.inflate(R.layout.fragment_goods, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onActivityCreated, so str_goods is set before any parsing. The caller must
        // put the list reply under the key "goods"; getString returns null when that key is
        // absent.
        str_goods = getArguments().getString("goods");
    }


    /**
     * The platform Fragment's getContext(), which builds each adapter below, exists from API 23,
     * the level this annotation states.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //绑定对象
        all_rel = (RelativeLayout) getActivity().findViewById(R.id.all_rel);
        // Views are looked up through the activity, not through view, so every id here must be
        // findable in the activity's view tree. A missing id gives null, and the first use below
        // then throws NullPointerException.
        all_text = (TextView) getActivity().findViewById(R.id.all_text);
        xj_rel = (RelativeLayout) getActivity().findViewById(R.id.xj_rel);
        xj_text = (TextView) getActivity().findViewById(R.id.xj_text);
        jf_rel = (RelativeLayout) getActivity().findViewById(R.id.jf_rel);
        jf_text = (TextView) getActivity().findViewById(R.id.jf_text);
        wj_rel = (RelativeLayout) getActivity().findViewById(R.id.wj_rel);
        wj_text = (TextView) getActivity().findViewById(R.id.wj_text);
        other_rel = (RelativeLayout) getActivity().findViewById(R.id.other_rel);
        other_text = (TextView) getActivity().findViewById(R.id.other_text);
        // goods_list is the GridView that every handler below fills again; its adapter and item
        // listener are replaced on each successful parse.
        goods_list = (GridView) getActivity().findViewById(R.id.goods_list);
        // Wherever visibility is set below, rel_bookYN becomes GONE and rel_booklist VISIBLE; only
        // goods_list's visibility changes with the data.
        rel_bookYN = (RelativeLayout) getActivity().findViewById(R.id.rel_bookYN);
        rel_booklist = (RelativeLayout) getActivity().findViewById(R.id.rel_booklist);

        handler = new Handler();

        //解析所有的商品数据。
        try {
            // str_goods must be a JSON object holding a string "code" and, when code is "0", an
            // array "data" of item objects. Malformed text throws JSONException, which the catch
            // below only prints.
            JSONObject jsonObject = new JSONObject(str_goods);
            // "0" is the only code treated as success; any other code takes the else branch, which
            // hides the grid and sets no adapter.
            if (jsonObject.getString("code").equals("0")) {
                rel_bookYN.setVisibility(View.GONE);
                rel_booklist.setVisibility(View.VISIBLE);
                goods_list.setVisibility(View.VISIBLE);
                // Unlike the filter handlers, this path shows goods_list even when data is empty,
                // giving an empty grid rather than a hidden one.
                JSONArray jsonData = jsonObject.getJSONArray("data");
                // A view created again (back from the back stack) parses the same data again.
                goodsGrid.clear();
                // Every element is copied in array order with no type check; this is the same set
                // the 全部 button produces later.
                for (int i = 0; i < jsonData.length(); i++) {
                    // getJSONObject throws if an element is not an object; the result is the same
                    // partial list as a missing key.
                    JSONObject jsonData1 = jsonData.getJSONObject(i);
                    Goods_info info = new Goods_info();
                    info.setGoodsId(jsonData1.getString("goodsId"));
                    info.setGoodsSXName(jsonData1.getString("goodsSXName"));
                    info.setGoodsName(jsonData1.getString("goodsName"));
                    info.setGoodsUrl(jsonData1.getString("goodsUrl"));
                    info.setGoodsType(jsonData1.getString("goodsType"));
                    info.setGoodsSpece(jsonData1.getString("goodsSpece"));
                    info.setGoodsEmail(jsonData1.getString("goodsEmail"));
                    info.setGoodsPrice(jsonData1.getString("goodsPrice"));
                    info.setGoodsOldPrice(jsonData1.getString("goodsOldPrice"));
                    info.setGoodsDetail(jsonData1.getString("goodsDetail"));
                    // The JSON key is "goodsNum", but it is stored as the buy number. The click
                    // handler later reads it from the cell's goodsBuyNum view and sends it under
                    // "goodsBuyNum".
                    info.setGoodsBuyNum(jsonData1.getString("goodsNum"));
                    info.setGoodsBanner_1(jsonData1.getString("goodsBanner_1"));
                    info.setGoodsBanner_2(jsonData1.getString("goodsBanner_2"));
                    info.setGoodsBanner_3(jsonData1.getString("goodsBanner_3"));
                    info.setGoodsBanner_4(jsonData1.getString("goodsBanner_4"));
                    info.setGoodsVideo(jsonData1.getString("goodsVideo"));
                    info.setGoodsVdoImg(jsonData1.getString("goodsVdoImg"));
                    goodsGrid.add(info);
                }

                // 初始化数据列表项的填充器并设置为GridView的数据填充器
                adapter = new GoodsGridAdapter(goodsGrid, getContext());
                // The adapter receives the shared goodsGrid list and the context. Every handler
                // builds and sets a new adapter instead of telling an old one that the data
                // changed.
                goods_list.setAdapter(adapter);

                // setOnItemClickListener replaces any earlier listener, so only one
                // ItemClickListener is active however often this runs.
                goods_list.setOnItemClickListener(new ItemClickListener());

            } else {
                // On a non-zero code the list area stays visible with the grid hidden inside it.
                rel_bookYN.setVisibility(View.GONE);
                rel_booklist.setVisibility(View.VISIBLE);
                goods_list.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A missing key stops parsing at that item. goodsGrid keeps the items already added,
            // and the grid is left without an adapter or item listener from this pass.
            e.printStackTrace();
        }


        //全部
        all_rel.setOnClickListener(new View.OnClickListener() {
            // Shows every item again. All five handlers follow the same steps: check the network,
            // restyle the bar, clear goodsGrid, parse str_goods again, keep the matching items,
            // set the grid's visibility from the match count, then set a new adapter and item
            // listener.
            @Override
            public void onClick(View view) {
                // The filter only reads the stored str_goods string, yet it runs only when
                // Utill.isNetworkConnected reports a connection. Otherwise a toast appears, and
                // the grid, styling and goodsGrid stay as they were.
                if (Utill.isNetworkConnected(getActivity())) {

                    //重新设置按钮所选中的样式
                    all_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                    xj_text.setTextColor(getResources().getColor(R.color.color_333333));
                    jf_text.setTextColor(getResources().getColor(R.color.color_333333));
                    wj_text.setTextColor(getResources().getColor(R.color.color_333333));
                    other_text.setTextColor(getResources().getColor(R.color.color_333333));

                    // bt_shape_next marks the selected button and bt_shape_fei the rest; all five
                    // handlers use the same pair of drawables.
                    all_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    xj_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    jf_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    wj_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    other_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

                    //解析所有的商品数据。
                    try {
                        // Parses str_goods from scratch on every tap; nothing from an earlier
                        // parse is reused.
                        JSONObject jsonObject = new JSONObject(str_goods);
                        // When code is not "0", nothing below runs. goodsGrid is not cleared and
                        // the grid keeps the previous selection, although the styling above has
                        // already moved to this button.
                        if (jsonObject.getString("code").equals("0")) {
                            // Clearing first keeps items from the previous filter out of the new
                            // result; without it each tap would append to the old list.
                            goodsGrid.clear();
                            // aa counts the items added in this pass, so after the loop it equals
                            // goodsGrid.size(). Here it equals jsonData.length() unless a
                            // getString call throws partway through.
                            int aa = 0;
                            JSONArray jsonData = jsonObject.getJSONArray("data");
                            // Items are visited in array order, so each filtered grid keeps the
                            // server's ordering.
                            for (int i = 0; i < jsonData.length(); i++) {
                                JSONObject jsonData1 = jsonData.getJSONObject(i);
                                Goods_info info = new Goods_info();
                                aa++;
                                info.setGoodsId(jsonData1.getString("goodsId"));
                                info.setGoodsSXName(jsonData1.getString("goodsSXName"));
                                info.setGoodsName(jsonData1.getString("goodsName"));
                                info.setGoodsUrl(jsonData1.getString("goodsUrl"));
                                info.setGoodsType(jsonData1.getString("goodsType"));
                                info.setGoodsSpece(jsonData1.getString("goodsSpece"));
                                info.setGoodsEmail(jsonData1.getString("goodsEmail"));
                                info.setGoodsPrice(jsonData1.getString("goodsPrice"));
                                info.setGoodsOldPrice(jsonData1.getString("goodsOldPrice"));
                                info.setGoodsDetail(jsonData1.getString("goodsDetail"));
                                info.setGoodsBuyNum(jsonData1.getString("goodsNum"));
                                info.setGoodsBanner_1(jsonData1.getString("goodsBanner_1"));
                                info.setGoodsBanner_2(jsonData1.getString("goodsBanner_2"));
                                info.setGoodsBanner_3(jsonData1.getString("goodsBanner_3"));
                                info.setGoodsBanner_4(jsonData1.getString("goodsBanner_4"));
                                info.setGoodsVideo(jsonData1.getString("goodsVideo"));
                                info.setGoodsVdoImg(jsonData1.getString("goodsVdoImg"));
                                goodsGrid.add(info);
                            }

                            // Zero matches hide the grid instead of showing it empty. For example,
                            // a data array of 3 items with none of the chosen type gives aa = 0,
                            // so goods_list becomes GONE.
                            if (aa == 0) {
                                rel_bookYN.setVisibility(View.GONE);
                                rel_booklist.setVisibility(View.VISIBLE);
                                goods_list.setVisibility(View.GONE);
                            } else {
                                rel_bookYN.setVisibility(View.GONE);
                                rel_booklist.setVisibility(View.VISIBLE);
                                goods_list.setVisibility(View.VISIBLE);
                            }

                            // 初始化数据列表项的填充器并设置为GridView的数据填充器
                            adapter = new GoodsGridAdapter(goodsGrid, getContext());
                            // The adapter and listener are set on both branches of the aa check,
                            // so a hidden grid still holds an empty adapter.
                            goods_list.setAdapter(adapter);

                            goods_list.setOnItemClickListener(new ItemClickListener());
                        }
                    } catch (JSONException e) {
                        // A JSONException at item i leaves goodsGrid holding the matches found
                        // before i, with no visibility, adapter or listener update from this tap.
                        e.printStackTrace();
                    }


                } else {
                    // The tap is otherwise ignored; no list or styling changes.
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //文具类
        xj_rel.setOnClickListener(new View.OnClickListener() {
            // Same steps as the 全部 handler, but keeps only items whose goodsType equals "文具类" by
            // exact string equality, so a value with extra spaces does not match.
            @Override
            public void onClick(View view) {
                if (Utill.isNetworkConnected(getActivity())) {

                    //重新设置按钮所选中的样式
                    all_text.setTextColor(getResources().getColor(R.color.color_333333));
                    xj_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                    jf_text.setTextColor(getResources().getColor(R.color.color_333333));
                    wj_text.setTextColor(getResources().getColor(R.color.color_333333));
                    other_text.setTextColor(getResources().getColor(R.color.color_333333));

                    all_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    xj_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    jf_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    wj_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    other_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

                    //解析所有的商品数据。
                    try {
                        JSONObject jsonObject = new JSONObject(str_goods);
                        // Every filter checks code again on its own parse. str_goods is assigned
                        // only in onAttach, so the outcome matches the first parse.
                        if (jsonObject.getString("code").equals("0")) {
                            goodsGrid.clear();
                            int aa = 0;
                            JSONArray jsonData = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonData.length(); i++) {
                                JSONObject jsonData1 = jsonData.getJSONObject(i);
                                // goodsType is read before any other field, so items of other
                                // types are skipped without their other keys being read. A
                                // non-matching item that lacks, say, goodsVideo does not stop the
                                // loop, but an item that lacks goodsType does.
                                if (jsonData1.getString("goodsType").equals("文具类")) {
                                    Goods_info info = new Goods_info();
                                    aa++;
                                    info.setGoodsId(jsonData1.getString("goodsId"));
                                    info.setGoodsSXName(jsonData1.getString("goodsSXName"));
                                    info.setGoodsName(jsonData1.getString("goodsName"));
                                    info.setGoodsUrl(jsonData1.getString("goodsUrl"));
                                    info.setGoodsType(jsonData1.getString("goodsType"));
                                    info.setGoodsSpece(jsonData1.getString("goodsSpece"));
                                    info.setGoodsEmail(jsonData1.getString("goodsEmail"));
                                    info.setGoodsPrice(jsonData1.getString("goodsPrice"));
                                    info.setGoodsOldPrice(jsonData1.getString("goodsOldPrice"));
                                    info.setGoodsDetail(jsonData1.getString("goodsDetail"));
                                    info.setGoodsBuyNum(jsonData1.getString("goodsNum"));
                                    info.setGoodsBanner_1(jsonData1.getString("goodsBanner_1"));
                                    info.setGoodsBanner_2(jsonData1.getString("goodsBanner_2"));
                                    info.setGoodsBanner_3(jsonData1.getString("goodsBanner_3"));
                                    info.setGoodsBanner_4(jsonData1.getString("goodsBanner_4"));
                                    info.setGoodsVideo(jsonData1.getString("goodsVideo"));
                                    info.setGoodsVdoImg(jsonData1.getString("goodsVdoImg"));
                                    goodsGrid.add(info);
                                }
                            }

                            // Example: data holds 5 items and 2 of them have goodsType "文具类". aa
                            // ends at 2, goodsGrid holds those 2 in their original order, and the
                            // grid is shown.
                            if (aa == 0) {
                                rel_bookYN.setVisibility(View.GONE);
                                rel_booklist.setVisibility(View.VISIBLE);
                                goods_list.setVisibility(View.GONE);
                            } else {
                                rel_bookYN.setVisibility(View.GONE);
                                rel_booklist.setVisibility(View.VISIBLE);
                                goods_list.setVisibility(View.VISIBLE);
                            }

                            // 初始化数据列表项的填充器并设置为GridView的数据填充器
                            adapter = new GoodsGridAdapter(goodsGrid, getContext());
                            goods_list.setAdapter(adapter);

                            goods_list.setOnItemClickListener(new ItemClickListener());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //教辅类
        jf_rel.setOnClickListener(new View.OnClickListener() {
            // Same steps, keeping only items whose goodsType equals "教辅类".
            @Override
            public void onClick(View view) {
                if (Utill.isNetworkConnected(getActivity())) {

                    //重新设置按钮所选中的样式
                    all_text.setTextColor(getResources().getColor(R.color.color_333333));
                    xj_text.setTextColor(getResources().getColor(R.color.color_333333));
                    jf_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                    wj_text.setTextColor(getResources().getColor(R.color.color_333333));
                    other_text.setTextColor(getResources().getColor(R.color.color_333333));

                    all_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    xj_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    jf_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    wj_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    other_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

                    //解析所有的商品数据。
                    try {
                        JSONObject jsonObject = new JSONObject(str_goods);
                        if (jsonObject.getString("code").equals("0")) {
                            goodsGrid.clear();
                            int aa = 0;
                            JSONArray jsonData = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonData.length(); i++) {
                                JSONObject jsonData1 = jsonData.getJSONObject(i);
                                if (jsonData1.getString("goodsType").equals("教辅类")) {
                                    Goods_info info = new Goods_info();
                                    aa++;
                                    info.setGoodsId(jsonData1.getString("goodsId"));
                                    info.setGoodsSXName(jsonData1.getString("goodsSXName"));
                                    info.setGoodsName(jsonData1.getString("goodsName"));
                                    info.setGoodsUrl(jsonData1.getString("goodsUrl"));
                                    info.setGoodsType(jsonData1.getString("goodsType"));
                                    info.setGoodsSpece(jsonData1.getString("goodsSpece"));
                                    info.setGoodsEmail(jsonData1.getString("goodsEmail"));
                                    info.setGoodsPrice(jsonData1.getString("goodsPrice"));
                                    info.setGoodsOldPrice(jsonData1.getString("goodsOldPrice"));
                                    info.setGoodsDetail(jsonData1.getString("goodsDetail"));
                                    info.setGoodsBuyNum(jsonData1.getString("goodsNum"));
                                    info.setGoodsBanner_1(jsonData1.getString("goodsBanner_1"));
                                    info.setGoodsBanner_2(jsonData1.getString("goodsBanner_2"));
                                    info.setGoodsBanner_3(jsonData1.getString("goodsBanner_3"));
                                    info.setGoodsBanner_4(jsonData1.getString("goodsBanner_4"));
                                    info.setGoodsVideo(jsonData1.getString("goodsVideo"));
                                    info.setGoodsVdoImg(jsonData1.getString("goodsVdoImg"));
                                    goodsGrid.add(info);
                                }
                            }

                            if (aa == 0) {
                                rel_bookYN.setVisibility(View.GONE);
                                rel_booklist.setVisibility(View.VISIBLE);
                                goods_list.setVisibility(View.GONE);
                            } else {
                                rel_bookYN.setVisibility(View.GONE);
                                rel_booklist.setVisibility(View.VISIBLE);
                                goods_list.setVisibility(View.VISIBLE);
                            }

                            // 初始化数据列表项的填充器并设置为GridView的数据填充器
                            adapter = new GoodsGridAdapter(goodsGrid, getContext());
                            goods_list.setAdapter(adapter);

                            goods_list.setOnItemClickListener(new ItemClickListener());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //玩具类
        wj_rel.setOnClickListener(new View.OnClickListener() {
            // Same steps, keeping only items whose goodsType equals "玩具类".
            @Override
            public void onClick(View view) {
                if (Utill.isNetworkConnected(getActivity())) {

                    //重新设置按钮所选中的样式
                    all_text.setTextColor(getResources().getColor(R.color.color_333333));
                    xj_text.setTextColor(getResources().getColor(R.color.color_333333));
                    jf_text.setTextColor(getResources().getColor(R.color.color_333333));
                    wj_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                    other_text.setTextColor(getResources().getColor(R.color.color_333333));

                    all_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    xj_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    jf_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    wj_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    other_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

                    //解析所有的商品数据。
                    try {
                        JSONObject jsonObject = new JSONObject(str_goods);
                        if (jsonObject.getString("code").equals("0")) {
                            goodsGrid.clear();
                            int aa = 0;
                            JSONArray jsonData = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonData.length(); i++) {
                                JSONObject jsonData1 = jsonData.getJSONObject(i);
                                if (jsonData1.getString("goodsType").equals("玩具类")) {
                                    Goods_info info = new Goods_info();
                                    aa++;
                                    info.setGoodsId(jsonData1.getString("goodsId"));
                                    info.setGoodsSXName(jsonData1.getString("goodsSXName"));
                                    info.setGoodsName(jsonData1.getString("goodsName"));
                                    info.setGoodsUrl(jsonData1.getString("goodsUrl"));
                                    info.setGoodsType(jsonData1.getString("goodsType"));
                                    info.setGoodsSpece(jsonData1.getString("goodsSpece"));
                                    info.setGoodsEmail(jsonData1.getString("goodsEmail"));
                                    info.setGoodsPrice(jsonData1.getString("goodsPrice"));
                                    info.setGoodsOldPrice(jsonData1.getString("goodsOldPrice"));
                                    info.setGoodsDetail(jsonData1.getString("goodsDetail"));
                                    info.setGoodsBuyNum(jsonData1.getString("goodsNum"));
                                    info.setGoodsBanner_1(jsonData1.getString("goodsBanner_1"));
                                    info.setGoodsBanner_2(jsonData1.getString("goodsBanner_2"));
                                    info.setGoodsBanner_3(jsonData1.getString("goodsBanner_3"));
                                    info.setGoodsBanner_4(jsonData1.getString("goodsBanner_4"));
                                    info.setGoodsVideo(jsonData1.getString("goodsVideo"));
                                    info.setGoodsVdoImg(jsonData1.getString("goodsVdoImg"));
                                    goodsGrid.add(info);
                                }
                            }

                            if (aa == 0) {
                                rel_bookYN.setVisibility(View.GONE);
                                rel_booklist.setVisibility(View.VISIBLE);
                                goods_list.setVisibility(View.GONE);
                            } else {
                                rel_bookYN.setVisibility(View.GONE);
                                rel_booklist.setVisibility(View.VISIBLE);
                                goods_list.setVisibility(View.VISIBLE);
                            }

                            // 初始化数据列表项的填充器并设置为GridView的数据填充器
                            adapter = new GoodsGridAdapter(goodsGrid, getContext());
                            goods_list.setAdapter(adapter);

                            goods_list.setOnItemClickListener(new ItemClickListener());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //其他类
        other_rel.setOnClickListener(new View.OnClickListener() {
            // Same steps, keeping only items whose goodsType equals "其他类". An item whose type
            // matches none of the four filter strings appears only under 全部.
            @Override
            public void onClick(View view) {
                if (Utill.isNetworkConnected(getActivity())) {

                    //重新设置按钮所选中的样式
                    all_text.setTextColor(getResources().getColor(R.color.color_333333));
                    xj_text.setTextColor(getResources().getColor(R.color.color_333333));
                    jf_text.setTextColor(getResources().getColor(R.color.color_333333));
                    wj_text.setTextColor(getResources().getColor(R.color.color_333333));
                    other_text.setTextColor(getResources().getColor(R.color.color_ffffff));

                    all_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    xj_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    jf_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    wj_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    other_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));

                    //解析所有的商品数据。
                    try {
                        JSONObject jsonObject = new JSONObject(str_goods);
                        if (jsonObject.getString("code").equals("0")) {
                            goodsGrid.clear();
                            int aa = 0;
                            JSONArray jsonData = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonData.length(); i++) {
                                JSONObject jsonData1 = jsonData.getJSONObject(i);
                                if (jsonData1.getString("goodsType").equals("其他类")) {
                                    Goods_info info = new Goods_info();
                                    aa++;
                                    info.setGoodsId(jsonData1.getString("goodsId"));
                                    info.setGoodsSXName(jsonData1.getString("goodsSXName"));
                                    info.setGoodsName(jsonData1.getString("goodsName"));
                                    info.setGoodsUrl(jsonData1.getString("goodsUrl"));
                                    info.setGoodsType(jsonData1.getString("goodsType"));
                                    info.setGoodsSpece(jsonData1.getString("goodsSpece"));
                                    info.setGoodsEmail(jsonData1.getString("goodsEmail"));
                                    info.setGoodsPrice(jsonData1.getString("goodsPrice"));
                                    info.setGoodsOldPrice(jsonData1.getString("goodsOldPrice"));
                                    info.setGoodsDetail(jsonData1.getString("goodsDetail"));
                                    info.setGoodsBuyNum(jsonData1.getString("goodsNum"));
                                    info.setGoodsBanner_1(jsonData1.getString("goodsBanner_1"));
                                    info.setGoodsBanner_2(jsonData1.getString("goodsBanner_2"));
                                    info.setGoodsBanner_3(jsonData1.getString("goodsBanner_3"));
                                    info.setGoodsBanner_4(jsonData1.getString("goodsBanner_4"));
                                    info.setGoodsVideo(jsonData1.getString("goodsVideo"));
                                    info.setGoodsVdoImg(jsonData1.getString("goodsVdoImg"));
                                    goodsGrid.add(info);
                                }
                            }

                            if (aa == 0) {
                                rel_bookYN.setVisibility(View.GONE);
                                rel_booklist.setVisibility(View.VISIBLE);
                                goods_list.setVisibility(View.GONE);
                            } else {
                                rel_bookYN.setVisibility(View.GONE);
                                rel_booklist.setVisibility(View.VISIBLE);
                                goods_list.setVisibility(View.VISIBLE);
                            }

                            // 初始化数据列表项的填充器并设置为GridView的数据填充器
                            adapter = new GoodsGridAdapter(goodsGrid, getContext());
                            goods_list.setAdapter(adapter);

                            goods_list.setOnItemClickListener(new ItemClickListener());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Inner class, so it can reach the fragment's getActivity(). The values it sends come from the
     * tapped cell's views, not from goodsGrid, so they are whatever text those views hold;
     * position and id are not used.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Each id must exist in the tapped cell's layout. findViewById returns null for a
            // missing id, and the getText() call below would then throw NullPointerException.
            TextView goodsId = view.findViewById(R.id.goodsId);
            TextView goodsSXName = view.findViewById(R.id.goodsSXName);
            TextView goodsName = view.findViewById(R.id.goodsName);
            TextView goodsBuyNum = view.findViewById(R.id.goodsBuyNum);
            TextView goodsUrl = view.findViewById(R.id.goodsUrl);
            TextView goodsType = view.findViewById(R.id.goodsType);
            TextView goodsSpece = view.findViewById(R.id.goodsSpece);
            TextView goodsEmail = view.findViewById(R.id.goodsEmail);
            TextView goodsPrice = view.findViewById(R.id.goodsPrice);
            TextView goodsOldPrice = view.findViewById(R.id.goodsOldPrice);
            TextView goodsDetail = view.findViewById(R.id.goodsDetail);
            TextView goodsBanner1 = view.findViewById(R.id.goodsBanner_1);
            TextView goodsBanner2 = view.findViewById(R.id.goodsBanner_2);
            TextView goodsBanner3 = view.findViewById(R.id.goodsBanner_3);
            TextView goodsBanner4 = view.findViewById(R.id.goodsBanner_4);
            TextView goodsVideo = view.findViewById(R.id.goodsVideo);
            TextView goodsVdoImg = view.findViewById(R.id.goodsVdoImg);

            // Copied into final locals because the anonymous OkHttp callback reads them after
            // onItemClick has returned.
            final String str_goodsId = goodsId.getText().toString();
            final String str_goodsName = goodsName.getText().toString();
            final String str_goodsBuyNum = goodsBuyNum.getText().toString();
            final String str_goodsType = goodsType.getText().toString();
            goodsSpece.getText().toString();
            final String str_goodsEmail = goodsEmail.getText().toString();
            final String str_goodsUrl = goodsUrl.getText().toString();
            final String str_goodsPrice = goodsPrice.getText().toString();
            final String str_goodsOldPrice = goodsOldPrice.getText().toString();
            goodsDetail.getText().toString();
            final String str_goodsBanner_1 = goodsBanner1.getText().toString();
            final String str_goodsBanner_2 = goodsBanner2.getText().toString();
            final String str_goodsBanner_3 = goodsBanner3.getText().toString();
            final String str_goodsBanner_4 = goodsBanner4.getText().toString();
            final String str_goodsVideo = goodsVideo.getText().toString();
            final String str_goodsVdoImg = goodsVdoImg.getText().toString();

            //获取服务器的URL
            String http = HttpUtil.getHttp();
            // The base from HttpUtil.getHttp() is used as a plain prefix; no separator is added
            // before "mode/GoodsPecsSel".
            String path = http + "mode/GoodsPecsSel";
            // A new client is built on each tap and used for this one call only.
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            // Only goodsId is sent, as a form field; the reply is not parsed here, only passed on.
            builder.add("goodsId", str_goodsId);
            // FormBody sends its fields URL-encoded in the body of a POST.
            final Request request = new Request.Builder().url(path).post(builder.build()).build();
            Call call = client.newCall(request);
            // enqueue returns at once. The tap does not open anything until the server answers,
            // and a failed request opens nothing. The activity is taken now: once the fragment
            // is gone, getActivity() in the callback would give null.
            final Activity activity = getActivity();
            // enqueue runs the call on OkHttp's own worker threads, so both callback methods run
            // off the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed call only prints the message; the user sees no feedback and can tap
                    // again.
                    System.out.println(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body into memory and closes it. onResponse is also
                    // called for non-2xx statuses, so an error reply is forwarded the same way.
                    String data = response.body().string();
                    // Extras use the item field names as keys. goodsSpece, goodsDetail and
                    // goodsSXName are not among them.
                    Intent intent_Detail = new Intent(activity, GoodsSelActivity.class);
                    intent_Detail.putExtra("goodsId", str_goodsId);
                    intent_Detail.putExtra("goodsName", str_goodsName);
                    intent_Detail.putExtra("goodsBuyNum", str_goodsBuyNum);
                    intent_Detail.putExtra("goodsEmail", str_goodsEmail);
                    intent_Detail.putExtra("goodsPrice", str_goodsPrice);
                    intent_Detail.putExtra("goodsType", str_goodsType);
                    intent_Detail.putExtra("goodsUrl", str_goodsUrl);
                    intent_Detail.putExtra("goodsOldPrice", str_goodsOldPrice);
                    intent_Detail.putExtra("goodsBanner_1", str_goodsBanner_1);
                    intent_Detail.putExtra("goodsBanner_2", str_goodsBanner_2);
                    intent_Detail.putExtra("goodsBanner_3", str_goodsBanner_3);
                    intent_Detail.putExtra("goodsBanner_4", str_goodsBanner_4);
                    intent_Detail.putExtra("goodsVideo", str_goodsVideo);
                    intent_Detail.putExtra("goodsVdoImg", str_goodsVdoImg);
                    // "data" carries the raw reply text, left for GoodsSelActivity to interpret.
                    intent_Detail.putExtra("data", data);
                    activity.startActivity(intent_Detail);
                }
            });
        }
    }
}
