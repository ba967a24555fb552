/*
 * Response carrying a list of CommonFiles in its public list field.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.supply.bean.CommonFiles;

import java.util.List;

public class TreasurePagersResponse extends BaseResponse {
	public List<CommonFiles> list;
}
