/*
 * Builds the home screen: four stacked sections (demands, activities, a user ranking and mentors),
 * each with up to five avatar-and-name slots, filled from one home-data request that
 * pull-to-refresh can repeat. getIndexData sends the stored user id and passes each list in the
 * response to its fill method. Each fill method rebinds the shared slot widget fields and arrays
 * to its own section's views, writes the data and attaches per-slot click listeners. A tap stores
 * its 1-based slot in flag, then opens a detail screen (or the login screen when no user is
 * stored) or sends a follow or praise request. The follow callbacks and onActivityResult later
 * read flag to find the item and update its count in place.
 */
package com.brameria.talent.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.activity.ActDetailNewActivity;
import com.brameria.talent.activity.bean.Act;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.home.bean.HomeDataResponse;
import com.brameria.talent.home.bean.HomeDemand;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.me.bean.AttFunList;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.mentor.bean.MentorDetail;
import com.brameria.talent.supply.activity.SupplyGiveDetailsActivity;
import com.brameria.talent.supply.activity.SupplyNeedDetailsActivity;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.ElasticScrollView;
import com.brameria.talent.widget.ElasticScrollView.OnRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the menu button through onClick, since init registers the fragment itself as that
 * button's listener.
 */
public class HomeFragmentNew extends BaseFragment {
	private ElasticScrollView sl;
	private View view;
	private View supply, activity, ranking, tutur;
	private ImageView niv_1, niv_2, niv_3, niv_4, niv_5;// 图像
	private TextView tv_name1, tv_name2, tv_name3, tv_name4, tv_name5;// 名字
	/**
	 * 1-based slot (1 to 5) of the most recent tap, shared by all four sections; handlers subtract
	 * one to index the list of whichever section the tap came from.
	 */
	private int flag = 0;//标记点击的位置
	/**
	 * Request codes passed to startActivityForResult; onActivityResult acts on GO_SUPPLY and
	 * GO_USER only, and the other two fall through to default.
	 */
	private static final int GO_SUPPLY = 1;//跳转需求详情
	private static final int GO_ACTIVITY = 2;//跳转活动详情
	private static final int GO_USER = 3;//跳转用户详情
	private static final int GO_MENTOR = 4;//跳转导师详情
	/**
	 * Latest lists from the home response; the follow, praise and visit handlers change their
	 * items in place, so the on-screen counts can be rewritten without a new request.
	 */
	private List<HomeDemand>demandList;
	private List<UserInfo>userList;
	private List<MentorDetail>mentorList;
	private List<Act>actList;
	private TextView tv_hot1, tv_hot2, tv_hot3, tv_hot4, tv_hot5;//热度
	private TextView tv_visit1, tv_visit2, tv_visit3, tv_visit4, tv_visit5;//访问量
	private ImageView iv_hot1, iv_hot2, iv_hot3, iv_hot4, iv_hot5;//关注按钮
	/**
	 * Slot views of whichever section was filled or rebound most recently; each fill or rewrite
	 * method rebuilds these arrays after its init helpers rebind the single widget fields.
	 */
	private TextView[] tvNames, tvHots, tvVisits;
	private ImageView[] nivImages;
	/**
	 * Null while no user is logged in; the navigation and follow handlers check this and open
	 * LoginActivity instead. onResume reloads it.
	 */
	private UserInfo userInfo;
	
	/**
	 * The cast requires the host activity to be a MainNewActivity, or it throws
	 * ClassCastException.
	 */
	private MainNewActivity parent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are dropped and the root
		// keeps default sizing.
		view = inflater.inflate(R.layout.fragment_home_new, null);

