/*
 * Checks the token-level readers of TokenCombParser (characters and strings, literals with
 * escapes, numbers, whitespace and comments, operators and words) and the lookup of message ids by
 * code. Each reader goes through run, so the whole text must be consumed.
 */
package com.qualara.ae.combparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.qualara.utilities.i18n.LocMsg;
import org.junit.Test;

public class TokenCombParserTest extends CallerGrammar {

	@Test
	public void acceptsCharactersAndStrings() {
		Parser<Character> let = wsAccept("let").right(wspWrap(acceptIf(Character::isLetter))).left(accept('='));
		assertEquals('x', (char) run(let, " let  x =").get());
		// The mismatch is on the third character, yet the caret sits at column 0, where
		// accept("let") began.
		assertEquals("Expected 't' but found 'x'\n[0,0] : lex\n        ^", report(run(accept("let"), "lex")));
	}

	@Test
	public void readsStringAndCharLiteralsWithEscapes() {
		assertEquals("a\tb\"A/", run(stringLit(), "\"a\\tb\\\"\\u0041\\/\"").get());
		assertEquals('A', (char) run(charLit(), "'\\u0041'").get());
		assertEquals('\n', (char) run(charLit(), "'\\n'").get());
	}

	@Test
	public void literalsCutShortNameWhatIsMissing() {
		assertEquals("Expected '\"' but found end of input\n[0,3] : \"ab\n           ^", report(run(stringLit(), "\"ab")));
		assertEquals("Expected a character but found end of input\n[0,1] : '\n         ^", report(run(charLit(), "'")));
		assertEquals("Expected a digit but found 'x'\n[0,5] : \"\\u00x1\"\n             ^", report(run(stringLit(), "\"\\u00x1\"")));
	}

	@Test
	public void readsNumbers() {
		assertEquals(7, (int) run(digit(), "7").get());
		// Digits alone give a Long, while a fraction or exponent gives a Double, and a sign may be
		// followed by a space.
		assertEquals(42L, run(number(), "42").get());
		assertEquals(-12.05, run(number(), "- 12.05").get());
		assertEquals(2000.0, run(number(), "2e3").get());
		assertEquals(0.015, run(number(), "+1.5E-2").get());
		assertEquals(1.2345678E9, run(number(), "12345678e2").get());
	}

	@Test
	public void skipsWhitespaceAndComments() {
		assertEquals("abc", run(commentLines().right(word()), "// one\n  // two\nabc").get());
		assertEquals(7, (int) run(spaces().right(digit()).left(space()), " \t\n7 ").get());
		assertEquals("Expected whitespace but found 'x'\n[0,0] : x\n        ^", report(run(spaces1().right(word()), "x")));
	}

	@Test
	public void readsOperatorsAndWords() {
		assertEquals("<=", run(ops().left(word()), "<=x").get());
		assertEquals("a_1", run(word(), "a_1").get());
		// A word cannot start with '_', though "a_1" shows it may contain one.
		assertEquals("Expected a letter or a digit but found '_'\n[0,0] : _a\n        ^", report(run(word(), "_a")));
	}

	@Test
	public void findsMessageIdsByCode() {
		CombinatorParserMessages id = CombinatorParserMessages.fromCode("AEQAE2113E");
		assertEquals(CombinatorParserMessages.EXPECTED_BUT_FOUND, id);
		assertEquals("400", id.getSubCode());
		assertEquals("com.qualara.ae.combparser.CombinatorParserMessages", id.getBundleName());
		assertNull(CombinatorParserMessages.fromCode("AEQAE9999E"));
		// Every constant must come back from fromCode by its own code and have non-empty text in
		// the bundle.
		for (CombinatorParserMessages each : CombinatorParserMessages.values()) {
			assertEquals(each, CombinatorParserMessages.fromCode(each.getCode()));
			assertFalse(new LocMsg(each).getMessage().isEmpty());
		}
	}
}
