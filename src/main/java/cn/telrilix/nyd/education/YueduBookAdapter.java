/*
 * Binds a list of Book_info entries to list rows, each showing the book name, ID, prices and cover
 * text, plus a cover image and a radio button. Selection is single-choice and lives in the entries
 * themselves: the book_rb flag on each Book_info decides whether its row's button is checked. A
 * click on any button clears the flag on every entry, sets it on the clicked one and calls
 * notifyDataSetChanged, so getView redraws every visible row from the flags. Cover images are
 * fetched by Glide from each entry's cover URL.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Book_info;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class YueduBookAdapter extends BaseAdapter {
    private List<Book_info> list;
    private Context mContext;
    private LayoutInflater inflater;
    private LruCache<String, BitmapDrawable> mMemoryCache;
    private Bitmap mLoadingBitmap;
    public static final List<Book_info> inList=new ArrayList<Book_info>();
    /**
     * Caches the row's child views so that a recycled row, found again through its tag, skips the
     * findViewById lookups.
     */
    static class ViewHolder{
        ImageView yuedu_img;
        TextView bookName,oldPrice,new_money,newPrice,bookID,cover_url;
        RadioButton book_rb;
    }
    /**
     * The list is held by reference, so selection changes made by the click listener are written
     * straight into the caller's Book_info objects.
     */
    public YueduBookAdapter(List<Book_info> list, Context context) {
        this.list = list;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is just the position, so an entry's ID changes if entries are inserted or
        // removed before it.
        return position;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final String url=list.get(position).getCover_url();
        if (convertView==null){
            convertView=inflater.inflate(R.layout.activity_yuedulist_item,null);
            viewHolder=new ViewHolder();
            viewHolder.yuedu_img=(ImageView)convertView.findViewById(R.id.yuedu_img);
            viewHolder.bookName=(TextView) convertView.findViewById(R.id.bookName);
            viewHolder.bookID=(TextView)convertView.findViewById(R.id.bookID);
            viewHolder.oldPrice=(TextView)convertView.findViewById(R.id.oldPrice);
            viewHolder.new_money=(TextView)convertView.findViewById(R.id.new_money);
            viewHolder.newPrice=(TextView)convertView.findViewById(R.id.newPrice);
            viewHolder.cover_url=(TextView)convertView.findViewById(R.id.cover_url);
            viewHolder.book_rb=(RadioButton)convertView.findViewById(R.id.book_rb);
            //默认状态下取消选择
            viewHolder.book_rb.setChecked(false);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.bookName.setText(list.get(position).getBookName());
        viewHolder.bookID.setText(list.get(position).getBookID());
        viewHolder.oldPrice.setText(list.get(position).getOld_money());
        // Wraps the new price in a currency sign and a unit, e.g. "12.50" becomes "¥12.50元";
        // newPrice below keeps the bare value.
        viewHolder.new_money.setText("¥" + list.get(position).getNew_money() + "元");
        viewHolder.newPrice.setText(list.get(position).getNew_money());
        viewHolder.cover_url.setText(list.get(position).getCover_url());
        viewHolder.book_rb.setChecked(list.get(position).getBook_rb());
        //点击选择按钮监听
        viewHolder.book_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //所有条目状态改变为未选择状态
                for (int i=0;i<list.size();i++){
                    list.get(i).setBook_rb(false);
                }
                //当前点击的条目状态修改为选择状态
                list.get(position).setBook_rb(true);
                notifyDataSetChanged();
            }
        });
        //根据条目状态来设置条目的选择框
        if (list.get(position).getBook_rb()){
            viewHolder.book_rb.setChecked(true);
        }else {
            viewHolder.book_rb.setChecked(false);
        }
        //加载并显示图片
        Glide.with(mContext).load(url).into(viewHolder.yuedu_img);
        return convertView;
    }
}
