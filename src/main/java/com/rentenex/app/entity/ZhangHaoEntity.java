package com.rentenex.app.entity;

/**
 * 账号管理页面数据
 *
 */
public class ZhangHaoEntity {

}
