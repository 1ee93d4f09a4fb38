package com.qualara.utilities.functional;

/**
 * An immutable triple of values, as liftResult hands a value with its start and rest.
 */
public class Tuple3<A, B, C> {

	private final A a;
	private final B b;
	private final C c;

	public Tuple3(A a, B b, C c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public A _1() {
		return a;
	}

	public B _2() {
		return b;
	}

	public C _3() {
		return c;
	}
}
