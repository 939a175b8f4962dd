package com.jh.ssquareinterfacecomponent.constants;

/**
 * 常量
 * 
 */
public interface SquareComponentConstants
{
    /** 仅作为广场聊天参数,不用于业务。以后碰到业务区分和新聊天组件名字有关时，可以用CircleComponent */
    final String SquareComponent = "SquareComponent";
}
