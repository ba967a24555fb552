/*
 * Shows a mentor's profile header and a six-tab content area. initView binds the views, registers
 * this fragment as click listener, highlights currentTab, requests the profile through
 * getMentorData and puts an ImageTextFragment in the container when it is empty; fillData later
 * writes the UserIndexInfo result into the header. onClick swaps tab fragments through the child
 * fragment manager, opens related activities, or sends a follow request through addToAttention.
 * currentTab is the shared state: changeTab sets it, onSaveInstanceState saves it, and
 * onCreateView restores it before initView runs.
 */
package com.brameria.talent.mentor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.home.activity.ChatActivity;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.activity.AttOrFunsActivity;
import com.brameria.talent.me.bean.UserIndexInfo;
import com.brameria.talent.me.fragment.DanceFragment;
import com.brameria.talent.me.fragment.ImageTextFragment;
import com.brameria.talent.me.fragment.MusicFragment;
import com.brameria.talent.me.fragment.WordsFragment;
import com.brameria.talent.me.fragment.WorksFragment;
import com.brameria.talent.mentor.activity.StudentsActivity;
import com.brameria.talent.mentor.activity.TeachingActivity;
import com.brameria.talent.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class BasicInfoFragment extends BaseFragment {
	private View view;
	private String mentor_id, mentorName;
	private NetWorkImageView mentorimage;
	private TextView tv_name;
	private TextView tv_rate;
	private TextView tv_student;
	private TextView tv_attention;
	private TextView tv_funs;
	private TextView tv_teach;

	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_tab3;
	private TextView tv_tab4;
	private TextView tv_tab5;
	private TextView tv_tab6;
	private TextView[] tabs;
	private FragmentManager manager;
	private int currentTab;

	/**
	 * Arguments must carry a "mentor_id" string, because initView reads it from getArguments()
	 * without a null check; a fragment created any other way has null arguments.
	 */
	public static BasicInfoFragment getInstance(Bundle bundle) {
		BasicInfoFragment fm = new BasicInfoFragment();
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mentor_basic_fragment, null);
		// Restores the tab selected before recreation. On first creation currentTab stays 0, which
		// is the first tab.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt("current_tab");
		}
		initView();
		return view;
	}

	/**
	 * Saves currentTab so that onCreateView can highlight the same tab again after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("current_tab", currentTab);
	}

	private void initView() {
		mentor_id = getArguments().getString("mentor_id");
		view.findViewById(R.id.btn_attention).setOnClickListener(this);
		view.findViewById(R.id.btn_gochat).setOnClickListener(this);
		tv_tab1 = (TextView) view.findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) view.findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) view.findViewById(R.id.tv_tab3);
		tv_tab4 = (TextView) view.findViewById(R.id.tv_tab4);
		tv_tab5 = (TextView) view.findViewById(R.id.tv_tab5);
		tv_tab6 = (TextView) view.findViewById(R.id.tv_tab6);
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		tv_tab3.setOnClickListener(this);
		tv_tab4.setOnClickListener(this);
		tv_tab5.setOnClickListener(this);
		tv_tab6.setOnClickListener(this);
		// The order of this array defines the positions used by changeTab and onClick, 0 to 5 for
		// tv_tab1 to tv_tab6. The array must exist before changeTab runs, or changeTab fails on a
		// null array.
		tabs = new TextView[] { tv_tab1, tv_tab2, tv_tab3, tv_tab4, tv_tab5, tv_tab6 };
		// The current tab is highlighted up front to match the content fragment in the container.
		changeTab(currentTab);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_rate = (TextView) view.findViewById(R.id.tv_rate);
		mentorimage = (NetWorkImageView) view.findViewById(R.id.mentorimage);
		tv_student = (TextView) view.findViewById(R.id.tv_student);
		tv_attention = (TextView) view.findViewById(R.id.tv_attention);
		tv_funs = (TextView) view.findViewById(R.id.tv_funs);
		tv_teach = (TextView) view.findViewById(R.id.tv_teach);
		tv_student.setOnClickListener(this);
		tv_attention.setOnClickListener(this);
		tv_funs.setOnClickListener(this);
		tv_teach.setOnClickListener(this);
		// Starts the profile request. The header views above must already be bound, because
		// fillData writes to them when the result arrives.
		getMentorData(mentor_id);
		Bundle bundle = new Bundle();
		bundle.putString("by_user_id", mentor_id);
		manager = getChildFragmentManager();
		// After recreation, the child manager brings back the content fragment that was shown
		// before, so the default ImageTextFragment is added only when the container is empty; an
		// unconditional add would put a second fragment in it.
		if (manager.findFragmentById(R.id.fl_contener) == null) {
			manager.beginTransaction().add(R.id.fl_contener, ImageTextFragment.getInstance(bundle)).commit();
		}
	}

	private void getMentorData(String mentor_id) {
		Map<String, String> params = new HashMap<String, String>();
		// user_id comes from the application's stored user info, which must be non-null at this
		// point. by_type is always sent as "2".
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		params.put("by_user_id", mentor_id);
		params.put("by_type", "2");
		Request request = RequestMaker.getInstance().getIndexInfoReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserIndexInfo>() {

			@Override
			public void onComplete(UserIndexInfo result, String resultString) {

				// Only errCode 0 fills the header. Both failure paths show the same toast and then
				// log either a fixed marker or the server's msg.
				if (result != null && result.errCode == 0) {
					fillData(result);

				} else if (result == null) {
					showToast("获取失败!");
					LogUtil.log("空");
				} else {
					showToast("获取失败!");
					LogUtil.log(result.msg);
				}
			}
		});
	}

	private void fillData(UserIndexInfo result) {
		// mentorName is kept for the attention and fans intents; until this runs, those intents
		// carry a null name.
		mentorName = result.getName();
		tv_name.setText("导师" + result.getName());
		tv_rate.setText(result.getVisitorNum() + "个访客");
		mentorimage.loadBitmap(result.getHead(), R.drawable.default_avatar);
		tv_student.setText("学员:" + result.getTsNum());
		tv_attention.setText("关注:" + result.getAttentionNum());
		tv_funs.setText("粉丝:" + result.getFansNum());
		tv_teach.setText("教学:" + result.getNum());

	}

	@Override
	public void onClick(View v) {
		// A fresh bundle holding by_user_id is built on every click and passed to whichever tab
		// fragment is created, so each content fragment is scoped to this mentor.
		Bundle bundle = new Bundle();
		bundle.putString("by_user_id", mentor_id);
		switch (v.getId()) {
		case R.id.btn_attention:
			addToAttention();
			break;
		// Each tab case replaces the container content and then calls changeTab with that tab's
		// index, which keeps the highlight and currentTab in step with what is shown.
		case R.id.tv_tab1:
			manager.beginTransaction().replace(R.id.fl_contener, ImageTextFragment.getInstance(bundle)).commit();
			changeTab(0);
			break;
		case R.id.tv_tab2:
			manager.beginTransaction().replace(R.id.fl_contener, MusicFragment.getInstance(bundle)).commit();
			changeTab(1);
			break;
		case R.id.tv_tab3:
			manager.beginTransaction().replace(R.id.fl_contener, DanceFragment.getInstance(bundle)).commit();
			changeTab(2);
			break;
		case R.id.tv_tab4:
			manager.beginTransaction().replace(R.id.fl_contener, WordsFragment.getInstance(bundle)).commit();
			changeTab(3);
			break;
		case R.id.tv_tab5:
			manager.beginTransaction().replace(R.id.fl_contener, WorksFragment.getInstance(bundle)).commit();
			changeTab(4);
			break;
		case R.id.tv_tab6:
			manager.beginTransaction().replace(R.id.fl_contener, DanceFragment.getInstance(bundle)).commit();
			changeTab(5);
			break;
		case R.id.btn_gochat:
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			jump(intent);
			break;
		case R.id.tv_student:
			Intent intent_s = new Intent(getActivity(), StudentsActivity.class);
			intent_s.putExtra("by_user_id", mentor_id);
			jump(intent_s);
			break;
		// Attention and fans open the same activity with the same ids and name; they differ only
		// in the "extra" value, 2 for attention and 3 for fans.
		case R.id.tv_attention:
			Intent intent_a = new Intent(getActivity(), AttOrFunsActivity.class);
			intent_a.putExtra("by_user_id", mentor_id);
			intent_a.putExtra("hisName", mentorName);
			intent_a.putExtra("extra", 2);
			startActivity(intent_a);
			showToast("关注的人");
			break;
		case R.id.tv_funs:
			Intent intent_f = new Intent(getActivity(), AttOrFunsActivity.class);
			intent_f.putExtra("by_user_id", mentor_id);
			intent_f.putExtra("hisName", mentorName);
			intent_f.putExtra("extra", 3);
			startActivity(intent_f);
			showToast("粉丝");
			break;
		case R.id.tv_teach:
			showToast("教学视频");
			Intent intent_t = new Intent(getActivity(), TeachingActivity.class);
			jump(intent_t);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a progress dialog and posts the follow request with type "2". The callback dismisses
	 * the dialog in both outcomes, then toasts the server's msg whatever its errCode, or a network
	 * hint when the result is null.
	 */
	private void addToAttention() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("by_user_id", mentor_id);
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		params.put("type", "2");
		Request request = RequestMaker.getInstance().getAddAttentionReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					showToast(result.msg);
				} else {
					showToast("关注失败,请检查网络");
				}
			}
		});
	}

	/**
	 * Resets all six tabs to the unselected background, then marks one tab as selected and records
	 * it in currentTab. position must be 0 to 5, or the array access throws.
	 */
	private void changeTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundResource(R.drawable.vpi__tab_unselected_holo);
		}
		tabs[position].setBackgroundResource(R.drawable.vpi__tab_selected_holo);
		currentTab = position;
	}
}
