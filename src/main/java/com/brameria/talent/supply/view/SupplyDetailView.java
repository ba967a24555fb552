/*
 * Wraps the supply detail screen's widgets: message entry and send, time, content and phone with a
 * call button, a pull-to-update message list, an image grid inside a scroll view, and edit
 * controls. Both constructors end in find, which fills every public field from the root.
 */
package com.brameria.talent.supply.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.widget.PullToUpdataListView;

public class SupplyDetailView {
	public Context context;
	public View view;
	public TextView tvLook;
	public Button btnSend;
	public EditText etMsg;
	public TextView tvTime, tvContent, tvPhone;
	public Button btnCall;
	public PullToUpdataListView lvMsg;
	public TextView tvTitle;
	
	public RelativeLayout rl_title;
	public ImageView btn_go_back;
	public GridView grid;
	public ScrollView sl;
	public TextView tvNoData;
	public Button btn_edit; // 编辑按钮
	public ImageButton btn_addImg; //编辑状态时候的添加图片的按钮
	
	/**
	 * Inflates act_supply_detail without a parent, so the layout is not yet on screen; the caller
	 * sets view as content or adds it to a container.
	 */
	public SupplyDetailView(Context context) {
		view=LayoutInflater.from(context).inflate(R.layout.act_supply_detail, null);
		this.context=context;
		find();
	}
	
	public SupplyDetailView(View view,Context context) {
		this.view=view;
		this.context=context;
		find();
	}
	
	/**
	 * Each cast follows the layout's widget type, so a changed tag in act_supply_detail fails here
	 * with ClassCastException; an id missing from the root gives null instead of an error.
	 */
	private void find(){
		tvLook=(TextView) view.findViewById(R.id.tvLook);
		btnSend=(Button) view.findViewById(R.id.btnSend);
		etMsg=(EditText) view.findViewById(R.id.etMsg);
		tvTime=(TextView) view.findViewById(R.id.tvTime);
		lvMsg=(PullToUpdataListView) view.findViewById(R.id.lvMsg);
		tvContent=(TextView) view.findViewById(R.id.tvContent);
		tvPhone=(TextView) view.findViewById(R.id.tvPhone);
		btnCall=(Button) view.findViewById(R.id.btnCall);
		tvTitle=(TextView) view.findViewById(R.id.tvTitle);
		
		btn_go_back=(ImageView) view.findViewById(R.id.btn_go_back);
		rl_title=(RelativeLayout) view.findViewById(R.id.rl_title);
		
		grid=(GridView) view.findViewById(R.id.grid);
		sl=(ScrollView) view.findViewById(R.id.sl);
		tvNoData=(TextView) view.findViewById(R.id.tv_noData);
		
		btn_edit=(Button) view.findViewById(R.id.btn_edit);
		btn_addImg=(ImageButton) view.findViewById(R.id.btn_addImg);
	}
}
