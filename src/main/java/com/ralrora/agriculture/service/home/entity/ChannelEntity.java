/*
 * Plain holder for a channel: tab id, display name and image address.
 */
package com.ralrora.agriculture.service.home.entity;

public class ChannelEntity {
    public String tab_id;
    public String name;     // 栏目名字
    public String pic;     // 图片地址
}
