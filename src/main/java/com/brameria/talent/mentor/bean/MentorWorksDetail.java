/*
 * Plain data holder for one works entry: ids, text fields, a reply count and an attached list of
 * CommonFiles.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.supply.bean.CommonFiles;

import java.util.List;

public class MentorWorksDetail extends BaseResponse{
	public int id;
	public int type;
	public String userid;
	public String addtime;
	public int replyNum;
	public String content;
	public String title;
	public List<CommonFiles> files;
}
