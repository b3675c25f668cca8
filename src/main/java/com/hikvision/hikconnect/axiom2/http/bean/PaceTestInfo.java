package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * The walk test (PaceTest) block sent to start or stop the test and returned with its state.
 */
public class PaceTestInfo implements Serializable {
}
