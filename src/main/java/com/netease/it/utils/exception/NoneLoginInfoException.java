/*
 * Checked exception whose getMessage always returns its own fixed field rather than any superclass
 * message.
 */
package com.netease.it.utils.exception;

public class NoneLoginInfoException extends Exception {

    private static final long serialVersionUID = -6964800154441259716L;

    private String message = "无登录人信息";

    @Override
    public String getMessage() {
        return message;
    }

}
