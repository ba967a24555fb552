/*
 * Holds the fields fastjson parses from a push notification's extras JSON.
 */
package com.brameria.talent.receiver;

public class NotificationBean {
    public String content;
    public int group;
    public String id;
    public String time;
    public String title;
    public int type;
}
