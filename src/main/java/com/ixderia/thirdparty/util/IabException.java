package com.ixderia.thirdparty.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown, 
 * call {@link #getResult()}.
 */
public class IabException extends Exception 
{
    IabResult mResult;

    /**
     * 异常的构造函数，包含 {@link IabResult}对象
     * @param r IAB返回值.
     */
    public IabException(IabResult r) 
	{
    	// No underlying cause is recorded.
    	this(r, null);
    }

    /**
     * 异常的构造函数，包含 {@link IabResult}对象
     * @param r 返回值对象.
     * @param cause 错误原因.
     */
    public IabException(IabResult r, Exception cause) 
	{
    	// r must not be null, because its message becomes the exception message. This is also why
    	// getResult never returns null.
    	super(r.getMessage(), cause);
    	mResult = r;
    }

    /**
     * 异常的构造函数，使用response代码和信息。
     * @param response 支付的response代码
     * @param message 描述.
     */
    public IabException(int response, String message) 
	{
    	// Wraps the response code and message in a new IabResult so that getResult has something
    	// to return.
    	this(new IabResult(response, message));
    }

    /**
     * 异常的构造函数，使用response代码和信息。
     * @param response 支付的response代码
     * @param message 描述.
     * @param cause 错误原因.
     */
    public IabException(int response, String message, Exception cause) 
	{
    	this(new IabResult(response, message), cause);
    }

    /** 返回产生这个异常的{@link IabResult}对象.. */
    public IabResult getResult() { return mResult; }
}
