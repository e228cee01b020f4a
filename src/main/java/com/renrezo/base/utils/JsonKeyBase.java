package com.renrezo.base.utils;

/**
 * json字段名常量的基接口
 */
public interface JsonKeyBase {

}
