/*
 * Response for an image upload that carries the returned head_url; toString prints only that
 * field, not the inherited ones.
 */
package com.brameria.talent.framework.uploadimage;

import com.brameria.talent.framework.bean.BaseResponse;

public class UpLoadingImageResponse extends BaseResponse{


	private static final long serialVersionUID = 1747569043717239435L;
	
	
	public String head_url;

	@Override
	public String toString() {
		return "UpLoadingImageResponse [head_url=" + head_url + "]";
	}

	
	
}
