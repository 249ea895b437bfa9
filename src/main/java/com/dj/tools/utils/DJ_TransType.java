/*
 * The two kinds of server reply, one for each request type.
 */
package com.dj.tools.utils;

/**
 * What a DJ server reply answers: a user login or an order.
 */
public enum DJ_TransType {
    CREATE_USER,
    CREATE_ORDER
}
