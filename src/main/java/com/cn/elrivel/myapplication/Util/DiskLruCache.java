package com.cn.elrivel.myapplication.Util;

/**
 * The type of SortFragmentAdapter's disk cache field, which nothing fills; the avatars are kept by
 * Volley's cache instead.
 */
public class DiskLruCache {
}
