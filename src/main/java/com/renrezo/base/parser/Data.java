package com.renrezo.base.parser;

/**
 * 只关心code和message时的data占位
 */
public class Data {

}
