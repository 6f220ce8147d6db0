/*
 * List adapter for multiple-choice questions: each Mode_Ketan row shows a number, a title and four
 * choice texts, with a RadioGroup of options A to D. Selecting an option records the answer in two
 * static collections shared by every instance and in the Mode_Ketan object itself. Other code can
 * therefore read the answers after the list is scrolled or rebuilt.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Mode_Ketan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YdselAdapter   extends BaseAdapter {
	/**
	 * Maps the question number to the checked button's text; a later choice for the same question
	 * replaces the earlier one.
	 */
	public static final Map<String,String> map = new HashMap<String,String>();

	/**
	 * Gets one entry for each selection event, so changing the answer to one question adds the
	 * same object again.
	 */
	public static  final   List<Mode_Ketan>  inList = new ArrayList<Mode_Ketan>();
	private List<Mode_Ketan> list = null;
	private LayoutInflater inflater;
	private Context mContext;
	public   YdselAdapter(List<Mode_Ketan> list, Context context) {
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 final Mode_Ketan Item   =  list.get(position) ;
		
		 ViewHolder holder = null;
		 
	        //判断是否缓存
	        if (convertView == null) {
	            //加载布局
	            convertView = inflater.inflate(R.layout.activity_ydsel, null);
	            holder = new ViewHolder();

				//绑定
				holder.yd_titleNo   = (TextView) convertView.findViewById(R.id.yd_titleNo);
				holder.yd_title = (TextView) convertView.findViewById(R.id.yd_title);
				holder.yd_A_sel   = (TextView) convertView.findViewById(R.id.yd_A_sel);
				holder.yd_B_sel = (TextView) convertView.findViewById(R.id.yd_B_sel);
				holder.yd_C_sel   = (TextView) convertView.findViewById(R.id.yd_C_sel);
				holder.yd_D_sel   = (TextView) convertView.findViewById(R.id.yd_D_sel);
				holder.yd_result   = (TextView) convertView.findViewById(R.id.yd_result);
				holder.radio_A   = (RadioButton) convertView.findViewById(R.id.radio_A);
			
				
				holder.radio_B   = (RadioButton) convertView.findViewById(R.id.radio_B);
			
				holder.radio_C   = (RadioButton) convertView.findViewById(R.id.radio_C);
			
				holder.radio_D   = (RadioButton) convertView.findViewById(R.id.radio_D);
			holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radGro);

	            //缓存视图
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        //加数据
			holder.yd_titleNo  .setText(list.get(position).getTitleNo());

			holder.   yd_title  .setText(list.get(position).getTitle());
			holder.   yd_A_sel  .setText(list.get(position).getSel_A());
			holder.   yd_B_sel  .setText(list.get(position).getSel_B());
			holder.   yd_C_sel  .setText(list.get(position).getSel_C());
			holder.   yd_D_sel  .setText(list.get(position).getSel_D());


		// The listener is detached before clearCheck because clearing fires onCheckedChanged with
		// id -1. A listener left over from the row's previous position would then look up a null
		// button. As a result, every row is drawn unchecked, even for questions already answered.
		holder.radioGroup.setOnCheckedChangeListener(null);
		//重置，清空RadioGroup所有选项
		holder.radioGroup.clearCheck();

		//重新注册一个事件
		final RadioGroup radioGroup = holder.radioGroup;
		holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				 // position is captured at each bind, so the listener writes to the question that
				 // this row currently shows.
				 Mode_Ketan   inMode =  list.get(position) ;//列表数据

				RadioButton checkRadioButton = (RadioButton) group.findViewById(checkedId);
				map.put(list.get(position).getTitleNo(),checkRadioButton.getText().toString());

				// The answer first takes the button's text and is then replaced by the letter
				// below. inList holds the same object, so its entry also ends up with the letter.
				inMode.setAnswer(checkRadioButton.getText().toString());
				inList.add(inMode);

				// The listener is registered only on radioGroup, so this check holds on every
				// call.
				if (group == radioGroup) {
					switch (checkedId) {
						case R.id.radio_A:
 							inMode.setAnswer("A");
 							break;
						case R.id.radio_B:
							inMode.setAnswer("B");
 							break;
						case R.id.radio_C:
							inMode.setAnswer("C");
 							break;
						case R.id.radio_D:
							inMode.setAnswer("D");
 							break;

						default:
							break;
					}
				}
			}
		});
	     
	        
		return convertView;
	}

	static class ViewHolder {
		TextView   yd_titleNo;
		TextView   yd_title;
		TextView   yd_A_sel;
		TextView   yd_B_sel;
		TextView   yd_C_sel;
		TextView   yd_D_sel;
		TextView    yd_result;
		RadioButton     radio_A;
		RadioButton     radio_B;
		RadioButton     radio_C;
		RadioButton     radio_D;
		RadioGroup  radioGroup;
	}

}
