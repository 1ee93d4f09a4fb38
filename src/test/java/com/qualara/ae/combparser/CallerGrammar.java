package com.qualara.ae.combparser;

/**
 * Test helper: a caller's TokenCombParser subclass, whose combinators the tests join into grammars
 * and run under language on a text.
 */
public abstract class CallerGrammar extends TokenCombParser<Object> {

	@Override
	public ParseResult<Object> parse(Input in, FailureCollector fail) {
		throw new UnsupportedOperationException();
	}

	protected <U> ParseResult<U> run(Parser<U> grammar, String text) {
		return language(grammar).parse(new StringInput(text), new FailureCollector());
	}

	/** The message text of a failed parse, then its explain(). */
	protected static String report(ParseResult<?> res) {
		Failure<?> failure = (Failure<?>) res;
		return failure.getMsg().getMessage() + "\n" + failure.explain();
	}
}
