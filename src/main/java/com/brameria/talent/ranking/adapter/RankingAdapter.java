/*
 * Binds ranking rows for a list view, where the constructor's from value fixes the row kind for
 * the whole adapter. With 0 each item is read as Works and shows title and heat; with 1 each is
 * read as UserInfo and shows name, heat and avatar. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag. Tapping a user's avatar opens either the own-profile screen
 * or another user's profile. MyOnClickListener keeps a local praise toggle that shifts a shown
 * count by one.
 */
package com.brameria.talent.ranking.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.util.LogUtil;

import java.util.List;

public class RankingAdapter extends MyBaseAdapter {

	/**
	 * Raw list whose element type must match from; getView casts each element, so a mixed list
	 * throws ClassCastException.
	 */
	private List itemList ;
	/**
	 * Row kind selector; a value other than 0 or 1 matches no case, so a recycled row keeps its
	 * earlier text and image.
	 */
	private int from;
	public RankingAdapter(Context context, List itemList,int from) {
		super(context, itemList);
		this.itemList = itemList;
		this.from = from;
	}
	
	/**
	 * Replaces only the list getView reads; nothing here notifies the list view, so a redraw must
	 * be triggered separately.
	 */
	@Override
	public void setItemList(List itemList) {
		this.itemList = itemList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once per new row and cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_ranking, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_hot = (TextView) convertView.findViewById(R.id.tv_hot);
			holder.img = (NetWorkImageView) convertView.findViewById(R.id.img);
			holder.btn_praise = (ImageView) convertView 
					.findViewById(R.id.btn_praise);
			holder.ll_praise = (LinearLayout) convertView
					.findViewById(R.id.ll_praise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch(from){
			case 0:// 作品
				Works works = (Works)itemList.get(position);
				holder.tv_name.setText(works.title);
				holder.tv_hot.setText(works.hot + "");
				holder.img.loadBitmap("", R.drawable.noimage);
				break;
			case 1:// 人物
				final UserInfo userInfo = (UserInfo)itemList.get(position);
				holder.tv_name.setText(userInfo.getUsername());
				holder.tv_hot.setText(userInfo.getHot()+"");
				holder.img.loadBitmap(userInfo.getHead(), R.drawable.default_avatar, true);
				// Listeners are set again on every bind, so a recycled row opens the profile of
				// the user it now shows, not the one it was built for.
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.log("点击了图片..");
						Intent intent = null;
						UserInfo currentUser = SoftApplication.softApplication.getUserInfo();
						// A null current user or a different id goes to OtherInfoActivity with the
						// row's id under by_user_id; only a matching id opens MeActivity, with no
						// extra.
						if(currentUser != null && userInfo.getUserid().equals(currentUser.getUserid())){
							//是自己
							intent = new Intent(context,MeActivity.class);
						}else{
							//是别人
							intent = new Intent(context, OtherInfoActivity.class);
							intent.putExtra("by_user_id", userInfo.getUserid());
						}
						context.startActivity(intent);
					}
				});
				holder.ll_praise.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The praise area only prints the user's praise flag and count; it changes
						// no state.
						System.out.println(userInfo.getPraise()+"---------"+userInfo.getPraiseNum());
					}
				});
				break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_hot;
		NetWorkImageView img;
		ImageView btn_praise;
		LinearLayout ll_praise;
	}
	
	/**
	 * Toggles a row's praise display locally: isPraised is the state shown now, theStart the state
	 * at creation, and the item's praiseNum is read as the count that matches theStart.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private int position;
		private Object obj;
		/**标记点赞,原始状态拿到的，点完后会这个值会改变*/
		private boolean isPraised;//true代表已点赞，false代表未点赞 
		private boolean theStart;//是否为本来的值
		private TextView tv;
		public MyOnClickListener(boolean isPraised,Object obj,int position,TextView tv) {
			this.obj = obj;
			this.position = position;
			this.isPraised = isPraised;
			this.theStart = isPraised;
			this.tv = tv;
		}
		@Override
		public void onClick(View v) {
			//进入这,首先判断原始点赞还是未点
			if(obj instanceof Works){//文章
				// obj only picks the branch; the count itself is read from itemList at position.
				Works works = (Works)itemList.get(position);
				// Example with theStart true and praiseNum 10: the first click shows the empty
				// heart and 9, the second the full heart and 10. With theStart false and praiseNum
				// 5, clicks show 6, then 5.
				if(isPraised){//原来是点赞的
					v.setBackgroundResource(R.drawable.icon_heart_no);
					if(theStart){
						tv.setText((works.praiseNum-1)+"");
					}else{
						tv.setText(works.praiseNum+"");
					}
				}else{//没点赞的
					v.setBackgroundResource(R.drawable.icon_heart);
					if(theStart){
						tv.setText(works.praiseNum+"");
					}else{
						tv.setText((works.praiseNum+1)+"");
					}
				}
				praise();//点赞函数
				isPraised = !isPraised;
			}else{//人物
				UserInfo userInfo = (UserInfo)itemList.get(position);
				// Same count rule as the Works branch: leaving the start state moves the count by
				// one, and returning to it shows praiseNum again.
				if(isPraised){//原来是点赞的
					v.setBackgroundResource(R.drawable.icon_heart_no);
					if(theStart){//和原来的状态一致
						tv.setText((userInfo.getPraiseNum()-1)+"");
					}else{
						tv.setText(userInfo.getPraiseNum()+"");
					}
				}else{//没点赞的
					if(theStart){//和原来的状态一致
						tv.setText(userInfo.getPraiseNum()+"");
					}else{
						tv.setText((userInfo.getPraiseNum()+1)+"");
					}
				}
				isPraised = !isPraised;
				praise();//点赞函数
			}
		}
		
		/**
		 * 点赞动作
		 */
		private void praise() {
		}
		
	}
}
