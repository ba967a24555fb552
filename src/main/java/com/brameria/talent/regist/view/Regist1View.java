/*
 * Wraps the first registration step's layout and exposes its widgets as public fields for the
 * calling screen to read and wire up. Both constructors store the root view and context, then call
 * find, which looks up every widget by id. The only listener set here opens RegistContentActivity
 * when tv_registcontent is tapped.
 */
package com.brameria.talent.regist.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.talent.R;

public class Regist1View {

	// 注册第一步
	public Button btnVerify, btn_regist;
	public EditText etMobile, etPassCon, etPass, etCode;
	public CheckBox cbProtecol;
	public TextView tv_registcontent;
	public Context context;
	public ImageView btn_go_back;
	public RelativeLayout rl_title;

	public Regist1View(Context context) {
		// The layout is inflated with no parent, so the caller must attach view itself.
		this.view = LayoutInflater.from(context).inflate(
				R.layout.regist_step1, null);
		this.context = context;
		find();
	}

	/**
	 * The given view must contain the regist_step1 ids; if tv_registcontent is missing, find fails
	 * when it sets the listener.
	 */
	public Regist1View(View view, Context context) {
		super();
		this.view = view;
		this.context = context;
		find();
	}

	public View view;

	/**
	 * Must run after view is assigned, because every lookup reads it.
	 */
	private void find() {
		btn_go_back = (ImageView) view.findViewById(R.id.btn_go_back);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		etMobile = (EditText) view.findViewById(R.id.etMobile);
		cbProtecol = (CheckBox) view.findViewById(R.id.cbProtecol);
		etPassCon = (EditText) view.findViewById(R.id.etPassCon);
		btnVerify = (Button) view.findViewById(R.id.btnVerify);
		etPass = (EditText) view.findViewById(R.id.etPass);
		btn_regist = (Button) view.findViewById(R.id.btn_regist);
		etCode = (EditText) view.findViewById(R.id.etCode);
		tv_registcontent = (TextView) view.findViewById(R.id.tv_registcontent);
		tv_registcontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.tv_registcontent:
					Intent intent = new Intent(context,
							RegistContentActivity.class);
					context.startActivity(intent);
					break;
				}
			}
		});
	}
}
