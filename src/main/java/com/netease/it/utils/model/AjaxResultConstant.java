/*
 * Enum pairing HTTP-style status numbers with display texts, read through getCode and getDetail.
 * Callers pick a constant by name, since nothing here maps a number back to its constant.
 */
package com.netease.it.utils.model;

public enum AjaxResultConstant {

    OK(200, " OK"),
    MOVIED_PERMANENTLY(301, "Movied Permanently 永久重定向"),
    HOME_LOGIN(302, "home 登录失效"),
    BAD_REQUEST(400, "Bad Request"),
    UNAUTHORIZED(401, "当前请求需要用户验证"),
    FORBIDDEN(403, "服务器已经理解请求，但是拒绝执行"),
    NOT_FOUND(404, "请求失败"),
    REQUEST_ENTITY_LARGE(413, "服务器拒绝处理当前请求，因为该请求提交的实体数据大小超过了服务器愿意或者能够处理的范围"),
    INTERNAL_SERVER_ERROT(500, "Internal Server Error");

    private int code;
    private String detail;

    private AjaxResultConstant(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
