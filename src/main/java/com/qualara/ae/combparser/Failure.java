/*
 * Represents an ordinary parse failure that carries a localized message and the input at which
 * parsing stopped. Combinators test isFailure and isFatal to decide whether to try alternatives.
 * The three-argument constructor also hands the failure to a collector that tracks the deepest
 * one.
 */
package com.qualara.ae.combparser;

import com.qualara.utilities.i18n.LocMsg;

/**
 *  Parsing failed
 *  see also: {@link ParseResult}
 * */
public class Failure<T> extends ParseResult<T>{
	
	private LocMsg msg;
    private Input next;
    
    public Failure (LocMsg msg, Input next) {
        this.msg = msg;
        this.next = next;
    }
    
    public Failure (LocMsg msg, Input next, FailureCollector collector) {
        this.msg = msg;
        this.next = next;
        // A null collector is allowed and simply skips registration.
        if(collector!=null){
        	collector.collect(this);
        }
    }
    
   

    /**
     * A failure has no value, so any call throws IllegalStateException.
     */
    public T get() {
        throw new IllegalStateException();
    }
    

    public Input getRest() {
        return next;
    }

    
    public LocMsg getMsg() {
		return msg;
	}

   

	/**
	 * Renders the source line with a caret under the failing column, using the position of the
	 * stored input.
	 */
	public String explain() {
       
        return next.getPosition().explain();
    }

	
	public boolean isFailure() {
		return true;
	}

	
	public boolean isFatal() {
		return false;
	}

	
	/**
	 * Start and rest are the same input, since a failure consumes nothing.
	 */
	public Input getStart() {
		return this.next;
	}
}