		init();
		return view;
	}

	private void init() {
		parent = (MainNewActivity) getActivity();
		view.findViewById(R.id.btn_menu).setOnClickListener(this);
		sl = (ElasticScrollView) view.findViewById(R.id.sl);
		
		
		// Each section is inflated separately and its blocks are sized from the screen width. For
		// a width of 1080 the left block is 1080/3 - 6 = 354 wide and 720 tall, and the right-hand
		// blocks are 720 or 360 tall.
		supply = View.inflate(getActivity(), R.layout.home_item_supply, null);
		
		LinearLayout ll_xingtan0 = (LinearLayout) supply.findViewById(R.id.ll_jihui);
		ll_xingtan0.setLayoutParams(new LinearLayout.LayoutParams(
				getScreenWidth() / 3 - 6, getScreenWidth() * 2 / 3));
		LinearLayout ll_xingtan1 = (LinearLayout) supply.findViewById(R.id.ll_jihui1);
		ll_xingtan1.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getScreenWidth() * 2 / 3));
		LinearLayout ll_xingtan2 = (LinearLayout) supply.findViewById(R.id.ll_jihui2);
		ll_xingtan2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getScreenWidth() / 3));

		
		
		activity = View.inflate(getActivity(),
				R.layout.home_item_activity, null);
		
		LinearLayout ll_huodong = (LinearLayout) activity
				.findViewById(R.id.ll_huodong);
		ll_huodong.setLayoutParams(new LinearLayout.LayoutParams(
				getScreenWidth() / 3 - 6, getScreenWidth() * 2 / 3));
		LinearLayout ll_huodong1 = (LinearLayout) activity
				.findViewById(R.id.ll_huodong1);
		ll_huodong1.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getScreenWidth() / 3));
		LinearLayout ll_huodong2 = (LinearLayout) activity
				.findViewById(R.id.ll_huodong2);
		ll_huodong2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getScreenWidth() * 2 / 3));
		
		
		
		ranking = View.inflate(getActivity(), R.layout.home_item_hot,
				null);
		
		LinearLayout ll_xingbang0 = (LinearLayout) ranking
				.findViewById(R.id.ll_ranking);
		ll_xingbang0.setLayoutParams(new LinearLayout.LayoutParams(
				getScreenWidth() / 3 - 6, getScreenWidth() * 2 / 3));
		LinearLayout ll_xingbang1 = (LinearLayout) ranking
				.findViewById(R.id.ll_renqi1);
		ll_xingbang1.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getScreenWidth() * 2 / 3));
		LinearLayout ll_xingbang2 = (LinearLayout) ranking
				.findViewById(R.id.ll_renqi2);
		ll_xingbang2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getScreenWidth() / 3));
		

		
		tutur = View.inflate(getActivity(), R.layout.home_item_mentor,
				null);
		
		
		LinearLayout ll_daoshi = (LinearLayout) tutur.findViewById(R.id.ll_daoshi);
		ll_daoshi.setLayoutParams(new LinearLayout.LayoutParams(
				getScreenWidth() / 3 - 6, getScreenWidth() * 2 / 3));
		LinearLayout ll_xingjule1 = (LinearLayout) tutur.findViewById(R.id.ll_daoshi1);
		ll_xingjule1.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getScreenWidth() / 3));
		LinearLayout ll_xingjule2 = (LinearLayout) tutur.findViewById(R.id.ll_daoshi2);
		ll_xingjule2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getScreenWidth() * 2 / 3));
		
		// Adds the sections in the order demands, activities, ranking and mentors, with a divider
		// layout after each, at positions 1 through 8.
		sl.addChild(supply, 1);
		sl.addChild(View.inflate(getActivity(), R.layout.deliver, null), 2);
		sl.addChild(activity, 3);
		sl.addChild(View.inflate(getActivity(), R.layout.deliver, null), 4);
		sl.addChild(ranking, 5);
		sl.addChild(View.inflate(getActivity(), R.layout.deliver, null), 6);
		sl.addChild(tutur, 7);
		sl.addChild(View.inflate(getActivity(), R.layout.deliver, null), 8);

		// Pull-to-refresh passes 1 so that no progress dialog covers the scroll view's own refresh
		// indicator.
		sl.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getIndexData(1);
			}
		});
		
		// Reads the user before the first request so the request carries the real id when someone
		// is logged in.
		userInfo = SoftApplication.softApplication.getUserInfo();
		getIndexData(0);
	}


	/** 获取首页数据 **/
	private void getIndexData(int flag) {
		// The parameter hides the flag field: 0 is the first load and shows a blocking dialog,
		// while any other value, as from a refresh, shows none.
		if(flag==0){
			showProgressDialog();
			}
		Map<String, String> parmas = new HashMap<String, String>();
		// With no logged-in user the request sends "0" as the user id.
		if (userInfo == null) {
			parmas.put("user_id", "0");
		} else {
			parmas.put("user_id", userInfo.getUserid());
		}
		Request request = RequestMaker.getInstance().getHomeData(parmas);
		getNetWorkDate(request, new OnCompleteListener<HomeDataResponse>() {

			@Override
			public void onComplete(HomeDataResponse result, String resultString) {
				dismissProgressDialog();
				// Every response, successful or not, ends the refresh animation.
				sl.onRefreshComplete();
				// A null result and a non-zero errCode show different toasts, and neither clears
				// the lists or sections already shown.
				if (result != null) {
					if (result.errCode == 0) {
						demandList = result.demand;
						userList = result.user;
						mentorList = result.tutor;
						actList = result.activity;
						// The call order matters. Each fill method rebinds the shared widget
						// fields, so after this block names, hot counts and images point at the
						// mentor section, and visit counts point at the ranking section.
						fillSupply(result.demand);
						fillRanking(result.user);
						fillActivity(result.activity);
						fillTutur(result.tutor);
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}
	
	
	/**导师**/
	private void fillTutur(final List<MentorDetail> mentorList) {
		// An empty or null mentor list hides the whole section rather than leaving five
		// placeholder slots.
		if (mentorList!=null&&mentorList.size()!=0) {
			// The size is captured so that taps on slots beyond the list are ignored; a list of 3
			// leaves slots 4 and 5 inert with the default avatar.
			final int size = mentorList.size();
			tutur.findViewById(R.id.ll_mentor).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					parent.setChecked(3);
				}
			});
			((TextView)tutur.findViewById(R.id.tv_class)).setText("星俱乐");

			// Binds the shared name, hot, image and follow-button fields to the mentor section's
			// views before the arrays below are built from them.
			initName(tutur);
			initHot(tutur);
			initImage(tutur);
			initHotIv(tutur);
			this.tvNames = new TextView[] { tv_name1, tv_name2, tv_name3,
					tv_name4, tv_name5 };
			this.tvHots = new TextView[]{tv_hot1,tv_hot2,tv_hot3,tv_hot4,tv_hot5};
			this.nivImages = new ImageView[] { niv_1, niv_2, niv_3, niv_4, niv_5 };
			// Resets every slot to the default avatar first, so slots with no matching mentor
			// never keep an image from an earlier load.
			for (ImageView view : nivImages) {
				view.setImageResource(R.drawable.default_avatar);
			}

			
			// Item i goes into slot i of the five-element arrays, so this relies on the list
			// holding no more than five mentors.
			for (int i = 0; i < mentorList.size(); i++) {
				MentorDetail md = mentorList.get(i);
				tvNames[i].setText(md.name);
				tvHots[i].setText(md.fansNum+"");
				ImageLoader.getInstance().displayImage(md.head,
						nivImages[i], ImageLoaderOpts.avatarOpt);
			}
			
			// Each slot's handler stores its 1-based number in flag before navigating.
			niv_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(size>=1){
					flag = 1;
					goToMentorDetail(mentorList.get(0));
					}
				}
			});
			niv_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(size>=2){
					flag = 2;
					goToMentorDetail(mentorList.get(1));
					}
				}
			});
			niv_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(size>=3){
					flag = 3;
					goToMentorDetail(mentorList.get(2));
					}
				}
			});
			niv_4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(size>=4){
					flag = 4;
					goToMentorDetail(mentorList.get(3));
					}
				}
			});
			niv_5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(size>=5){
					flag = 5;
					goToMentorDetail(mentorList.get(4));
					}
				}
			});
			
			// The follow buttons pass a hot-count view, but that view is read from the field when
			// the button is tapped, not when the listener is attached, so it reflects the last
			// rebinding at tap time.
			iv_hot1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(size>=1){
					flag = 1;
					attentionOrCancel(tv_hot1);
					}
				}
			});
			iv_hot2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(size>=2){
					flag = 2;
					attentionOrCancel(tv_hot2);}
				}
			});
			iv_hot3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(size>=3){
					flag = 3;
					attentionOrCancel(tv_hot3);}
				}
			});
			iv_hot4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(size>=4){
					flag = 4;
					attentionOrCancel(tv_hot4);}
				}
			});
			iv_hot5.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(size>=5){
					flag = 5;
					attentionOrCancel(tv_hot5);}
				}
			});


		}else {
			// Only the mentor and ranking sections are hidden when empty here; fillActivity has no
			// such branch.
			tutur.setVisibility(View.GONE);
		}

	}

	/**
	 * Follows or unfollows the mentor in slot flag, choosing by the mentor's isAttentionNum flag:
	 * 0 sends a follow, anything else an unfollow. When no user is stored it opens the login
	 * screen instead.
	 */
	private void attentionOrCancel(TextView tv) {
		if(userInfo==null){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else{
			// Because flag is 1-based, a tap on slot 2 sets flag to 2 and reads mentorList index
			// 1.
			MentorDetail mentor = mentorList.get(flag-1);
			int isAttention = mentor.isAttentionNum;
			if (isAttention==0) {
				addAttention(mentor,tv);
			}else {
				cancelAttention(mentor,tv);
			}
		}
		
	}
	
	
	
	 private void cancelAttention(final MentorDetail mentordetail, final TextView tv) {
         showProgressDialog();
         Map<String, String> params = new HashMap<String,String>();
         // The server receives the followed mentor as by_user_id and the current user, read from
         // the application at call time, as user_id.
         params.put("by_user_id", mentordetail.userid);
         params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
         Request request = RequestMaker.getInstance().getCancelReq(params);
         getNetWorkDate(request, new OnCompleteListener<AttFunList>() {
                 @Override
                 public void onComplete(AttFunList result, String resultString) {
                         dismissProgressDialog();
                         if (result != null && result.errCode == 0) {
                        	 // On success the mentor is marked unfollowed and its fan count drops
                        	 // by one, so 12 becomes 11. The same object is written back at flag -
                        	 // 1 and its count is shown in tv.
                        	 mentordetail.isAttentionNum = 0;
                        	 mentordetail.fansNum = mentordetail.fansNum-1;
                        	 // Uses flag as it stands when the response arrives, not when the
                        	 // request was sent.
                        	 mentorList.set(flag-1, mentordetail);
                             tv.setText(mentordetail.fansNum+"");
                             showToast("取消关注成功");
                         } else if(result == null) {
                                 showToast(R.string.service_not_available);
                                 LogUtil.log("空");
                         } else {
                                 LogUtil.log(result.msg);
                                 showToast(result.msg);
                         }
                 }
         });
 }
	
	
     
     /**
      * A response with errCode 0 is treated as success: the count goes up by one. The server
      * message is shown as-is.
      */
     private void addAttention(final MentorDetail mentordetail, final TextView tv) {
         showProgressDialog();
         Map<String, String> params = new HashMap<String,String>();
         params.put("by_user_id", mentordetail.userid);
         params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
         Request request = RequestMaker.getInstance().getAddAttentionReq(params);
         getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {
                 @Override
                 public void onComplete(SubBaseResponse result, String resultString) {
                         dismissProgressDialog();
                         if (result != null && result.errCode == 0) {
                        	 // Mirrors cancelAttention: the count goes up by one and the mentor is
                        	 // marked followed, so the next tap on the same slot sends an
                        	 // unfollow.
                        	 mentordetail.fansNum = mentordetail.fansNum+1; 
                        	 mentordetail.isAttentionNum = 1;
                        	 mentorList.set(flag-1, mentordetail);
                        	 tv.setText(mentordetail.fansNum+"");
                             showToast(result.msg);
                         } else if (result != null) {
                             showToast(result.msg);
                         } else {
                                 showToast("关注失败,请检查网络");
                         }
                 }
         });
 }
	
	
	
	private void goToMentorDetail(MentorDetail md) {
		// Every goTo method sends a visitor with no stored user to LoginActivity with plain
		// startActivity, so no request code comes back and onActivityResult changes nothing.
		if(userInfo==null){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else{
		Intent intent = new Intent(getActivity(), MentorDetailNewActivity.class);
		intent.putExtra("mentor_id", md.userid);
		startActivityForResult(intent, GO_MENTOR);
		}
	}
	
	
	private void goToActivityDetail(Act act) {
		if(userInfo==null){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else{
		Intent intent = new Intent(getActivity(), ActDetailNewActivity.class);
		// The detail screen receives the activity id and its image URL.
		intent.putExtra("act_id", act.getId());
		intent.putExtra("image", act.image);
		startActivityForResult(intent, GO_ACTIVITY);
		}
	}

	private void goToUserDetail(UserInfo homeUser) {
		if(userInfo==null){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else{
			Intent intent = null;
			// Tapping your own entry opens MeActivity with no extras; any other user opens
			// OtherInfoActivity with that user's id as by_user_id. Both use GO_USER, so the visit
			// count rises on return either way.
			if(userInfo.userid.equals(homeUser.userid)){
				intent = new Intent(getActivity(), MeActivity.class);
			}else{
				intent = new Intent(getActivity(), OtherInfoActivity.class);
				intent.putExtra("by_user_id", homeUser.userid);
			}
			startActivityForResult(intent, GO_USER);
		}
	}

	private void goToSupplyDetail(HomeDemand homeDemand) {
		if(userInfo==null){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else{
			Intent intent = null;
			// A type of 1 opens the need detail screen; any other value opens the give detail
			// screen.
			if(homeDemand.type==1){//1代表需要2代表给予
				intent = new Intent(getActivity(), SupplyNeedDetailsActivity.class);
			}else{
				intent = new Intent(getActivity(), SupplyGiveDetailsActivity.class);
			}
			intent.putExtra("id", homeDemand.id);
			intent.putExtra("userid", homeDemand.userid);
			startActivityForResult(intent, GO_SUPPLY);
		}
	}

	/**
	 * Each init helper points the five shared fields at the views with matching ids inside the
	 * given section, overwriting whatever section they referred to before.
	 */
	private void initHotIv(View view2) {
		iv_hot1 = (ImageView) view2.findViewById(R.id.iv_hot1);
		iv_hot2 = (ImageView) view2.findViewById(R.id.iv_hot2);
		iv_hot3 = (ImageView) view2.findViewById(R.id.iv_hot3);
		iv_hot4 = (ImageView) view2.findViewById(R.id.iv_hot4);
		iv_hot5 = (ImageView) view2.findViewById(R.id.iv_hot5);
		
	}

	private void initHot(View view2) {
		tv_hot1 = (TextView) view2.findViewById(R.id.tv_hot1);
		tv_hot2 = (TextView) view2.findViewById(R.id.tv_hot2);
		tv_hot3 = (TextView) view2.findViewById(R.id.tv_hot3);
		tv_hot4 = (TextView) view2.findViewById(R.id.tv_hot4);
		tv_hot5 = (TextView) view2.findViewById(R.id.tv_hot5);
	}

	private void initVisit(View view2) {
		tv_visit1 = (TextView) view2.findViewById(R.id.tv_visit1);
		tv_visit2 = (TextView) view2.findViewById(R.id.tv_visit2);
		tv_visit3 = (TextView) view2.findViewById(R.id.tv_visit3);
		tv_visit4 = (TextView) view2.findViewById(R.id.tv_visit4);
		tv_visit5 = (TextView) view2.findViewById(R.id.tv_visit5);
		
	}
	
	private void initName(View view2) {

		tv_name1 = (TextView) view2.findViewById(R.id.tv_name1);
		tv_name2 = (TextView) view2.findViewById(R.id.tv_name2);
		tv_name3 = (TextView) view2.findViewById(R.id.tv_name3);
		tv_name4 = (TextView) view2.findViewById(R.id.tv_name4);
		tv_name5 = (TextView) view2.findViewById(R.id.tv_name5);
	}

	/**初始化头像**/
	private void initImage(View view2) {
		niv_1 = (ImageView) view2.findViewById(R.id.niv_1);
		niv_2 = (ImageView) view2.findViewById(R.id.niv_2);
		niv_3 = (ImageView) view2.findViewById(R.id.niv_3);
		niv_4 = (ImageView) view2.findViewById(R.id.niv_4);
		niv_5 = (ImageView) view2.findViewById(R.id.niv_5);

	}

	/** 星榜 **/
	private void fillRanking(final List<UserInfo> userList) {
		// The ranking section is hidden when the user list is null or empty.
		if (userList!=null&&userList.size()!=0) {
			final int size = userList.size();
			ranking.findViewById(R.id.ll_ranking).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					parent.setChecked(1);
				}
			});
			((TextView)ranking.findViewById(R.id.tv_class)).setText("星  榜");
			// Rebinds image, name, hot and visit fields to the ranking section; fillSupply bound
			// the visit fields to the demand section before this.
			initImage(ranking);
			initName(ranking);
			initHot(ranking);
			initVisit(ranking);
			
			
			this.tvNames = new TextView[] { tv_name1, tv_name2, tv_name3,
					tv_name4, tv_name5 };
			this.tvHots = new TextView[]{tv_hot1,tv_hot2,tv_hot3,tv_hot4,tv_hot5};
			this.tvVisits = new TextView[]{tv_visit1,tv_visit2,tv_visit3,tv_visit4,tv_visit5};
			this.nivImages = new ImageView[] { niv_1, niv_2, niv_3, niv_4, niv_5 };
			
			for (ImageView view : this.nivImages) {
				view.setImageResource(R.drawable.default_avatar);
			}
			
			for (int i = 0; i < userList.size(); i++) {
				UserInfo userInfo = userList.get(i);
				tvNames[i].setText(userInfo.getUsername());
				tvHots[i].setText(userInfo.getPraiseNum()+"");
				tvVisits[i].setText(userInfo.getVisitorNum()+"");
				ImageLoader.getInstance().displayImage(userInfo.getHead(),
						nivImages[i], ImageLoaderOpts.avatarOpt);
			}

			// In the ranking section the hot counts themselves start a praise, using a fixed
			// 0-based position rather than flag.
			tv_hot1.setOnClickListener(new OnUserHotClickListener(0));
			tv_hot2.setOnClickListener(new OnUserHotClickListener(1));
			tv_hot3.setOnClickListener(new OnUserHotClickListener(2));
			tv_hot4.setOnClickListener(new OnUserHotClickListener(3));
			tv_hot5.setOnClickListener(new OnUserHotClickListener(4));
			
			
			// Exceptions thrown while attaching listeners are only printed, so the section stays
			// shown even if a listener fails to attach.
			try {
				niv_1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=1){
						flag = 1;
						goToUserDetail(userList.get(0));
						}
					}
				});
				niv_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=2){
						flag = 2;
						goToUserDetail(userList.get(1));
						}
					}
				});
				niv_3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=3){
						flag = 3;
						goToUserDetail(userList.get(2));
						}
					}
				});
				niv_4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=4){
						flag = 4;
						goToUserDetail(userList.get(3));
						}
					}
				});
				niv_5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=5){
						flag = 5;
						goToUserDetail(userList.get(4));
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			ranking.setVisibility(View.GONE);
		}
		
	}
	
	/**用户点赞**/
	private void praiseUser(int position) {
		if(userInfo==null){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else{
			// Guards the fixed positions of the hot views against a list shorter than five; for
			// example, position 3 with a list of 2 gives a toast and no request.
			if(position>=userList.size()) {
				showToast("不存在的用户");
				return;
			}
			showProgressDialog();
			final UserInfo info = userList.get(position);
			
			Map<String, String> params = new HashMap<String,String>();
			params.put("cor_id", info.getUserid());
			params.put("user_id", userInfo.getUserid());
			// Type "1" is sent with every praise request from this screen.
			params.put("type", "1");
			Request request = RequestMaker.getInstance().getAddPraiseReq(params);
			getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						// The outcome is read from the message text, not errCode: one message adds
						// a praise and logs an analytics event, another removes one, and any other
						// message changes nothing and shows no toast.
						if ("点赞成功".equals(result.msg)) {
							MobclickAgent.onEvent(getActivity(), "praise_code");
							info.setPraiseNum(info.getPraiseNum() + 1);
							userList.set(position, info);
							fillPraiseRanking(userList);
						} else if ("取消赞成功".equals(result.msg)) {
							info.setPraiseNum(info.getPraiseNum() - 1);
							userList.set(position, info);
							fillPraiseRanking(userList);
						}
					} else {
						showToast(R.string.service_not_available);
					}
				}
			});
		}
	}
	
	
	/**
	 * Rebinds the hot fields to the ranking section first, since another section may have bound
	 * them last, then rewrites all praise counts from the list, and binds them back to the mentor
	 * section, whose follow buttons show their counts through them.
	 */
	private void fillPraiseRanking(List<UserInfo> list) {
		initHot(ranking);
		
		this.tvHots = new TextView[]{tv_hot1,tv_hot2,tv_hot3,tv_hot4,tv_hot5};
		
		for (int i = 0; i < list.size(); i++) {
			UserInfo userInfo = list.get(i);
			tvHots[i].setText(userInfo.getPraiseNum()+"");
		}
		initHot(tutur);
	}

	private void fillActivity(final List<Act> activityList) {
		// Unlike the other sections, an empty activity list leaves this section visible with
		// whatever it showed before.
		if (activityList!=null&&activityList.size()!=0) {
			final int size = activityList.size();
			activity.findViewById(R.id.ll_activity).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					parent.setChecked(4);
				}
			});
			((TextView)activity.findViewById(R.id.tv_class)).setText("活  动");
			// Only images and names are rebound here, so the hot and visit fields keep pointing at
			// whichever section set them last.
			initImage(activity);
			
		
			initName(activity);
			
			this.tvNames = new TextView[] { tv_name1, tv_name2, tv_name3,
					tv_name4, tv_name5 };
			
			
			this.nivImages = new ImageView[] { niv_1, niv_2, niv_3, niv_4, niv_5 };
			for (ImageView view : nivImages) {
				// Activity slots use the launcher icon as the placeholder and the common image
				// options rather than the avatar ones.
				view.setImageResource(R.drawable.ic_launcher);
			}
			for (int i = 0; i < activityList.size(); i++) {
				Act activity = activityList.get(i);
				tvNames[i].setText(activity.title);
				ImageLoader.getInstance().displayImage(activity.image,
						nivImages[i], ImageLoaderOpts.commonOpt);
			}


			try {
				niv_1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=1){
						flag = 1;
						goToActivityDetail(activityList.get(0));
						}
					}
				});
				niv_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=2){
						flag = 2;
						goToActivityDetail(activityList.get(1));
						}
					}
				});
				niv_3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=3){
						flag = 3;
						goToActivityDetail(activityList.get(2));
						}
					}
				});
				niv_4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=4){
						flag = 4;
						goToActivityDetail(activityList.get(3));
						}
					}
				});
				niv_5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=5){
						flag = 5;
						goToActivityDetail(activityList.get(4));
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	

	private void fillSupply(final List<HomeDemand> demandList) {
		// Fills the demand section. Each slot shows a title, a visit count and an avatar, and
		// opens the need or give detail screen by the demand's type.
		if (demandList!=null&&demandList.size()!=0) {
			final int size = demandList.size();
			TextView tv = (TextView) supply.findViewById(R.id.tv_class);
			supply.findViewById(R.id.ll_supply).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					parent.setChecked(2);
				}
			});
			tv.setText("星  探");
			initImage(supply);
			initName(supply);
			// Binds the visit fields to the demand section; in getIndexData, fillRanking runs
			// later and moves them to the ranking section.
			initVisit(supply);
			
			
			
			this.tvNames = new TextView[] { tv_name1, tv_name2, tv_name3,
					tv_name4, tv_name5 };
			
			this.tvVisits = new TextView[]{tv_visit1,tv_visit2,tv_visit3,tv_visit4,tv_visit5};
			
			this.nivImages = new ImageView[] { niv_1, niv_2, niv_3, niv_4, niv_5 };
			for (ImageView view : nivImages) {
				view.setImageResource(R.drawable.default_avatar);
			}
			for (int i = 0; i < demandList.size(); i++) {
				HomeDemand homeDemand = demandList.get(i);
				tvNames[i].setText(homeDemand.title);
				tvVisits[i].setText(homeDemand.visitorNum+"");
				ImageLoader.getInstance().displayImage(homeDemand.head,
						nivImages[i], ImageLoaderOpts.avatarOpt);
			}

			
			try {
				niv_1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=1){
						flag = 1;
						goToSupplyDetail(demandList.get(0));
						}
					}
				});
				niv_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=2){
						flag = 2;
						goToSupplyDetail(demandList.get(1));
						}
					}
				});
				niv_3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=3){
						flag = 3;
						goToSupplyDetail(demandList.get(2));
						}
					}
				});
				niv_4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=4){
						flag = 4;
						goToSupplyDetail(demandList.get(3));
						}
					}
				});
				niv_5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(size>=5){
						flag = 5;
						goToSupplyDetail(demandList.get(4));
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**点击事件**/
	@Override
	public void onClick(View v) {
		// Only the menu button is routed here; other ids are ignored.
		switch (v.getId()) {
		case R.id.btn_menu:
			if (SoftApplication.softApplication.pop != null
					&& SoftApplication.softApplication.pop.isShowing()) {
				SoftApplication.softApplication.pop.dismiss();
			} else {
				
				// When no popup is showing, showMenuPop is called first, and then the
				// application's pop field is dropped below the title bar, shifted right by two
				// thirds of the screen width.
				showMenuPop(view.findViewById(R.id.btn_menu));
				SoftApplication.softApplication.pop.showAsDropDown(view.findViewById(R.id.rl_title), getScreenWidth()*2/3, 0);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the stored user on every resume so that a login or logout done on another screen
		// takes effect on the next tap or refresh.
		userInfo = SoftApplication.softApplication.getUserInfo();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on every return, whatever the resultCode, so backing out of a detail screen still
		// counts as a visit.
		switch (requestCode) {
		case GO_SUPPLY:
			
			// Uses flag from the tap that opened the screen; for a tap on slot 3, demandList index
			// 2 is updated.
			HomeDemand demand = demandList.get(flag - 1);
			// visitorNum is held as a decimal string, so it is parsed, raised by one and stored
			// back as text: "41" becomes "42".
			demand.visitorNum = String.valueOf(Integer.valueOf(demand.visitorNum)+1);
			demandList.set(flag - 1, demand);
			fillVisitSupply(demandList);
			break;
		case GO_USER:
			// Takes the user at flag - 1 and raises its visitor count by one before the visit
			// views are rewritten.
			UserInfo homeUser = userList.get(flag-1);
			homeUser.setVisitorNum(homeUser.getVisitorNum()+1);
			userList.set(flag-1, homeUser);
			fillVisitUser(userList);
			
			
			break;

		default:
			break;
		}
		
	}

	private void fillVisitUser(List<UserInfo> lise) {
		if (lise!=null&&lise.size()!=0) {
			
			// Rebinds the visit fields to the ranking section before writing, because another
			// section may have bound them since the last fill.
			initVisit(ranking);
			this.tvVisits = new TextView[]{tv_visit1,tv_visit2,tv_visit3,tv_visit4,tv_visit5};
			
			for (int i = 0; i < lise.size(); i++) {
				UserInfo demand = lise.get(i);
				tvVisits[i].setText(demand.getVisitorNum()+"");
			}
		}else{
			ranking.setVisibility(View.GONE);
		}
		
	}

	private void fillVisitSupply(List<HomeDemand> demandList) {
		if (demandList!=null&&demandList.size()!=0) {
			// Rebinds the visit fields to the demand section, which fillRanking moved to the
			// ranking section during the initial load.
			initVisit(supply);
			this.tvVisits = new TextView[]{tv_visit1,tv_visit2,tv_visit3,tv_visit4,tv_visit5};
			
			for (int i = 0; i < demandList.size(); i++) {
				HomeDemand demand = demandList.get(i);
				tvVisits[i].setText(demand.visitorNum+"");
			}
		}else{
			supply.setVisibility(View.GONE);
		}
		
	}
	
	/**用户点赞监听**/
private class OnUserHotClickListener implements OnClickListener{
	
	/**
	 * 0-based index into userList, fixed when the ranking section is filled.
	 */
	int position;

public OnUserHotClickListener(int position) {
	this.position = position;
}

	@Override
	public void onClick(View v) {
		praiseUser(position);
	}
}
}
