/*
 * Holds the widgets of the second registration step as public fields for the owning screen. These
 * are a network-loaded head image, sixteen text fields, a sex radio group, three region spinners,
 * some buttons and a scroll view. The constructors either inflate regist_step2 or take an existing
 * view, store the context, then call find. Besides the lookups, find fills views2Enable with
 * fourteen of the text fields and leaves out etEmail and etWechat. Code that walks that list to
 * switch fields on therefore never touches those two.
 */
package com.brameria.talent.regist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.widget.MtScrollView;

import java.util.ArrayList;
import java.util.List;

public class Regist2View {
	public NetWorkImageView iv_head;
	/**
	 * All sixteen are looked up in find; only the ones added to views2Enable there belong to the
	 * enable list.
	 */
	public EditText etNickname, etCity, etAddr, etEmail, etWechat, etDream,etEvaluate,
			etName, etBirth, etPosition, etConstellation, etSchool, etHobby,
			etTech, etDesc, etContact;
	public RadioGroup rgpSex;
	public Button btn_submit, btn_take_photo, btnSelFields;
	public RadioButton rb_female, rb_male;

	/**
	 * Province, city and town pickers; no adapters or listeners are set here, so the owner has to
	 * supply them.
	 */
	public Spinner sp_province, sp_city, sp_town;

	public Context context;
	public MtScrollView scrollview;
	public TextView tvTitle;
	public ImageView btn_go_back;
	// 需要激活的view
	public List<EditText> views2Enable = new ArrayList<EditText>();

	/**
	 * The layout is inflated with no parent, so the caller must attach view itself.
	 */
	public Regist2View(Context context) {
		this.view = LayoutInflater.from(context).inflate(R.layout.regist_step2,
				null);
		this.context = context;
		find();
	}

	/**
	 * The view must contain regist_step2's ids, otherwise the matching fields stay null.
	 */
	public Regist2View(View view, Context context) {
		super();
		this.view = view;
		this.context = context;
		find();
	}

	public View view;

	private void find() {
		iv_head = (NetWorkImageView) view.findViewById(R.id.iv_head);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_go_back = (ImageView) view.findViewById(R.id.btn_go_back);
		btnSelFields = (Button) view.findViewById(R.id.btnSelFields);
		scrollview = (MtScrollView) view.findViewById(R.id.scrollview);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		rgpSex = (RadioGroup) view.findViewById(R.id.rgpSex);
		rb_female = (RadioButton) view.findViewById(R.id.rb_female);
		rb_male = (RadioButton) view.findViewById(R.id.rb_male);

		etNickname = (EditText) view.findViewById(R.id.etNickname);
		etName = (EditText) view.findViewById(R.id.etName);
		etCity = (EditText) view.findViewById(R.id.etCity);
		etAddr = (EditText) view.findViewById(R.id.etAddr);
		etContact = (EditText) view.findViewById(R.id.etContact);

		etEmail = (EditText) view.findViewById(R.id.etEmail);
		etWechat = (EditText) view.findViewById(R.id.etWechat);
		etDream = (EditText) view.findViewById(R.id.etDream);
		etEvaluate = (EditText) view.findViewById(R.id.etEvaluate);

		etBirth = (EditText) view.findViewById(R.id.etBirth);
		etPosition = (EditText) view.findViewById(R.id.etPosition);
		etConstellation = (EditText) view.findViewById(R.id.etConstellation);
		etSchool = (EditText) view.findViewById(R.id.etSchool);
		etHobby = (EditText) view.findViewById(R.id.etHobby);
		etTech = (EditText) view.findViewById(R.id.etTech);

		etDesc = (EditText) view.findViewById(R.id.etDesc);

		sp_province = (Spinner) view.findViewById(R.id.sp_province);
		sp_city = (Spinner) view.findViewById(R.id.sp_city);
		sp_town = (Spinner) view.findViewById(R.id.sp_town);

		// Fields are added in this order, so index 0 is etNickname and index 13 is etDesc. The
		// list is filled once per instance, because find runs only from a constructor.
		views2Enable.add(etNickname);
		views2Enable.add(etName);
		views2Enable.add(etCity);
		views2Enable.add(etAddr);
		views2Enable.add(etContact);

		views2Enable.add(etDream);
		views2Enable.add(etEvaluate);
		views2Enable.add(etBirth);
		views2Enable.add(etPosition);
		views2Enable.add(etConstellation);

		views2Enable.add(etSchool);
		views2Enable.add(etHobby);
		views2Enable.add(etTech);
		views2Enable.add(etDesc);
	}
}
