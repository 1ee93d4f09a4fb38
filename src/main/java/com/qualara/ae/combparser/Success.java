/*
 * Carries a parsed value together with the input where the match began and the input where parsing
 * should continue. Combinators pass these on so that composed results span from the first part's
 * start to the last part's rest.
 */
package com.qualara.ae.combparser;

/**
 *  Parsing succeeded
 *
 * */
public class Success<T> extends ParseResult<T> {
	
	 private T value;
	    private Input next;
	    private Input start;
	    
	    /**
	     * Leaves start null; it is used only by the public constructor, which sets start right
	     * after.
	     */
	    private Success(T value, Input next) {
	        this.value = value;
	        this.next = next;

	    }

	    public Success(T value, Input start, Input next) {
	        this(value, next);
	        this.start = start;
	    }

	
	    public T get() {
	        return value;
	    }

		public Input getRest() {
	        return next;
	    }

	    /**
	     * For a result built by then, this is where the first part began.
	     */
	    public Input getStart() {
	        return this.start;

	    }

	    
	    public boolean isFailure() {
			return false;
		}

		
		public boolean isFatal() {
			return false;
		}
}
