/*
 * Formats a millisecond span as days, hours, minutes and seconds and leaves out zero units. For
 * example, 90061000 gives 1天1时1分1秒, and 0 gives 1秒.
 */
package com.brameria.talent.me.utils;

public class TimeUtils {
	public static  String formatDuring(long mss) {
	    StringBuffer sb=new StringBuffer();
	    long days = mss / (1000 * 60 * 60 * 24);
	    sb.append(days==0?"":days+"天");
	    long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
	    sb.append(hours==0?"":hours+"时");
	    long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
	    sb.append(minutes==0?"":minutes+"分");
	    long seconds = (mss % (1000 * 60)) / 1000;
	    sb.append(seconds==0?"1秒":seconds+"秒");
	    
        return sb.toString();
	}
}
