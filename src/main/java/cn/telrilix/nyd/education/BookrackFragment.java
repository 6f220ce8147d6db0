/*
 * Shows the signed-in user's purchased books in a grid and opens the chosen one. onCreateView only
 * inflates the layout. onActivityCreated finds the views and reads the phone number from the
 * "info" preferences. It then either shows the login prompt or starts the voucher-balance request
 * and parses the "bookrack" argument into bookGrid. onItemClick reads bookGrid and the
 * asynchronously filled strMoneyNum, and picks the target screen from zf_type, study_version and
 * bookID.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.entity.Book_info;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架。参数 "bookrack" 为 MainActivity 取到的 book/BookUnilSel 返回（已购书籍），
 * 点击一本书按 BookSelActivity 的方式打开。未登录时提示先登录。
 */
public class BookrackFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView book_list;
    private TextView wushuju_text;
    private LinearLayout nologin_lin;
    private Button login_btn;
    /**
     * Filled by setSelect and indexed by grid position in onItemClick; the adapter is given this
     * same list, so positions line up.
     */
    private List<Book_info> bookGrid = new ArrayList<Book_info>();
    /**
     * str_phone is "" when not signed in; strMoneyNum stays null until account/AccountSel answers
     * with code "0".
     */
    private String str_phone, strMoneyNum;

    /**
     * Kept from onCreateView so onActivityCreated can look up the child views.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookrack, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        book_list = (GridView) view.findViewById(R.id.book_list);
        wushuju_text = (TextView) view.findViewById(R.id.wushuju_text);
        nologin_lin = (LinearLayout) view.findViewById(R.id.nologin_lin);
        login_btn = (Button) view.findViewById(R.id.login_btn);
        // A missing or empty "phone" preference counts as signed out.
        str_phone = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE).getString("phone", "");
        // When signed out, only the login prompt stays visible, and neither the voucher request
        // nor the book parsing runs.
        if (str_phone.equals("")) {
            book_list.setVisibility(View.GONE);
            wushuju_text.setVisibility(View.GONE);
            login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
            return;
        }
        // getArguments() must hold a Bundle here or getString would throw; a missing "bookrack"
        // key gives null, which setSelect treats as no data.
        nologin_lin.setVisibility(View.GONE);
        getXianjinquan();
        setSelect(getArguments().getString("bookrack"));
    }

    // 解析书架数据；还没取到或没有已购书籍时显示"暂无书籍"
    private void setSelect(String bookrack) {
        // The grid starts hidden and is shown only once at least one book has parsed. wushuju_text
        // is never hidden on the other paths, so it stays as the empty message.
        book_list.setVisibility(View.GONE);
        if (bookrack == null) {
            return;
        }
        try {
            JSONObject json_data = new JSONObject(bookrack);
            // Any code other than "0", or any entry lacking a field read with getString, stops the
            // parse before the adapter is set, and the grid stays hidden.
            if (json_data.getString("code").equals("0")) {
                JSONArray jsonArray = json_data.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    Book_info bookInfo = new Book_info();
                    bookInfo.setPhone(str_phone);
                    bookInfo.setGrade(jsonObject.getString("grade"));
                    bookInfo.setBookID(jsonObject.getString("bookID"));
                    bookInfo.setBookName(jsonObject.getString("bookName"));
                    bookInfo.setZhubian(jsonObject.getString("zhubian"));
                    bookInfo.setCover_url(jsonObject.getString("cover_url"));
                    bookInfo.setOld_money(jsonObject.getString("old_money"));
                    bookInfo.setNew_money(jsonObject.getString("new_money"));
                    bookInfo.setText_version(jsonObject.getString("text_version"));
                    bookInfo.setZf_type(jsonObject.getString("zf_type"));
                    bookInfo.setStudy_version(jsonObject.getString("study_version"));
                    bookInfo.setClass_type(jsonObject.getString("class_type"));
                    bookInfo.setSee_num(jsonObject.getString("see_num"));
                    bookInfo.setSp_num(jsonObject.getString("sp_num"));
                    bookInfo.setJx_num(jsonObject.getString("jx_num"));
                    bookInfo.setFilePath(jsonObject.getString("filePath"));
                    bookGrid.add(bookInfo);
                }
                // The adapter shares bookGrid itself, so each tapped position maps straight to its
                // book.
                book_list.setAdapter(new BookGridAdapter(bookGrid, getActivity()));
                book_list.setOnItemClickListener(this);
                if (!bookGrid.isEmpty()) {
                    wushuju_text.setVisibility(View.GONE);
                    book_list.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 与 BookSelActivity 相同：zf_type 0 打开套餐列表，study_version 15 连环画，25 名言，
    // 其余先取课时（book/keshiSel），书号以 PC 结尾的进 KeshiEngdownActivity，否则进 KeshiClassActivity
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Branch order matters: zf_type "0" wins over any study_version, and study_version is
        // checked only after that.
        Book_info book = bookGrid.get(position);
        String study_version = book.getStudy_version();
        Intent intent;
        if (book.getZf_type().equals("0")) {
            intent = new Intent(getActivity(), TaocanListActivity.class);
            intent.putExtra("phone", str_phone);
            intent.putExtra("xianjinquan", strMoneyNum);
            // For zf_type "0" the package list is loaded with study_version "1" and taocanType
            // "1", whatever book was tapped.
            MyFragment.openWithData(getActivity(), "book/bookSel", intent, "study_version", "1", "taocanType", "1");
        } else if (study_version.equals("15")) {
            // filePath 为 "页数|keshiNo|图片地址"；先取上次读到的页
            String[] path = book.getFilePath().split("\\|");
            // The activity and Intent are captured as finals so the callback, which runs later
            // after the response arrives, can finish the Intent and start it.
            final Activity activity = getActivity();
            final Intent lhh = new Intent(activity, LianhuanhuaActivity.class);
            lhh.putExtra("phone", str_phone);
            lhh.putExtra("keshiNo", path[1]);
            lhh.putExtra("photo_url", path[2]);
            lhh.putExtra("pageNum", path[0]);
            lhh.putExtra("bookID", book.getBookID());
            lhh.putExtra("bookName", book.getBookName());
            lhh.putExtra("ccover_url", book.getCover_url());
            lhh.putExtra("xianjinquan", strMoneyNum);
            MyFragment.post("book/UsepageNumSel", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // The reading screen opens only when the saved-page lookup returns code
                        // "0", with cus_pageNum set from the response; otherwise nothing opens.
                        if (json.getString("code").equals("0")) {
                            lhh.putExtra("cus_pageNum", json.getString("pageNum"));
                            activity.startActivity(lhh);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, "phone", str_phone, "bookID", book.getBookID(), "bookName", book.getBookName(), "selType", "2");
        } else if (study_version.equals("25")) {
            intent = new Intent(getActivity(), MingyanActivity.class);
            intent.putExtra("cover_url", book.getCover_url());
            // For study_version "25", filePath is sent as mingyanType, not used as a path.
            MyFragment.openWithData(getActivity(), "book/MingyanSel", intent, "bookID", book.getBookID(), "mingyanType", book.getFilePath());
        } else {
            // Example: bookID "B7PC" goes to KeshiEngdownActivity and "B7" to KeshiClassActivity;
            // the check is case-sensitive.
            boolean pc = book.getBookID().endsWith("PC");
            intent = new Intent(getActivity(), pc ? KeshiEngdownActivity.class : KeshiClassActivity.class);
            intent.putExtra("grade", book.getGrade());
            intent.putExtra("text_version", book.getText_version());
            // 与 BookSelActivity 一致：KeshiEngdownActivity 收到的是版本名称
            intent.putExtra("study_version", pc ? CommonUtil.studyVersion(study_version) : study_version);
            intent.putExtra("class_type", book.getClass_type());
            intent.putExtra("bookID", book.getBookID());
            intent.putExtra("bookName", book.getBookName());
            intent.putExtra("cover_url", book.getCover_url());
            intent.putExtra("new_money", book.getNew_money());
            intent.putExtra("old_money", book.getOld_money());
            // strMoneyNum may still be null here if the balance request has not answered yet.
            intent.putExtra("xianjinquan", strMoneyNum);
            MyFragment.openWithData(getActivity(), "book/keshiSel", intent, "bookID", book.getBookID(), "phone", str_phone);
        }
    }

    // 现金券余额，打开书籍时作为 "xianjinquan" 传下去
    private void getXianjinquan() {
        // Sent once from onActivityCreated; the response only updates strMoneyNum and touches no
        // view.
        MyFragment.post("account/AccountSel", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // buy_money is kept as the raw string; a non-"0" code or bad JSON leaves the
                    // previous value.
                    if (json.getString("code").equals("0")) {
                        strMoneyNum = json.getString("buy_money");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "phone", str_phone);
    }
}
