/*
 * Maps each server operation to its request path, HTTP method and retry number, so network code
 * can read all three from one constant. Constants given only a path keep the field defaults of
 * POST and a retry number of 1. The GET entries pass their method explicitly. Callers read the
 * values through the three getters.
 */
package com.brameria.talent.framework.network;

/**
 * 服务器接口定义
 * 
 */
public enum ServerInterfaceDefinition {
	OPT_LOGIN("/user_login"),
	OPT_REGIST("/user_register"),
	OPT_REGIST_FIELD("/user_getTrade"),
	OPT_REGIST_CODE("/user_sendCaptcha"),
	OPT_COMPLETE_DATA("/user_completeData"),
	OPT_RETRIEVE_PWD("/user_retrievePwd"),
	OPT_MODIFY_PWD("/user_upPassword"),
	
	OPT_GET_INFOLIST("/info_infoList"),
	OPT_GET_DETAILINFO("/info_idByInfo"),
	
	OPT_ADD_DEMAND("/demand_addDemand"),
	OPT_GET_DEMAND("/demand_getDemand"),
	OPT_GET_DEMANDBYTRADE("/demand_demandByTrade"),
	OPT_GET_DEMANDBYKEY("/demand_getDemandByLike"),
	OPT_GET_DEMANDBYID("/demand_demandById"),
	OPT_EDIT_DEMAND("/demand_editDemand"),
	OPT_DEL_DEMAND("/demand_delDemand"),
	OPT_DEMAND_UPLOAD("/demand_upload"),
	
	OPT_GET_COMMENT("/comment_getComment"),
	OPT_ADD_COMMENT("/comment_addComment"),
	OPT_ADD_REPLY("/comment_addReply"),
	OPT_GET_REPLY("/comment_getReply"),
	OPT_GET_INDEX("/user_index"),
	
	OPT_GET_USERWORKS("/works_getUserWorks"),
	OPT_ADD_USERWORKS("/works_addUserWorks"),
	OPT_DEL_USERWORKS("/works_delUserWorks"),
	OPT_EDIT_USERWORKS("/works_editUserWorks"),
	OPT_TUTOR_ACADEMY("/tutor_academy"),
	OPT_ADD_ATTENTION("/user_addAttention"),
	OPT_GET_ATTENTION("/user_getAttention"),
	OPT_CANCEL_ATTENTION("/user_cancelAttention"),
	OPT_ADD_ACTIVITY("/tutor_addActivity"),
	OPT_EDIT_ACTIVITY("/tutor_editActivity"),
	OPT_DEL_ACTIVITY("/tutor_delActivity"),
	OPT_SEARCH_ACTIVITY("/tutor_getActivityByLike"),
	OPT_GET_TUTOR("/user_getTutor"),
	OPT_SINA_LOGIN("/user_sinaLogin"),
	OPT_QQ_LOGIN("/user_qqLogin"),
	OPT_GET_DIS("/info_getDissertation"),
	OPT_DEL_SUPPLYIMG("/demand_delDemandImg"),
	
	
	OPT_GET_USERRELEASE("/works_getUserRelease"),
	OPT_GET_USEREVENT("/works_getUserEvent"),
	OPT_ADD_USERRELEASE("/works_addUserRelease"),
	OPT_DEL_USERRELEASE("/works_delUserRelease"),
	OPT_EDIT_USERRELEASE("/works_editUserRelease"),
	OPT_ADD_USEREVENT("/works_addUserEvent"),
	OPT_ADD_PRAISE("/user_praise"),
	OPT_GET_USERHOT("/user_userHot"),
	OPT_GET_WORKSHOT("/user_worksHot"),
	
	
	OPT_GET_ACTLIST("/activity_getActivityList"),
	OPT_GET_ACTDETAIL("/activity_activityById"),
	
	OPT_ADD_NEEDSUPPLY("/demand_addNeed"),
	OPT_ADD_GIVESUPPLY("/demand_addGive"),
	OPT_EDIT_NEEDSUPPLY("/demand_editNeed"),
	OPT_EDIT_GIVESUPPLY("/demand_editGive"),
	OPT_PARTICIPATE_SUPPLY("/demand_participant"),
	OPT_GET_PARTICIPATELIST("/demand_getParticipantById"),
	OPT_GET_SUPPLYBYUSER("/demand_demandByUser"),
	OPT_OPT_USER("/demand_optUser"),
	OPT_USER_VERSION("/user_version"),
	OPT_USER_BIND("/user_bound"),
	OPT_USER_BINDLIST("/user_getUserBound"),
	OPT_USER_CANCELBIND("/user_cancelBound"),
	OPT_OVER_SUPPLY("/demand_overDemand"),
	
