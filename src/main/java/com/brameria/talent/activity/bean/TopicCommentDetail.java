package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.supply.bean.CommonFiles;

import java.util.List;

/**
 * 评论详情
 */
public class TopicCommentDetail extends BaseResponse {

	/**
	 * Reply from user A to user B; the A fields describe the replier, the B fields the one replied
	 * to.
	 */
	public int id;
	public String content;//评论内容
	public String createtime;//评论时间
	
	public String userA;//答复人编号
	public String usernameA;//答复人
	public String headA;//答复人头像
	public String nameA;//答复人名字

	public String userB;//被答复人编号
	public String usernameB;//被答复人
	public String headB;//被答复人头像
	public String nameB;//被答复人名字

	public List<CommonFiles> files;//路径
}
