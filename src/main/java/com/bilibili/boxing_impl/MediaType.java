/*
 * The two kinds, IMAGE and VIDEO, that a MediaBean can be tagged with through setMediaBeanType.
 */
package com.bilibili.boxing_impl;

public enum MediaType {
    IMAGE,
    VIDEO
}