	OPT_USER_HOME("/user_home"),
	OPT_USER_EDITSKIN("/user_editSkin"),
	OPT_USER_DELFILE("/works_delUserFile"),
	
	OPT_TUTOR_GETLIST("/tutor_getTutor"),
	OPT_TUTOR_GETWORKS("/tutor_getTutorRelease"),
	OPT_USER_GETCIRCLE("/user_getCircle"),
	OPT_TUTOR_GETCOURSE("/tutor_getMaster"),
	
	OPT_ACT_APPLY("/activity_apply"),
	OPT_ACT_GETLIST("/activity_getApply"),
	OPT_ACT_VOTE("/activity_vote"),
	OPT_ACT_NEWSLIST("/activity_getNewsList"),
	OPT_DEMAND_PROVE("/demand_prove"),
	OPT_DEMAND_DELETEFILE("/demand_delDemandFile"),
	OPT_MENTOR_BYID("/tutor_idByTutor"),
	OPT_UPLOAD_FILE("/demand_upLoadFile"),
	OPT_GET_THIRD_FRIENDS("/user_getUserByThirdparty"),
	// 星宝动态列表
		OPT_GET_ACT_TOPICS("/topic_getTopicWall", RequestMethod.GET),
		// 获取动态评论的详细
		OPT_GET_TOPIC_COMMENT("/topic_getTopicComment",RequestMethod.GET),
		// 对动态进行评论
		OPT_SEND_TOPIC_COMMENT("/topic_commentTopic"),
		// 获取入驻的达人的列表
		OPT_GET_START_TREASURE("/xing_getXingList"),
		//获取星宝的个人页面数据
		OPT_GET_START_PAGER("/xing_getXingInfo"),
		// 记录分享的信息
		OPT_RECORD_SHARE_NUM("/xing_shareXing"),
		//对达人进行评论
	    OPT_ADD_TREASURE_COMMENT("/xing_commentXing"),
	    //获取评论列表
	    OPT_GET_TREACOM_LIST("/xing_xingCommentList"),
	/**
	 * This semicolon ends the constant list; a new operation goes above it, ending in a comma like
	 * the other entries.
	 */
	;

	/**
	 * Nested verb type whose getRequestMethodName gives the uppercase HTTP token, so GET yields
	 * "GET" and POST yields "POST".
	 */
	public enum RequestMethod {
		POST("POST"), GET("GET");
		private String requestMethodName;

		RequestMethod(String requestMethodName) {
			this.requestMethodName = requestMethodName;
		}

		public String getRequestMethodName() {
			return requestMethodName;
		}
	}

	/**
	 * Field initializers run before this body, so a constant built here keeps requestMethod POST
	 * and retryNumber 1. For example, OPT_LOGIN gives "/user_login", POST, 1.
	 */
	ServerInterfaceDefinition(String opt) {
		this.opt = opt;
	}

	/**
	 * Used by entries such as OPT_GET_ACT_TOPICS and OPT_GET_TOPIC_COMMENT; only the method is
	 * overridden, and retryNumber stays 1.
	 */
	ServerInterfaceDefinition(String opt, RequestMethod requestMethod) {
		this.opt = opt;
		this.requestMethod = requestMethod;
	}

	/**
	 * Sets all three values at once. No constant in this list calls it, so it is the only way here
	 * to give an operation a retry number other than 1.
	 */
	ServerInterfaceDefinition(String opt, RequestMethod requestMethod, int retryNumber) {
		this.opt = opt;
		this.requestMethod = requestMethod;
		this.retryNumber = retryNumber;
	}

	/**
	 * 命令码
	 */
	private String opt;
	/**
	 * 请求方式
	 */
	private RequestMethod requestMethod = RequestMethod.POST;
	/**
	 * 重试次数
	 */
	private int retryNumber = 1;
	
	/**
	 * Returns the path with its leading slash, for example "/demand_addNeed" for
	 * OPT_ADD_NEEDSUPPLY. How it is joined to a server address is left to the caller.
	 */
	public String getOpt() {
		return opt;
	}

	/**
	 * POST unless the constant was declared with a RequestMethod argument.
	 */
	public RequestMethod getRequestMethod() {
		return requestMethod;
	}
	

	/**
	 * Stays 1 unless the three-argument constructor set another value.
	 */
	public int getRetryNumber() {
		return retryNumber;
	}
}
