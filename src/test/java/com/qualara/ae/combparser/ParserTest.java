/*
 * Runs whole-text grammars and checks either the value or the failure report: the message text,
 * then explain()'s "[row,col] : line" with a caret. Sums is a complete grammar with its own parse;
 * the other grammars go through CallerGrammar.run, which wraps them in language.
 */
package com.qualara.ae.combparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.utilities.i18n.LocMsg;
import org.junit.Test;

import java.util.List;

public class ParserTest extends CallerGrammar {

	/** A caller's grammar: "d+d+...", "-(d,d,...)" or one digit d, with an optional "!" that doubles; yields the sum. */
	static class Sums extends TokenCombParser<Integer> {

		private Parser<Integer> sum(Parser<List<Integer>> digits) {
			return digits.lift(ds -> {
				int s = 0;
				for (int d : ds) {
					s += d;
				}
				return s;
			});
		}

		/**
		 * Alternatives are tried in order: for "-(1,2)" the first fails at '-', and the second
		 * sums 1 and 2 and negates to -3. Input that none of them fits, such as "x", ends at the
		 * "+ or -" failure.
		 */
		private final Parser<Integer> body = sum(rep1Sep(digit(), accept('+')))
				.or(accept('-').then(accept('(')).right(sum(repSep(digit(), accept(',')))).left(accept(')')).lift(s -> -s))
				.or(mark(digit()).liftResult(t -> new Success<Integer>(t._1(), t._2(), t._3())))
				.or(failure(new LocMsg(CombinatorParserMessages.EXPECTED_VALID_OPERAND, new Object[]{"+ or -"})));

		/**
		 * The optional '!' yields 2 as a factor, so "7!" gives 2 * 7 = 14; without it the body's
		 * value stands.
		 */
		private final Parser<Integer> grammar = language(body.then(opt(accept('!').right(success(2))))
				.lift(t -> t._2().isEmpty() ? t._1() : t._2().get() * t._1()));

		@Override
		public ParseResult<Integer> parse(Input in, FailureCollector fail) {
			return grammar.parse(in, fail);
		}
	}

	private static ParseResult<Integer> sums(String text) {
		return new Sums().parse(new StringInput(text), new FailureCollector());
	}

	@Test
	public void grammarYieldsItsValueForTheWholeInput() {
		assertEquals(Integer.valueOf(6), sums("1+2+3").get());
		assertEquals(Integer.valueOf(-3), sums("-(1,2)").get());
		assertEquals(Integer.valueOf(0), sums("-()").get());
		assertEquals(Integer.valueOf(14), sums("7!").get());
		assertEquals("Expected an operator + or -\n[0,0] : x\n        ^", report(sums("x")));
	}

	@Test
	public void commitStopsEveryEnclosingBranch() {
		Parser<Character> ab = accept('a').right(accept('b'));
		Parser<Character> abCommitted = accept('a').right(commit(accept('b')));
		Parser<Character> ac = accept("ac").lift(s -> 'c');

		// Without commit, ab fails after 'a' and or backtracks to ac, so rep1 matches once and rep
		// yields one list: size 1.
		assertEquals(1, (int) run(opt(rep(rep1(ab.or(ac))).lift(List::size)), "ac").get().get());
		// With commit, the failure on 'c' after 'a' is fatal, so or, rep and opt all pass it up
		// instead of trying ac or stopping early.
		ParseResult<?> res = run(opt(rep(rep1(abCommitted.or(ac))).lift(List::size)), "ac");
		assertTrue(res.isFatal());
		assertEquals("Expected 'b' but found 'c'", ((Failure<?>) res).getMsg().getMessage());
	}

	@Test
	public void failureShowsTheMessageTextAndACaretUnderItsPlace() {
		assertEquals("Expected 'b' but found 'c'\n[0,1] : ac\n         ^", report(run(accept('a').then(accept('b')), "ac")));
	}

	/**
	 * When input is left over, language reports the failure that got furthest, here the 'b'
	 * expected at column 3 of "abac", and reports "end of input" only when nothing failed deeper.
	 */
	@Test
	public void languageReportsTheDeepestFailure() {
		// input left over, nothing failed deeper
		assertEquals("Expected end of input\n[0,1] : ab\n         ^", report(run(accept('a'), "ab")));
		// input left over, a deeper failure
		assertEquals("Expected 'b' but found 'c'\n[0,3] : abac\n           ^",
				report(run(rep(accept('a').then(accept('b'))), "abac")));
		// the deepest failure at the end of input
		assertEquals("Expected 'b' but found end of input\n[0,1] : a\n         ^",
				report(run(accept('a').then(accept('b')), "a")));
	}

	@Test
	public void orAndOptTryNothingAtTheEndOfInput() {
		assertEquals("Expected 'a' but found end of input", ((Failure<?>) run(accept('a').or(success('z')), "")).getMsg().getMessage());
		assertTrue(run(opt(failure(new LocMsg(CombinatorParserMessages.EXPECTED_EOF))), "").get().isEmpty());
	}

	@Test
	public void explainPutsTheCaretUnderTheFailingCharacter() {
		assertEquals("Unexpected character 'c'\n[0,2] : ABc\n          ^", report(run(rep(acceptIf(Character::isUpperCase)), "ABc")));
		assertEquals("Unexpected character 'd'\n[1,1] : cd\n         ^", report(run(rep(acceptIf(c -> c != 'd')), "ab\ncd")));
		assertEquals("Expected a digit but found end of input\n[0,0] : \n        ^", report(run(number(), "")));
	}
}
