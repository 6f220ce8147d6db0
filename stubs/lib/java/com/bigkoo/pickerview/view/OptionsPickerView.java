// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView), which no public registry serves.
// A plain dialog with three Spinners (level 1 / 2 / 3); 确定 reports the three selected positions.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String titleText;
    private final int dividerColor;
    private final int textColorCenter;
    private final int contentTextSize;

    private List<?> options1Items = Collections.emptyList();
    private List<? extends List<?>> options2Items = Collections.emptyList();
    private List<? extends List<? extends List<?>>> options3Items = Collections.emptyList();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText,
                             int dividerColor, int textColorCenter, int contentTextSize) {
        this.context = context;
        this.listener = listener;
        this.titleText = titleText;
        this.dividerColor = dividerColor;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
    }

    // options2Items.get(i) 是第 i 个一级项的二级列表，options3Items.get(i).get(j) 同理
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    /**
     * Unlike the library, which slides up a panel of three linked wheel views, this shows an
     * AlertDialog with three Spinners; picking a first-level item refills the second spinner with
     * its list and the third with that item's entry 0.
     */
    public void show() {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final Spinner spinner1 = new Spinner(context);
        final Spinner spinner2 = new Spinner(context);
        final Spinner spinner3 = new Spinner(context);
        layout.addView(spinner1);
        layout.addView(divider());
        layout.addView(spinner2);
        layout.addView(divider());
        layout.addView(spinner3);

        spinner1.setAdapter(adapter(options1Items));
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinner2.setAdapter(adapter(level2(position)));
                spinner3.setAdapter(adapter(level3(position, 0)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinner3.setAdapter(adapter(level3(spinner1.getSelectedItemPosition(), position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner2.setAdapter(adapter(level2(0)));
        spinner3.setAdapter(adapter(level3(0, 0)));

        new AlertDialog.Builder(context)
                .setTitle(titleText)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 没有数据时不回调
                        if (listener != null && !options1Items.isEmpty()) {
                            listener.onOptionsSelect(Math.max(spinner1.getSelectedItemPosition(), 0),
                                    Math.max(spinner2.getSelectedItemPosition(), 0),
                                    Math.max(spinner3.getSelectedItemPosition(), 0), layout);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private List<?> level2(int o1) {
        if (o1 < 0 || o1 >= options2Items.size()) {
            return Collections.emptyList();
        }
        return options2Items.get(o1);
    }

    private List<?> level3(int o1, int o2) {
        if (o1 < 0 || o1 >= options3Items.size() || o2 < 0 || o2 >= options3Items.get(o1).size()) {
            return Collections.emptyList();
        }
        return options3Items.get(o1).get(o2);
    }

    private View divider() {
        View line = new View(context);
        // The setting only colours the 1 px lines between the spinners here, whereas the library
        // uses it for the wheels' divider lines.
        line.setBackgroundColor(dividerColor);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private ArrayAdapter<String> adapter(List<?> items) {
        List<String> texts = new ArrayList<String>();
        for (Object item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The library gives textColorCenter only to the item in the wheel's centre; here
                // it colours the shown item of every spinner, and the drop-down rows keep the
                // default colour.
                view.setTextColor(textColorCenter);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
