/*
 * Marks a failure after which no alternative should be tried: isFatal returns true, and the
 * combinators in Parser pass it outward without trying other branches.
 */
package com.qualara.ae.combparser;

import com.qualara.utilities.i18n.LocMsg;

public class Fatal<T> extends Failure<T> {

	public Fatal(LocMsg msg, Input next) {
		super(msg, next);
	}
	
	public Fatal(LocMsg msg, Input next, FailureCollector collector) {
		super(msg, next, collector);
	}
	
	public boolean isFatal(){
		return true;
	}

}
