/*
 * Common type of Success, Failure and Fatal. Callers check isFailure and isFatal before calling
 * get, which a failure rejects.
 */
package com.qualara.ae.combparser;

public abstract class ParseResult<T> {
	
	
	public abstract T get() ;
	public abstract Input getRest() ;
	public abstract Input getStart() ;
	public abstract boolean isFailure();
	public abstract boolean isFatal();
}
