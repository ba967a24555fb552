/*
 * Holds the widgets of the supply class screen: it either inflates act_supply_class itself or
 * wraps a given root, then looks up each widget once so callers use the public fields directly.
 */
package com.brameria.talent.supply.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.widget.XListView.XListView;

public class SupplyClassView {
	public Context context;
	public View view;

	public XListView list;
	public Button btnClass, btnCity, btnDistance;
	
	public TextView tvHot;
	public LinearLayout llBot;
	public TextView tv_noData;
	
	public RelativeLayout rl_title;
	public ImageView btn_go_back;
	
	/**
	 * Inflates with a null parent, so the root's layout params are not applied until the caller
	 * attaches view to a container.
	 */
	public SupplyClassView(Context context) {
		view=LayoutInflater.from(context).inflate(R.layout.act_supply_class, null);
		this.context=context;
		find();
	}
	
	/**
	 * For a root that already contains the layout, such as a fragment's inflated view; any id
	 * missing from it leaves the matching field null.
	 */
	public SupplyClassView(View view,Context context) {
		this.view=view;
		this.context=context;
		find();
	}
	
	private void find(){
		list=(XListView) view.findViewById(R.id.list);
		btnClass=(Button) view.findViewById(R.id.btnClass);
		btnCity=(Button) view.findViewById(R.id.btnCity);
		btnDistance=(Button) view.findViewById(R.id.btnDistance);
		tvHot=(TextView) view.findViewById(R.id.tvHot);
		llBot=(LinearLayout) view.findViewById(R.id.llBot);
		rl_title=(RelativeLayout) view.findViewById(R.id.rl_title);
		btn_go_back=(ImageView) view.findViewById(R.id.btn_go_back);		
		tv_noData=(TextView) view.findViewById(R.id.tv_nodata);
	}
}
