/*
 * Builds the request objects the app sends to its server. Each public method picks an operation
 * constant from ServerInterfaceDefinition and a parser for the reply, then passes its parameter
 * map to one of the private builders. Every builder turns the map into JSON text stored under
 * "info", and stores under "auth" the string SoftApplication.getAuthJsonObject returns for that
 * same text. Some builders also add file metadata: file names from local paths, or comma-joined
 * URL and type lists. getOneFileParams and getMoreFileParams return xUtils RequestParams instead
 * of a Request, and getUploadHost builds an address from the server address and an operation; all
 * of these share the one instance that getInstance returns.
 */
package com.brameria.talent.framework.network;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.activity.parser.ActDetailParser;
import com.brameria.talent.activity.parser.ActListParser;
import com.brameria.talent.activity.parser.ActNewsParser;
import com.brameria.talent.activity.parser.ActTopicCommentParser;
import com.brameria.talent.activity.parser.ActTopicsParser;
import com.brameria.talent.activity.parser.ActVoteListParser;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.common.parser.CommentParser;
import com.brameria.talent.common.parser.ReplyParser;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.framework.parser.SubBaseParser;
import com.brameria.talent.home.parser.HomeDataParser;
import com.brameria.talent.information.parser.NewsDetailParser;
import com.brameria.talent.information.parser.NewsListParser;
import com.brameria.talent.information.parser.TopicParser;
import com.brameria.talent.login.parser.UserInfoParser;
import com.brameria.talent.login.parser.UserListParser;
import com.brameria.talent.me.parser.FunsListParser;
import com.brameria.talent.me.parser.IndexInfoParser;
import com.brameria.talent.me.parser.SkinParser;
import com.brameria.talent.me.parser.UserEventParser;
import com.brameria.talent.me.parser.UserWorksParser;
import com.brameria.talent.mentor.parser.CircleListParser;
import com.brameria.talent.mentor.parser.MentorActivitiesParser;
import com.brameria.talent.mentor.parser.MentorCourseListParser;
import com.brameria.talent.mentor.parser.MentorDetailParser;
import com.brameria.talent.mentor.parser.MentorListParser;
import com.brameria.talent.mentor.parser.MentorTreasuresParser;
import com.brameria.talent.mentor.parser.MentorWorksParser;
import com.brameria.talent.mentor.parser.TreasurePagerParser;
import com.brameria.talent.regist.FieldBean;
import com.brameria.talent.regist.bean.CodeResponse;
import com.brameria.talent.regist.bean.RegistRes;
import com.brameria.talent.setting.parser.BindInfoParser;
import com.brameria.talent.setting.parser.CheckUpdateParser;
import com.brameria.talent.setting.parser.ThirdFriendsParser;
import com.brameria.talent.supply.parser.SupplyByConditionParser;
import com.brameria.talent.supply.parser.SupplyDetailParser;
import com.brameria.talent.supply.parser.SupplyGiveParser;
import com.brameria.talent.supply.parser.SupplyListParser;
import com.brameria.talent.supply.parser.SupplyPartListParser;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类 用来封装每次所以的请求
 */
public class RequestMaker {
	/**
	 * Holds the single shared instance. It stays null until the first getInstance call and is
	 * never reset by this class.
	 */
	private static RequestMaker requestMaker = null;
	/**
	 * Key for the JSON text of the caller's parameters. The same text is the input to the auth
	 * value, so the two keys are always written as a pair.
	 */
	private static final String INFO = "info";
	/**
	 * Key for the value getAuthJsonObject computes from the finished info text. Both values must
	 * come from the same JSONObject state, which is why each builder fills the JSON object
	 * completely before computing either one.
	 */
	private static final String AUTH = "auth";
	private static final String FILE = "file";
	private static final String FROM = "from";
	private static final String API_USER = "api_user";
	/**
	 * 单利引用程序application
	 */
	private SoftApplication softApplication = SoftApplication.softApplication;

	/**
	 * Private, so instances come only from getInstance. The softApplication field is copied from
	 * the static SoftApplication.softApplication when this constructor runs and is not read again.
	 * getInstance must therefore first be called after that static has been set.
	 */
	private RequestMaker() {
	}

	/**
	 * 单利创建对象
	 * 
	 * @return
	 */
	public static RequestMaker getInstance() {
		// Lazy creation: the first call builds the instance and every later call returns that same
		// object.
		if (requestMaker == null) {
			requestMaker = new RequestMaker();
		}
		return requestMaker;
	}

