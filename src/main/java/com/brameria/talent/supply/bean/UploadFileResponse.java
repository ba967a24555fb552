/*
 * Response to a file upload that adds only the resulting url string.
 */
package com.brameria.talent.supply.bean;

import com.brameria.talent.framework.bean.BaseResponse;

public class UploadFileResponse extends BaseResponse
{
	public String url;
}
