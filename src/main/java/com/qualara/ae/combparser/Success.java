package com.qualara.ae.combparser;

/**
 *  Parsing succeeded
 *
 * */
public class Success<T> extends ParseResult<T> {
	
	 private T in;
	    private Input next;
	    private Input start;
	    
	    /**
	     * Private so every success also records where it started.
	     */
	    private Success(T in, Input next) {
	        this.in = in;
	        this.next = next;

	    }

	    public Success(T in, Input start, Input next) {
	        this(in, next);
	        this.start = start;
	    }

	
	    public T get() {
	        return in;
	    }

		public Input getRest() {
	        return next;
	    }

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
