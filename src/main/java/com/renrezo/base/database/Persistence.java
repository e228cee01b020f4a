package com.renrezo.base.database;

/**
 * 可持久化的数据
 */
public abstract class Persistence {}
