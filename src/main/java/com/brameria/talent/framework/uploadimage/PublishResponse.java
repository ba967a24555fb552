/*
 * Response type for a publish call that adds no fields to BaseResponse.
 */
package com.brameria.talent.framework.uploadimage;

import com.brameria.talent.framework.bean.BaseResponse;

public class PublishResponse  extends BaseResponse{

	private static final long serialVersionUID = -7280159653638982409L;
	
}
