/*
 * Extends the user record with one supply item's fields: times, trade strings, title, content,
 * area, state, collect and visitor counts, and a list of attached CommonFiles entries.
 */
package com.brameria.talent.supply.bean;

import com.brameria.talent.login.bean.UserInfo;

import java.util.List;

/**
 * @Description: 供求列表中子项的封装
 */
public class SupplyDetail extends UserInfo {
    public String addtime;
    public String trade;
    public String usertrade;
    public String uptime;
    public String title;
    public String content;
    public String area;
    public int state;
    public String time;
    public String result;
    public int collect;
    public int type;
    public int visitornum;

    public List<CommonFiles> files;
}
