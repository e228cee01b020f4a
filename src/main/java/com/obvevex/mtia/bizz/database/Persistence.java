package com.obvevex.mtia.bizz.database;

/**
 * Persist message
 * 
 */
public abstract class Persistence {}
