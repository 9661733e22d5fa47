/*
 * Checks that a NoneLoginInfoException built with no arguments carries the message 无登录人信息.
 */
package com.netease.it.utils.exception;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoneLoginInfoExceptionTest {

    @Test
    public void carriesItsMessage() {
        assertEquals("无登录人信息", new NoneLoginInfoException().getMessage());
    }
}
