/*
 * Holds one file entry in a response: its url, length and width strings, add time, type, corId and
 * a selection flag.
 */
package com.brameria.talent.supply.bean;

import com.brameria.talent.framework.bean.BaseResponse;

public class CommonFiles extends BaseResponse {
    public String url;
    public String length;
    public String width;
    public String addtime;
    public int type;
    public String corId;
    public boolean isSelected;
}
