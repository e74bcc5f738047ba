/*
 * Holds one page visit: page ID, start and end times in milliseconds, and a background flag that
 * is 1 or 0. The three-argument constructor sets the flag to 0.
 */
package com.ralrora.agriculture.util.analysis;

public class PageInfo {
    public String pageId;
    public long startTime;
    public long endTime;
    public int background=0;
    public PageInfo(String pageId,long startTime,long endTime){
        this(pageId,startTime,endTime,0);
    }
    public PageInfo(String pageId,long startTime,long endTime,int background){
        this.pageId=pageId;
        this.startTime=startTime;
        this.endTime=endTime;
        this.background=background;
    }
}
