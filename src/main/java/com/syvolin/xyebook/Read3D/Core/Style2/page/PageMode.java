/*
 * Page-turn animation styles that a PageView can be set to.
 */
package com.syvolin.xyebook.Read3D.Core.Style2.page;

/**
 * 模式的枚举类
 */
public enum  PageMode {
    SIMULATION, COVER, SLIDE, NONE,SCROLL
}
