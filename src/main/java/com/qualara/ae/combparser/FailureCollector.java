/*
 * Keeps the failure that reached furthest into the input while a parse runs, so the top-level
 * parser can report the deepest error instead of the last one seen. The same collector is passed
 * to every parser in one parse, and it keeps its state until reset.
 */
package com.qualara.ae.combparser;

/**
 * Best failure collector
 **/
public class FailureCollector {
	
	private Failure<?> lastFailure;

	public void reset(){
		this.lastFailure = null;
	}
	
	public Failure<?> getLastFailure(){
		return this.lastFailure;
	}

	/**
	 * Offsets are compared with >=, so on a tie the newer failure wins. For example, failures at
	 * offsets 3, 5, 5, 2 leave the second one at 5. Returns its argument so it can be used inline.
	 */
	public <T> Failure<T> collect(Failure<T> failure) {

		if(this.lastFailure == null){
			this.lastFailure = failure;
		} else {
			//last one
			if(failure.getRest().getOffset() >= this.lastFailure.getRest().getOffset()){
				this.lastFailure = failure;
			}
		}

		return failure;
	}


}
