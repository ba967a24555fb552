// Stand-in for the app's own server: comments and replies shared by every kind of post.
package stubs.server;

import static stubs.server.BackendServer.reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 评论接口，各类评论共用（type 2 留言、3 资讯、4 供求、5 活动媒体、6 圈子、8 导师作品、9 用户作品，cor_id 为被评论对象的 id）：
 * 评论列表（每页 10 条，新的在前，无 toPage 时全部）、发表评论（回复第 1 页）、评论的回复列表、发表回复（回复全部回复）
 */
final class CommentOps {

	static final int PAGE_SIZE = 10;

	private final State state;
	private int lastCommentId;

	private CommentOps(State state) {
		this.state = state;
	}

	static void register(BackendServer server) {
		CommentOps ops = new CommentOps(server.state);
		server.addOp("comment_getComment", ops::getComment);
		server.addOp("comment_addComment", ops::addComment);
		server.addOp("comment_getReply", ops::getReply);
		server.addOp("comment_addReply", ops::addReply);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** {type, cor_id, toPage} */
	private JSONObject getComment(JSONObject info, Map<String, String> files) {
		return commentPage(info.getString("type"), info.getString("cor_id"), info.getString("toPage"));
	}

	/** {type, cor_id, content, user_id} */
	private JSONObject addComment(JSONObject info, Map<String, String> files) {
		String content = info.getString("content");
		if (!state.users.containsKey(info.getString("user_id"))) {
			return reply(1, "请先登录");
		} else if (content == null || content.trim().isEmpty()) {
			return reply(1, "评论内容不能为空");
		} else if (info.getString("cor_id") == null || info.getString("type") == null) {
			return reply(1, "评论对象不存在");
		}
		JSONObject comment = new JSONObject(true);
		comment.put("commentid", ++lastCommentId);
		comment.put("type", info.getString("type"));
		comment.put("cor_id", info.getString("cor_id"));
		comment.put("userid", info.getString("user_id"));
		comment.put("content", content);
		comment.put("time", now());
		comment.put("replies", new JSONArray());
		state.comments.add(0, comment);
		return commentPage(info.getString("type"), info.getString("cor_id"), "1");
	}

	/** {comment_id} */
	private JSONObject getReply(JSONObject info, Map<String, String> files) {
		JSONObject comment = findComment(info.getIntValue("comment_id"));
		return comment == null ? reply(1, "评论不存在") : replyList(comment);
	}

	/** {comment_id, receive（被回复人）, replyer, content} */
	private JSONObject addReply(JSONObject info, Map<String, String> files) {
		JSONObject comment = findComment(info.getIntValue("comment_id"));
		String content = info.getString("content");
		if (comment == null) {
			return reply(1, "评论不存在");
		} else if (!state.users.containsKey(info.getString("replyer"))) {
			return reply(1, "请先登录");
		} else if (content == null || content.trim().isEmpty()) {
			return reply(1, "回复内容不能为空");
		}
		JSONObject reply = new JSONObject(true);
		reply.put("replyerid", info.getString("replyer"));
		reply.put("receive", info.getString("receive"));
		reply.put("content", content);
		reply.put("time", now());
		comment.getJSONArray("replies").add(reply);
		return replyList(comment);
	}

	/** 第 toPage 页（从 1 起），toPage 为空时全部 */
	private JSONObject commentPage(String type, String corId, String toPage) {
		int page = toPage == null || toPage.isEmpty() ? 0 : Integer.parseInt(toPage);
		JSONArray list = new JSONArray();
		int index = 0;
		for (JSONObject comment : state.comments) {
			if (comment.getString("type").equals(type) && comment.getString("cor_id").equals(corId)) {
				if (page == 0 || index / PAGE_SIZE == page - 1) {
					JSONObject user = state.users.get(comment.getString("userid"));
					JSONObject item = new JSONObject(true);
					item.put("commentid", comment.get("commentid"));
					item.put("userid", comment.get("userid"));
					item.put("userhead", user.getString("head"));
					item.put("name", user.getString("name"));
					item.put("time", comment.get("time"));
					item.put("content", comment.get("content"));
					list.add(item);
				}
				index++;
			}
		}
		return reply(0, "").fluentPut("comment", list);
	}

	private JSONObject replyList(JSONObject comment) {
		JSONArray list = new JSONArray();
		for (Object item : comment.getJSONArray("replies")) {
			JSONObject reply = new JSONObject(true);
			reply.putAll((JSONObject) item);
			reply.put("replyername", state.users.get(reply.getString("replyerid")).getString("name"));
			list.add(reply);
		}
		return reply(0, "").fluentPut("reply", list);
	}

	private JSONObject findComment(int commentId) {
		for (JSONObject comment : state.comments) {
			if (comment.getIntValue("commentid") == commentId) {
				return comment;
			}
		}
		return null;
	}
}