	/**
	 * 注册
	 * 
	 * @param params
	 * @return
	 */
	public Request getRegistReq(Map<String, String> params) {
		// Registration uses an inline parser rather than a shared parser class. The raw reply is
		// logged and then mapped by fastjson straight onto RegistRes, which is returned as a
		// BaseResponse.
		return send2Server(params, ServerInterfaceDefinition.OPT_REGIST,
				new BaseParser<BaseResponse>() {
					@Override
					public BaseResponse parse(String content) {
						// The whole reply body is logged before parsing, so the raw text is
						// already in the log even if fastjson cannot map it.
						LogUtil.log("解析页面" + content);
						return JSON.parseObject(content, RegistRes.class);
					}
				});
	}

	/**
	 * 获取配置字段
	 * 
	 * @param params
	 * @return
	 */
	public Request getFieldsReq(Map<String, String> params) {
		// Same inline pattern as registration, but the reply is bound to FieldBean. Callers
		// receive it through the BaseResponse type and must cast it to reach the FieldBean
		// members.
		return send2Server(params, ServerInterfaceDefinition.OPT_REGIST_FIELD,
				new BaseParser<BaseResponse>() {
					@Override
					public BaseResponse parse(String content) {
						LogUtil.log("解析页面" + content);
						return JSON.parseObject(content, FieldBean.class);
					}

				});
	}

	/**
	 * 请求验证码
	 * 
	 * @param params
	 * @return
	 */
	public Request getCodeReq(Map<String, String> params) {
		// Verification-code request: the reply text is logged and then bound to CodeResponse by
		// fastjson, again returned under the BaseResponse type.
		return send2Server(params,
				ServerInterfaceDefinition.OPT_REGIST_CODE,
				new BaseParser<BaseResponse>() {
					@Override
					public BaseResponse parse(String content) {
						LogUtil.log("解析页面" + content);
						return JSON.parseObject(content, CodeResponse.class);
					}

				});
	}

