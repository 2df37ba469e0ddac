/*
 * Names the two HTTP methods, GET and POST.
 */
package cn.melnorio.commons.enums;

public enum HttpMethodEnum {
    GET,
    POST
}
