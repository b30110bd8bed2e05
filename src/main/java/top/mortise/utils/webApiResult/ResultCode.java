/*
 * Outcome codes carried by ResultObject, whose code defaults to OperateOk.
 */
package top.mortise.utils.webApiResult;

public enum ResultCode {
    OperateOk,
    ParamsError
}
