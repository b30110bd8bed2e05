package top.mortise.utils.webApiResult;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer of a web API: a code (OperateOk unless set), an error message, the result and, for
 * paged queries, the count of all matching rows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultObject<T> {
    /**
     * Callers that never set a code report success.
     */
    private ResultCode code = ResultCode.OperateOk;
    /**
     * Null unless set.
     */
    private String errorMsg;
    private T result;
    /**
     * Boxed so an answer that is not paged keeps this null rather than 0.
     */
    private Long allcount;

    public ResultCode getCode() {
        return code;
    }

    public void setCode(ResultCode code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Long getAllcount() {
        return allcount;
    }

    public void setAllcount(Long allcount) {
        this.allcount = allcount;
    }
}