	/**
	 * 发送请求给服务
	 * 
	 * @param params
	 *            网络请求的参数
	 * @param optRegistCode
	 *            服务接口的的名称 中类
	 * @param parser
	 *            解析的json的类的对象
	 * @return
	 */
	private Request send2Server(Map<String, String> params,
			ServerInterfaceDefinition optRegistCode,
			@SuppressWarnings("rawtypes") BaseParser parser) {
		// First step of the builder: copy each parameter pair into one JSONObject so the whole map
		// becomes a single JSON text. Values stay strings, so a page number 1 arrives quoted, as
		// {"page":"1"}.
		JSONObject jobj = new JSONObject();
		for (Entry<String, String> en : params.entrySet()) {
			try {
				jobj.put(en.getKey(), en.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Logs the operation string, so each built request leaves a trace of which interface it
		// targets.
		LogUtil.log(optRegistCode.getOpt());
		Map<String, String> req = new HashMap<String, String>();
		// The outer map holds only two entries. For params {uid=7}, info is {"uid":"7"} and auth
		// is getAuthJsonObject applied to exactly that string.
		req.put(INFO, jobj.toString());
		req.put(AUTH, softApplication.getAuthJsonObject(jobj.toString()));
		// The operation constant, the two-entry map and the reply parser go into one Request. The
		// parser is passed as a raw type, so the reply type is not checked at compile time.
		return new Request(optRegistCode, req, parser);
	}

	/**
	 * 发送请求给服务
	 * 
	 * @param params
	 *            网络请求的参数
	 * @param optRegistCode
	 *            服务接口的的名称 中类
	 * @param parser
	 *            解析的json的类的对象
	 * @return
	 */
	private Request send2ServerWhenFile(Map<String, String> params,
			ServerInterfaceDefinition optRegistCode,
			@SuppressWarnings("rawtypes") BaseParser parser, List<String> list) {
		// Variant of send2Server that also describes local files. The params become the info JSON
		// as usual, and the file list adds a name array and a type list to the outer map beside
		// info and auth.
		JSONObject jobj = new JSONObject();
		for (Entry<String, String> en : params.entrySet()) {
			try {
				jobj.put(en.getKey(), en.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray nameArray = new JSONArray();
		StringBuffer buffer = new StringBuffer();
		Map<String, String> req = new HashMap<String, String>();
		// A null list leaves out both file keys. A non-null list must hold at least one path,
		// because buffer.substring(1) on an empty buffer throws StringIndexOutOfBoundsException.
		if (list != null) {
			for (String path : list) {
				// Keeps only the text after the last slash. If there is no slash, lastIndexOf
				// returns -1 and the whole path is kept. For ["/sd/a.jpg", "b.png"] the array
				// becomes ["a.jpg","b.png"].
				nameArray.put(path.substring(path.lastIndexOf("/") + 1));
				// Each file appends ",1", so every file gets type 1. Two files give ",1,1", and
				// substring(1) below drops the leading comma to leave "1,1".
				buffer.append(",1");
			}
			req.put("imageFileName", nameArray.toString());
			req.put("fileType", buffer.substring(1));
		}
		LogUtil.log(optRegistCode.getOpt());
		// The file keys are never put into the info JSON, so auth is computed over the parameters
		// only.
		req.put(INFO, jobj.toString());
		req.put(AUTH, softApplication.getAuthJsonObject(jobj.toString()));
		return new Request(optRegistCode, req, parser);
	}

	/**
	 * 登录请求
	 * 
	 * @param params
	 * @return
	 */
	public Request getLoginReq(Map<String, String> params) {
		// Login replies are read by UserInfoParser. Profile completion and password retrieval
		// below use the same parser, so all three return the same user-info result type.
		return send2Server(params, ServerInterfaceDefinition.OPT_LOGIN,
				new UserInfoParser());
	}

	/**
	 * 补充资料请求
	 * 
	 * @param params
	 * @return
	 */
	public Request getDataReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_COMPLETE_DATA,
				new UserInfoParser());
	}

	/**
	 * 新闻资讯详情 --- 不分页
	 * 
	 * @param params
	 * @return
	 */
	public Request getNewsDetail(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_DETAILINFO,
				new NewsDetailParser());
	}

	/**
	 * 找回密码
	 * 
	 * @param params
	 * @return
	 */
	public Request getNewPwdReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_RETRIEVE_PWD,
				new UserInfoParser());
	}

	/**
	 * 修改密码
	 * 
	 * @param params
	 *            网络请求的参数
	 * @return
	 */
	public Request getModPwdReq(Map<String, String> params) {
		// Password change needs no payload back, so the generic SubBaseParser reads the reply.
		return send2Server(params,
				ServerInterfaceDefinition.OPT_MODIFY_PWD,
				new SubBaseParser());
	}

	/**
	 * 资讯列表 名家名师等类型
	 * 
	 * @param params
	 *            网络请求的参数
	 * @return
	 */
	public Request getNewsReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_INFOLIST,
				new NewsListParser());
	}

	/**
	 * 发布供求
	 * 
	 * @param params
	 * @return
	 */
	public Request getIssueSupplyReq(Map<String, String> params) {
		// Publishing a supply entry sends only the info/auth pair. Requests that carry file URLs
		// go through send2ServerAsUrl or send2ServerForNet further down instead.
		return send2Server(params, ServerInterfaceDefinition.OPT_ADD_DEMAND,
				new SubBaseParser());
	}

	/**
	 * 供求列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getSupplyListReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_DEMAND,
				new SupplyListParser());
	}

	/**
	 * 根据行业获取供求列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getSupplyByTradeReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_DEMANDBYTRADE,
				new SupplyByConditionParser());
	}

	/**
	 * 根据关键字获取供求列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getSupplyByKey(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_DEMANDBYKEY,
				new SupplyByConditionParser());

	}

	/**
	 * 获取供求详情
	 * 
	 * @param params
	 * @return
	 */
	public Request getSupplyDetailReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_DEMANDBYID,
				new SupplyDetailParser());

	}

	/**
	 * 编辑供求
	 * 
	 * @param params
	 * @return
	 */
	public Request getEditSupplyReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_EDIT_DEMAND,
				new SupplyDetailParser());

	}

	/**
	 * 删除供求
	 * 
	 * @param params
	 * @return
	 */
	public Request getDelSupplyReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_DEL_DEMAND,
				new SubBaseParser());
	}

	/**
	 * 供求评论
	 * 
	 * @param params
	 * @return
	 */
	public Request getCommentsReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_COMMENT,
				new CommentParser());
	}

	/**
	 * 发送评论
	 * 
	 * @param params
	 * @return
	 */
	public Request getSendCommentReq(Map<String, String> params) {
		// Sending a comment reuses CommentParser, the same parser as the comment list, so the
		// reply is read in the comment-list shape.
		return send2Server(params, ServerInterfaceDefinition.OPT_ADD_COMMENT,
				new CommentParser());
	}

	/**
	 * 发送回复
	 * 
	 * @param params
	 * @return
	 */
	public Request getSendReplyReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_ADD_REPLY,
				new ReplyParser());
	}

	/**
	 * 评论的回复列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getReplyListReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_REPLY,
				new ReplyParser());
	}

	/**
	 * 获取其他模块的明星数据
	 * 
	 * @param params
	 * @return
	 */
	public Request getIndexInfoReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_INDEX,
				new IndexInfoParser());

	}

	/**
	 * 获取用户的作品
	 * 
	 * @param params
	 * @return
	 */
	public Request getUserWorksReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_USERWORKS,
				new UserWorksParser());
	}

	/**
	 * 增加用户的作品
	 * 
	 * @param params
	 * @return
	 */
	public Request getAddWorksReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_ADD_USERWORKS,
				new UserWorksParser());
	}

	/**
	 * 删除用户的作品
	 * 
	 * @param params
	 * @return
	 */
	public Request getDelWorksReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_DEL_USERWORKS,
				new UserWorksParser());
	}

	/**
	 * 修改用户的作品
	 * 
	 * @param params
	 * @return
	 */
	public Request getEditWorksReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_EDIT_USERWORKS,
				new UserWorksParser());
	}

	/**
	 * 获取名师活动
	 * 
	 * @param params
	 * @return
	 */
	public Request getMentorActivityReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_TUTOR_ACADEMY,
				new MentorActivitiesParser());
	}

	/**
	 * 添加关注
	 * 
	 * @param params
	 * @return
	 */
	public Request getAddAttentionReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_ADD_ATTENTION,
				new SubBaseParser());
	}

	/**
	 * 查询关注用户的列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getFunsListReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_ATTENTION,
				new FunsListParser());
	}

	/**
	 * 取消关注
	 * 
	 * @param params
	 * @return
	 */
	public Request getCancelReq(Map<String, String> params) {
		// Cancelling a follow parses its reply with FunsListParser, the same parser as the follow
		// list, not with SubBaseParser as adding a follow does.
		return send2Server(params,
				ServerInterfaceDefinition.OPT_CANCEL_ATTENTION,
				new FunsListParser());
	}

	/**
	 * 增加活动
	 * 
	 * @param params
	 * @return
	 */
	public Request getAddActReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_ADD_ACTIVITY,
				new MentorActivitiesParser());
	}

	/**
	 * 修改活动
	 * 
	 * @param params
	 * @return
	 */
	public Request getEditActReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_EDIT_ACTIVITY,
				new MentorActivitiesParser());
	}

	/**
	 * 删除活动
	 * 
	 * @param params
	 * @return
	 */
	public Request getDelActReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_DEL_ACTIVITY,
				new MentorActivitiesParser());
	}

	/**
	 * 搜索活动
	 * 
	 * @param params
	 * @return
	 */
	public Request getSearchActReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_SEARCH_ACTIVITY,
				new MentorActivitiesParser());
	}

	/**
	 * 获取全国名师工作室列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getTutorsReq(Map<String, String> params) {
		// The tutor studio list also goes through FunsListParser, so its reply is handled like the
		// follow list.
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_TUTOR,
				new FunsListParser());
	}

	/**
	 * 第三方登录
	 * 
	 * @param params
	 * @return
	 */
	public Request getSinaLoginReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_SINA_LOGIN,
				new UserInfoParser());
	}

	/**
	 * 第三方qq登录
	 * 
	 * @param params
	 * @return
	 */
	public Request getQQLoginReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_QQ_LOGIN,
				new UserInfoParser());
	}

	/**
	 * 获取论文列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getDissertationReq(Map<String, String> params) {
		// The dissertation list is parsed by TopicParser from the information package.
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_DIS,
				new TopicParser());
	}

	/**
	 * 删除求购图片
	 * 
	 * @param params
	 * @return
	 */
	public Request getDelSupplyImgReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_DEL_SUPPLYIMG,
				new SubBaseParser());
	}

	/**
	 * 获取用户发布文件信息
	 * 
	 * @param params
	 * @return
	 */
	public Request getUserReleaseReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_USERRELEASE,
				new UserWorksParser());
	}

	/**
	 * 发布文件信息发送给服务器
	 * 
	 * @param params
	 *            网络请求的参数
	 * @param optRegistCode
	 *            服务接口的的名称 中类
	 * @param parser
	 *            解析的json的类的对象
	 * @return
	 */
	private Request send2ServerForRelease(Map<String, String> params,
			ServerInterfaceDefinition optRegistCode,
			@SuppressWarnings("rawtypes") BaseParser parser, String fileTypes) {
		JSONObject jobj = new JSONObject();
		for (Entry<String, String> en : params.entrySet()) {
			try {
				jobj.put(en.getKey(), en.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.log(optRegistCode.getOpt());
		Map<String, String> req = new HashMap<String, String>();
		req.put(INFO, jobj.toString());
		req.put(AUTH, softApplication.getAuthJsonObject(jobj.toString()));
		// fileType is stored exactly as given. The caller supplies the already joined type list,
		// and a null argument is stored as a null map value.
		req.put("fileType", fileTypes);
		return new Request(optRegistCode, req, parser);
	}

	/**
	 * 用户模块活动动态列表
	 * 
	 * @param params
	 *            网络请求的参数
	 * @return
	 */
	public Request getUserEventReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_USEREVENT,
				new UserEventParser());
	}

	/**
	 * 添加发布作品的请求
	 * 
	 * @param params
	 *            网络请求参数
	 * @return
	 */
	public Request getAddReleaseReq(Map<String, String> params) {
		// Same operation and parser as the overload below, but no fileType entry is added.
		return send2Server(params,
				ServerInterfaceDefinition.OPT_ADD_USERRELEASE,
				new UserWorksParser());
	}

	/**
	 * 添加发布作品的请求
	 * 
	 * @param params
	 *            网络请求参数
	 * @return
	 */
	public Request getAddReleaseReq(Map<String, String> params, String fileTypes) {
		// This overload goes through send2ServerForRelease so that the caller's fileTypes string
		// is attached; the one-argument form above sends no file type at all.
		return send2ServerForRelease(params,
				ServerInterfaceDefinition.OPT_ADD_USERRELEASE,
				new UserWorksParser(), fileTypes);
	}

	/**
	 * 删除发布信息的请求
	 * 
	 * @param params
	 *            网络请求参数
	 * @return
	 */
	public Request getDelReleaseReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_DEL_USERRELEASE,
				new UserWorksParser());
	}

	/**
	 * 编辑发布的请求
	 * 
	 * @param params
	 *            网络请求参数
	 * @return
	 */
	public Request getEditReleaseReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_EDIT_USERRELEASE,
				new UserWorksParser());
	}

	/**
	 * 添加动态
	 * 
	 * @param params
	 *            请求参数
	 * @return
	 */
	public Request getAddEventReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_ADD_USEREVENT,
				new UserEventParser());
	}

	/**
	 * 添加点赞的请求
	 * 
	 * @param params
	 * @return
	 */
	public Request getAddPraiseReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_ADD_PRAISE,
				new SubBaseParser());
	}

	/**
	 * 获取人气选手
	 * 
	 * @param params
	 * @return
	 */
	public Request getUserHotListReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_USERHOT,
				new UserListParser());
	}

	/**
	 * 获取作品排行
	 * 
	 * @param params
	 * @return
	 */
	public Request getWorksHotListReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_WORKSHOT,
				new UserWorksParser());
	}

	/**
	 * 获取活动列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getActListReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_ACTLIST,
				new ActListParser());
	}

	/**
	 * 根据id获取活动详情
	 * 
	 * @param params
	 * @return
	 */
	public Request getActDetailReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_ACTDETAIL,
				new ActDetailParser());
	}

	/**
	 * 添加某人的求购信息
	 * 
	 * @param params
	 * @return
	 */
	public Request getAddNeedSupplyReq(Map<String, String> params,
			String urls, String fileType) {
		// Forwards urls and fileType to send2ServerAsUrl unchanged. Either may be empty; the
		// builder decides whether each one is included.
		return send2ServerAsUrl(params, urls, fileType,
				ServerInterfaceDefinition.OPT_ADD_NEEDSUPPLY,
				new SubBaseParser());

	}

	/**
	 * Builder for requests that point to files by URL. Besides info and auth it can carry a
	 * pre-joined urls string and a fileType string, each added only when present.
	 */
	private Request send2ServerAsUrl(Map<String, String> params, String urls,
			String fileType, ServerInterfaceDefinition optRegistCode,
			@SuppressWarnings("rawtypes") BaseParser parser) {
		JSONObject jobj = new JSONObject();
		for (Entry<String, String> en : params.entrySet()) {
			try {
				jobj.put(en.getKey(), en.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.log(optRegistCode.getOpt());
		Map<String, String> req = new HashMap<String, String>();
		req.put(INFO, jobj.toString());
		req.put(AUTH, softApplication.getAuthJsonObject(jobj.toString()));
		// fileType and urls are tested separately, so a request may carry one without the other.
		// The two strings are not split or compared against each other here.
		if (!StringUtil.isNullOrEmpty(fileType)) {
			req.put("fileType", fileType);
		}

		if (!StringUtil.isNullOrEmpty(urls)) {
			req.put("urls", urls);
		}
		return new Request(optRegistCode, req, parser);
	}

	/**
	 * 添加某人的发布信息
	 * 
	 * @param params
	 * @return
	 */
	public Request getAddGiveSupplyReq(Map<String, String> params, String urls,
			String fileType) {
		// Same builder and argument handling as the need-supply add, but the reply is read by
		// SupplyGiveParser instead of SubBaseParser.
		return send2ServerAsUrl(params, urls, fileType,
				ServerInterfaceDefinition.OPT_ADD_GIVESUPPLY,
				new SupplyGiveParser());
	}

	/**
	 * 编辑求购信息
	 * 
	 * @param params
	 * @return
	 */
	public Request getEditNeedSupplyReq(Map<String, String> params,
			String urls, String fileType) {
		// Editing a need-supply entry with pre-joined strings; the reply is parsed as a supply
		// detail, as in the other edit requests.
		return send2ServerAsUrl(params, urls, fileType,
				ServerInterfaceDefinition.OPT_EDIT_NEEDSUPPLY,
				new SupplyDetailParser());
	}

	/**
	 * 编辑发布信息
	 * 
	 * @param params
	 * @return
	 */
	public Request getEditGiveSupplyReq(Map<String, String> params) {
		// Unlike the need-supply edit, this edit takes no urls or fileType and goes through plain
		// send2Server.
		return send2Server(params,
				ServerInterfaceDefinition.OPT_EDIT_GIVESUPPLY,
				new SupplyDetailParser());
	}

	/**
	 * 承接求购
	 * 
	 * @param params
	 * @return
	 */
	public Request getParticipateReq(Map<String, String> params,
			String urls, String fileType) {
		// Taking on a supply with pre-joined URL and type strings. takePartInSupply below targets
		// the same operation but builds those strings from a list.
		return send2ServerAsUrl(params, urls, fileType,
				ServerInterfaceDefinition.OPT_PARTICIPATE_SUPPLY,
				new SubBaseParser());
	}

	/**
	 * 承接求购列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getParticipateListReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_GET_PARTICIPATELIST,
				new SupplyPartListParser());
	}

	/**
	 * 根据用户身份获取供求列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getSupplyByUserReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_SUPPLYBYUSER,
				new SupplyByConditionParser());
	}

	/**
	 * 采用，淘汰，最终甄选，取消甄选
	 * 
	 * @param params
	 * @return
	 */
	public Request getSelectUserReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_OPT_USER,
				new SubBaseParser());
	}

	/**
	 * 获取版本更新状态
	 * 
	 * @return
	 */
	public Request getVersionInfoRequest(Map<String, String> params) {
		// The version check uses its own CheckUpdateParser, while the request itself is the
		// standard info/auth pair.
		return send2Server(params, ServerInterfaceDefinition.OPT_USER_VERSION,
				new CheckUpdateParser());
	}

	/**
	 * 绑定其他网站
	 * 
	 * @param params
	 * @return
	 */
	public Request getBindOthersReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_USER_BIND,
				new SubBaseParser());
	}

	/**
	 * 用户的已绑定的列表
	 * 
	 * @param params
	 * @return
	 */
	public Request getUserBindListReq(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_USER_BINDLIST,
				new BindInfoParser());
	}

	/**
	 * 取消绑定
	 * 
	 * @param params
	 * @return
	 */
	public Request getUnBindReq(Map<String, String> params) {
		return send2Server(params,
				ServerInterfaceDefinition.OPT_USER_CANCELBIND, new SubBaseParser());
	}

	
	public Request getOverSupplyReq(Map<String, String> params) {
		// Uses the OPT_OVER_SUPPLY operation with the generic SubBaseParser and carries only the
		// info/auth pair.
		return send2Server(params, ServerInterfaceDefinition.OPT_OVER_SUPPLY, new SubBaseParser());
	}

	/**
	 * 获取首页数据
	 * @param params
	 * @return
	 */
	public Request getHomeData(Map<String, String> params) {
		// The home screen data is read by HomeDataParser; the params map is sent as the info JSON
		// like any other request.
		return send2Server(params,ServerInterfaceDefinition.OPT_USER_HOME,new HomeDataParser());
	}

	/**
	 * 编辑皮肤
	 * @param params
	 * @return
	 */
	public Request editSkin(Map<String, String> params) {
		// Skin editing sends the info/auth pair and reads the reply through SkinParser.
		return send2Server(params,ServerInterfaceDefinition.OPT_USER_EDITSKIN,new SkinParser());
	}

	/**
	 * Builds xUtils RequestParams instead of a Request. Only info and auth are added as body
	 * parameters, so any file parts and the target address have to come from the caller.
	 */
	public RequestParams getOneFileParams(
			Map<String, String> params) {
		JSONObject jobj = new JSONObject();
		for (Entry<String, String> en : params.entrySet()) {
			try {
				jobj.put(en.getKey(), en.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		RequestParams req = new RequestParams();
		req.addBodyParameter(INFO, jobj.toString());
		req.addBodyParameter(AUTH, softApplication.getAuthJsonObject(jobj.toString()));
		return req;
	}

	/**
	 * Multi-file version of the body parameters. Each path contributes its file name to
	 * imageFileName and one copy of type to fileType, in the same order.
	 */
	public RequestParams getMoreFileParams(Map<String, String> params,
			List<String> list,int type) {
		JSONObject jobj = new JSONObject();
		for (Entry<String, String> en : params.entrySet()) {
			try {
				jobj.put(en.getKey(), en.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray nameArray = new JSONArray();
		StringBuffer buffer = new StringBuffer();
		// list must be non-null and non-empty: a null list fails when the loop starts, and an
		// empty one fails at buffer.substring(1) below. Paths ["/x/p1.jpg", "/x/p2.jpg"] with type
		// 2 give imageFileName ["p1.jpg","p2.jpg"] and fileType "2,2".
		for (String path : list) {
			nameArray.put(path.substring(path.lastIndexOf("/") + 1));
			buffer.append("," + type);
		}
		RequestParams req = new RequestParams();
		req.addBodyParameter(INFO, jobj.toString());
		req.addBodyParameter(AUTH, softApplication.getAuthJsonObject(jobj.toString()));
		req.addBodyParameter("imageFileName", nameArray.toString());
		req.addBodyParameter("fileType", buffer.substring(1));
		// These prints only write the parameters, names, types and info text to standard output.
		// req is not changed by them.
		System.out.println("参数"+req.toString());
		System.out.println("名称"+nameArray.toString());
		System.out.println("类型"+buffer.substring(1));
		System.out.println("info"+jobj.toString());
		return req;
	}

	/**
	 * Joins the server address and the operation string directly, with no separator, so address
	 * "A/" and opt "b" give "A/b". A null address becomes the text "null" through String.valueOf.
	 */
	public String getUploadHost(ServerInterfaceDefinition optRegistCode) {
		return new StringBuilder(String.valueOf(softApplication.getAppInfo().serverAddress)).
				append(optRegistCode.getOpt()).toString();
	}
	
	public Request deleteReleaseFile(Map<String, String> params){
		// Deleting a release file sends only the info/auth pair and reads a generic SubBaseParser
		// reply.
		return send2Server(params, ServerInterfaceDefinition.OPT_USER_DELFILE, new SubBaseParser());
	}
	/**
	 * 获取名师列表
	 * @param params
	 * @return
	 */
	public Request getMentorList(Map<String, String> params) {
		// The mentor list, mentor works, circles and mentor courses below each pair the standard
		// builder with their own list parser.
		return send2Server(params, ServerInterfaceDefinition.OPT_TUTOR_GETLIST, new MentorListParser());
	}
	/**
	 * 获取名师作品
	 * @param params
	 * @return
	 */
	public Request getMentorWorks(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_TUTOR_GETWORKS, new MentorWorksParser());
	}
	/**
	 * 获取圈子
	 * @param params
	 * @return
	 */
	public Request getCircles(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_USER_GETCIRCLE, new CircleListParser());

	}
	/**
	 * 获取名师课程
	 * @param params
	 * @return
	 */
	public Request getMentorCourse(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_TUTOR_GETCOURSE, new MentorCourseListParser());

	}
	/**
	 * 报名观摩
	 * @param params
	 * @return
	 */
	public Request signUpActivity(Map<String, String> params) {
		// Signing up for an activity returns only a generic SubBaseParser result.
		return send2Server(params, ServerInterfaceDefinition.OPT_ACT_APPLY, new SubBaseParser());
	}
	/**
	 * 获取活动投票列表
	 * @param params
	 * @return
	 */
	public Request getActVoteList(Map<String, String> params) {
		// The vote list for an activity is read by ActVoteListParser. The vote itself, sent by
		// supportActUser, uses SubBaseParser.
		return send2Server(params, ServerInterfaceDefinition.OPT_ACT_GETLIST, new ActVoteListParser());

	}
	/**
	 * 为选手投票
	 * @param params
	 * @return
	 */
	public Request supportActUser(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_ACT_VOTE, new SubBaseParser());
	}


	/**
	 * Edits a need-supply entry whose files are given as a list of URLs. send2ServerForNet joins
	 * the list and tags each URL with flag.
	 */
	public Request getEditNeedSupplyReqForNet(Map<String, String> params,
			List<String> urls, int flag) {
		return send2ServerForNet(params, urls, flag,
				ServerInterfaceDefinition.OPT_EDIT_NEEDSUPPLY,
				new SupplyDetailParser());

	}

	/**
	 * Joins urls into one comma-separated string and writes flag once per URL into fileType, so
	 * the two strings always have the same number of items. For ["u1","u2"] and flag 3, urls is
	 * "u1,u2" and fileType is "3,3".
	 */
	private Request send2ServerForNet(Map<String, String> params, List<String> urls,
			int flag, ServerInterfaceDefinition optRegistCode,
			@SuppressWarnings("rawtypes") BaseParser parser) {
		JSONObject jobj = new JSONObject();
		for (Entry<String, String> en : params.entrySet()) {
			try {
				jobj.put(en.getKey(), en.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.log(optRegistCode.getOpt());
		StringBuffer buffer = new StringBuffer();
		StringBuffer typeBuffer = new StringBuffer();
		// urls must hold at least one entry. With an empty list both buffers stay empty, and
		// substring(1) throws StringIndexOutOfBoundsException.
		for(String url:urls){
			buffer.append(","+url);
			typeBuffer.append(","+flag);
		}
		Map<String, String> req = new HashMap<String, String>();
		req.put(INFO, jobj.toString());
		req.put(AUTH, softApplication.getAuthJsonObject(jobj.toString()));
		// substring(1) removes the leading comma that each append adds in front of its item.
		req.put("fileType", typeBuffer.substring(1));
		req.put("urls", buffer.substring(1));
		return new Request(optRegistCode, req, parser);
	}


	public Request getAddNeedSupplyReqForNet(Map<String, String> params,
			List<String> urls, int flag) {
		// List-based counterpart of getAddNeedSupplyReq, with the same operation and parser but
		// the URL and type strings built by send2ServerForNet.
		return send2ServerForNet(params, urls, flag,
				ServerInterfaceDefinition.OPT_ADD_NEEDSUPPLY,
				new SubBaseParser());
	}
	public Request getActNewsList(Map<String, String> params) {
		// The activity news list is read by ActNewsParser.
		return send2Server(params, ServerInterfaceDefinition.OPT_ACT_NEWSLIST, new ActNewsParser());

	}

	public Request uploadDementProve(Map<String, String> params,
			String urls, String fileType) {
		// The fileType argument is not forwarded; an empty string goes to send2ServerAsUrl in its
		// place. Whether a fileType key appears therefore depends only on how
		// StringUtil.isNullOrEmpty treats the empty string.
		return send2ServerAsUrl(params, urls, "",ServerInterfaceDefinition.OPT_DEMAND_PROVE, new SubBaseParser());
	}

	public Request deleteSupplyFiles(
			Map<String, String> params) {
		// Deleting supply files sends only the info/auth pair; any file identifiers must be inside
		// params.
		return send2Server(params,ServerInterfaceDefinition.OPT_DEMAND_DELETEFILE, new SubBaseParser());
	}

	public Request takePartInSupply(Map<String, String> params,
			List<String> urls, int flag) {
		// Same operation as getParticipateReq, but the URL list and per-URL flag are joined by
		// send2ServerForNet.
		return send2ServerForNet(params, urls, flag,ServerInterfaceDefinition.OPT_PARTICIPATE_SUPPLY, new SubBaseParser());
	}

	public Request getMentorDetail(Map<String, String> params) {
		// Mentor detail by id, read by MentorDetailParser; the id travels inside the info JSON.
		return send2Server(params, ServerInterfaceDefinition.OPT_MENTOR_BYID, new MentorDetailParser());
	}

	/**
	 * Takes info as already-serialized text rather than a map, so the caller controls the exact
	 * JSON. auth is computed from that same string, and the operation is logged just as in
	 * send2Server.
	 */
	public Request getThirdFriendsList(String info) {
		LogUtil.log(ServerInterfaceDefinition.OPT_GET_THIRD_FRIENDS.getOpt());
		Map<String, String> req = new HashMap<String, String>();
		req.put(INFO, info);
		req.put(AUTH, softApplication.getAuthJsonObject(info));
		return new Request(ServerInterfaceDefinition.OPT_GET_THIRD_FRIENDS, req, new ThirdFriendsParser());
	}

	public Request getActTopicList(Map<String, String> params) {
		// The activity topic list is read by ActTopicsParser.
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_ACT_TOPICS, new ActTopicsParser());
	}

	public Request getActTopicComment(Map<String, String> params) {
		// Fetching and adding topic comments use the same ActTopicCommentParser, so both replies
		// are read in the same shape.
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_TOPIC_COMMENT, new ActTopicCommentParser());
	}

	public Request addTopicComment(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_SEND_TOPIC_COMMENT, new ActTopicCommentParser());
	}

	public Request getMentorTreasures(Map<String, String> params) {
		// The mentor treasures and the treasure pager data each use their own parser, with the
		// standard info/auth request.
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_START_TREASURE, new MentorTreasuresParser());
	}

	public Request getTreasurePagerData(Map<String, String> params) {
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_START_PAGER, new TreasurePagerParser());
	}

	public Request recordNumForShare(Map<String, String> params) {
		// Recording a share count expects only a generic SubBaseParser result.
		return send2Server(params, ServerInterfaceDefinition.OPT_RECORD_SHARE_NUM, new SubBaseParser());
	}

	public Request getTreasureCommentList(Map<String, String> params) {
		// Treasure comments are read with ActTopicCommentParser, the same parser as activity topic
		// comments.
		return send2Server(params, ServerInterfaceDefinition.OPT_GET_TREACOM_LIST, new ActTopicCommentParser());

	}

	public Request addTreasureComment(Map<String, String> params) {
		// Adding a treasure comment returns only a SubBaseParser result, while addTopicComment
		// parses its reply with ActTopicCommentParser.
		return send2Server(params, ServerInterfaceDefinition.OPT_ADD_TREASURE_COMMENT, new SubBaseParser());
	}
	

}
