package com.dj.tools.utils;

/**
 * Data that a channel reads from its assets; this channel holds none.
 */
public class DJ_DataFromAssets {
}
