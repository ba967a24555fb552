/*
 * Loads a page of mentors from the server, then fetches each mentor's head image one at a time
 * before showing them in a swipeable gallery with name labels and left/right arrows. The request
 * callback stores the list and starts getBitmap; each image result reaches mHandler on the main
 * thread, which files the bitmap at the current index and requests the next one. After the last
 * index the progress dialog closes, the pager is built, and indices whose load failed are
 * requested again through fixHandler, which overwrites their placeholder in place. Tapping a card
 * opens the mentor detail, or the login screen when no user is signed in.
 */
package com.brameria.talent.mentor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.mentor.activity.MentorActSearchActivity;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.mentor.bean.MentorDetail;
import com.brameria.talent.mentor.bean.MentorListResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MentorFragmentNew extends BaseFragment {
	private View view;
	
	/**
	 * Result codes each image load is reported with; both handlers switch on them.
	 */
	private static final int LOAD_SUCCESS=1;
	private static final int LOAD_CANCEL=2;
	private static final int LOAD_FAILED=3;
	/**
	 * Per instance, so each fragment keeps its own load cursor; it is reset to 0
	 * only once the last image is handled.
	 */
	private int index=0;
	private ViewPager pager;
	/**
	 * Mentors from the last successful response; bitmaps holds one image per entry at the same
	 * index, which the pager relies on when pairing bitmaps.get(position) with list.get(position).
	 */
	private List<MentorDetail>list;
	private List<Bitmap>bitmaps;
	/**
	 * Indices, stored as strings, whose first load did not succeed and which still show the
	 * default avatar.
	 */
	private List<String>wrongList;
	private UserInfo userInfo;
	private ImageView iv_left,iv_right;
	/**
	 * Page number sent with the list request.
	 */
	private int toPage=1;
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				// add(index, ...) lands at the end because loads run strictly in order, one per
				// index, so bitmap i matches mentor i.
				bitmaps.add(index, (Bitmap)msg.obj);
				break;
			case LOAD_CANCEL:
				bitmaps.add(index, BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar));
				break;
			// A failed load gets the default avatar now and is noted in wrongList for a second try
			// after the gallery is built.
			case LOAD_FAILED:
				wrongList.add(index+"");
				bitmaps.add(index, BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar));
			default:
				break;
			}
			// Chains the loads: with three mentors, the results for 0 and 1 request the next
			// image, while the result for 2 ends the chain.
			if(index < list.size()-1){
				index++;
				getBitmap();
			}else{
				index=0;
				dismissProgressDialog();
				fillGallery();
				if(wrongList.size()>0)
					fixTheWrong();
			}
		};
	};
   private Handler fixHandler=new Handler(){
	   public void handleMessage(Message msg) {
		   // The index the reload was for travels in arg1, because index has already been reset to
		   // 0 by the time reloads answer.
		   int position=msg.arg1;
		switch (msg.what) {
		case LOAD_SUCCESS:
			// set rather than add keeps one entry per mentor; a cancelled or failed reload leaves
			// the default avatar in place.
			bitmaps.set(position,(Bitmap)msg.obj);
			break;
		case LOAD_CANCEL:
			bitmaps.set(position,BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar));
			break;
		case LOAD_FAILED:
			bitmaps.set(position,BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar));
			break;
		default:
			break;
		}
	};
};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mentor_new, null);
		initView();
		return view;
	}
	
	private void fixTheWrong() {
		for(String position:wrongList){
			// Indices are parsed back from their string form; each reload reports to fixHandler
			// instead of mHandler, so it does not advance the sequential chain.
			getBitmap(Integer.valueOf(position));
		}
	}
	
	private void getBitmap(Integer position) {
		MentorDetail detail=list.get(position);
		// One Message per load; the listener sends it once, from whichever callback fires.
		final Message msg=Message.obtain();
		ImageLoader.getInstance().loadImage(detail.head, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				msg.what = LOAD_FAILED;
				msg.arg1 = position;
				fixHandler.sendMessage(msg);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				msg.what = LOAD_SUCCESS;
				msg.obj = loadedImage;
				msg.arg1=position;
				fixHandler.sendMessage(msg);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				msg.what = LOAD_CANCEL;
				msg.arg1 = position;
				fixHandler.sendMessage(msg);
			}
		});
	}

	private void initView() {
		userInfo=SoftApplication.softApplication.getUserInfo();
		view.findViewById(R.id.btn_menu).setOnClickListener(this);
		view.findViewById(R.id.btn_search).setOnClickListener(this);
		bitmaps=new ArrayList<Bitmap>();
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_left.setVisibility(View.INVISIBLE);
		iv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		pager = (ViewPager) view.findViewById(R.id.pager);
		wrongList=new ArrayList<String>();
		getMentorList(0);
	}
	
	private void getMentorList(int page) {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		// The request carries the toPage field rather than the page argument; a signed-out user is
		// sent with user_id "0".
		params.put("toPage", toPage+"");
		if(SoftApplication.softApplication.getUserInfo()==null){
			params.put("user_id", "0");
		}else{
			params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		}
		Request request = RequestMaker.getInstance().getMentorList(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MentorListResponse>() {
			
			@Override
			public void onComplete(MentorListResponse result, String resultString) {
				// A null result means no usable response; a non-zero errCode shows the server's
				// message and leaves the list unloaded.
				if (result != null) {
					if (result.errCode == 0)
						fillMentorList(result);
					else
						showToast(result.msg);
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}
	
	private void getBitmap() {
		System.out.println("list.siza()+++++++++++"+list.size());
		// An empty list starts no load, so mHandler never runs; the dialog is closed here instead
		// and no gallery is built.
		if(list.size()!=0){
		MentorDetail detail=list.get(index);
		final Message msg=Message.obtain();
		ImageLoader.getInstance().loadImage(detail.head, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				msg.what = LOAD_FAILED;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				msg.what = LOAD_SUCCESS;
				msg.obj = loadedImage;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				msg.what = LOAD_CANCEL;
				mHandler.sendMessage(msg);
			}
		});
	}else{
		// nothing to load, so no handler callback will close the dialog
		dismissProgressDialog();
	}
	}
	private int currentPosition=0;
	private void fillGallery() {
		// Called only after every load has reported, so getCount sees the full bitmap list.
		MyPageAdapter adapter=new MyPageAdapter();
		pager.setAdapter(adapter);
		// The left arrow stays hidden from initView; at the start only the right arrow shows, and
		// only when at least one image was filed.
		if(bitmaps.size()>0){
			iv_right.setVisibility(View.VISIBLE);
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentPosition=position ;
				// The first page hides the left arrow and the last hides the right; with a single
				// image, position 0 matches the first branch.
				if(position==0&&bitmaps.size()>0){
					iv_right.setVisibility(View.VISIBLE);
					iv_left.setVisibility(View.GONE);
				}else if(position==bitmaps.size()-1){
					iv_right.setVisibility(View.GONE);
					iv_left.setVisibility(View.VISIBLE);
				}else{
					iv_right.setVisibility(View.VISIBLE);
					iv_left.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		pager.setFocusable(true);
		pager.setFocusableInTouchMode(true);
		pager.requestFocus();
	}
	private class MyPageAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(getActivity(), R.layout.layout_mentor_image, null);
			ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			iv_image.setImageBitmap(bitmaps.get(position));
			tv_name.setText(list.get(position).name);
			container.addView(view);
			// Each card keeps its own position so the click opens the matching mentor.
			view.setOnClickListener(new Clicker(position));
			return view;
		}
		
		private class Clicker implements View.OnClickListener{
			int position;
			public Clicker(int position){
				this.position=position;
			}
			
			@Override
			public void onClick(View v) {
				// userInfo is refreshed in onResume, so after returning from the login screen the
				// same tap opens the detail instead.
				if(userInfo==null){
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), MentorDetailNewActivity.class);
					intent.putExtra("mentor_id", list.get(position).userid);
					startActivity(intent);
				}
			}
		}
	}
	
	private void fillMentorList(MentorListResponse result) {
		list = result.list;
		getBitmap();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			Intent intent = new Intent(getActivity(), MentorActSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu:
			// The button toggles the shared popup menu: it is dismissed when showing, otherwise
			// showMenuPop runs and the popup drops below the title bar, shifted right by two
			// thirds of the screen width.
			if (SoftApplication.softApplication.pop != null
					&& SoftApplication.softApplication.pop.isShowing()) {
				SoftApplication.softApplication.pop.dismiss();
			}else {
				showMenuPop(view.findViewById(R.id.btn_menu));
				SoftApplication.softApplication.pop.showAsDropDown(view
						.findViewById(R.id.rl_title), getScreenWidth() * 2 / 3, 0);
			}
			break;
		case R.id.iv_left:
			// ViewPager clamps the target to its page range, and the arrows are hidden at the ends
			// anyway.
			pager.setCurrentItem(currentPosition-1);
			break;
		case R.id.iv_right:
			pager.setCurrentItem(currentPosition+1);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Picks up a sign-in or sign-out made while this fragment was paused, such as on the login
		// screen opened by Clicker.
		userInfo=SoftApplication.softApplication.getUserInfo();
	}
}
