/*
 * Builds character-level token parsers on top of the Parser combinators. Each primitive (single
 * characters, fixed strings, string and char literals, digits, whitespace, operator and word runs)
 * is an anonymous Parser whose parse method walks the Input with head and tail. It returns either
 * a Success holding the value, the start Input and the remaining Input, or a Failure holding a
 * localized message, an Input position and the FailureCollector passed in. The composite methods
 * (number, spaces, wspWrap, wsAccept, commentLines) combine these primitives with then, or, opt,
 * rep, rep1, right, left and lift. The primitives keep their scanning state in local variables of
 * parse, and each method call builds a new parser.
 */
package com.qualara.ae.combparser;

import com.qualara.utilities.functional.Tuple2;
import com.qualara.utilities.functional.Tuple3;
import com.qualara.utilities.i18n.LocMsg;

import java.math.BigDecimal;
import java.util.List;

/**
 * Extends Parser providing specific parsers for Tokens like
 * accept varieties, string literals, char literals, digits, numbers, whitespace, and ops.
 */
public abstract class TokenCombParser<T> extends Parser<T>{


	protected TokenCombParser() {
		super();
	}

	
	/**
	 * Returns a Parser that will match and accept the specified
	 * char argument.
	 * 
	 * @param in The character to accept
	 * @return 	The Parser which will match the given character.
	 */   
	public Parser<Character> accept(final char in){
		// Matches exactly one character. On success the result spans from input to input.tail(). A
		// mismatch reports the expected and the found character, and end of input reports only the
		// expected one; both are reported at the unconsumed position.
		return new Parser<Character>() {
			public ParseResult<Character> parse(Input input, FailureCollector fail) {		
				if(!input.atEnd()){
					char read = input.head();
					if(read == in){
						return new Success<Character>(read, input, input.tail());
					}else{
						return new Failure<Character>(new LocMsg(CombinatorParserMessages.EXPECTED_BUT_FOUND,
																 new Object[]{in, read}),
													  input,
													  fail);
					}
				}
				return new Failure<Character>(new LocMsg(CombinatorParserMessages.EXPECTED_BUT_EOF_FOUND,
														 new Object[]{in}),
										      input,
										      fail);	
			}
		};
	}
		
	/**
	 * Returns a Parser that will match and accept any character that satisfies the
	 * given predicate.  
	 * 
	 * @param predicate A boolean predicate function used to dictate what is a 
	 * 			valid character to accept.
	 * 
	 * @return 	The Parser which will match any character to the given predicate.
	 */
	public Parser<Character> acceptIf(final PFunction<Character, Boolean> predicate){
		// The predicate is consulted only when a character is available, so it never sees end of
		// input. A rejected character is reported in the ACCEPT_IF message.
		return new Parser<Character>() {
			public ParseResult<Character> parse(Input input, FailureCollector fail) {		
				if(!input.atEnd()){
					char read = input.head();
					if(predicate.apply(read)){
						return new Success<Character>(read, input, input.tail());
					}else{
						return new Failure<Character>(new LocMsg(CombinatorParserMessages.ACCEPT_IF,
																 new Object[]{read}),
													  input,
													  fail);
					}
				}
				return new Failure<Character>(new LocMsg(CombinatorParserMessages.EOF_FOUND, new Object[]{}),
											  input,
											  fail);
			}
		};
	}
	
	/**
	 * Returns a Parser that will match and accept the specified
	 * String argument. 
	 * 
	 * @param seq String to accept
	 * @return 	The Parser which will match the given String.
	 */  
	public Parser<String> accept(final String seq){
		// Compares the string one character at a time while advancing a local copy of input. Every
		// Failure is reported at start, so a partial match consumes nothing. For seq "//" and
		// input "/x", the first slash matches, then 'x' fails with expected '/' found 'x' at the
		// original position. An empty seq succeeds without consuming anything.
		return new Parser<String>() {
			public ParseResult<String> parse(Input input, FailureCollector fail) {		
				int len = seq.length();
				int i = 0;
				Input start = input;
				// Stops either when every character of seq has matched or when input runs out; the
				// check after the loop tells the two apart.
				while((i < len) & !input.atEnd()){
					char expected = seq.charAt(i);
					char read = input.head();
					if(expected == read){
						input = input.tail();
					}else{
						return new Failure<String>(new LocMsg(CombinatorParserMessages.EXPECTED_BUT_FOUND,
															  new Object[]{expected, read}),
												   start,
												   fail);
					}
					i++;
				}
				// Input ended early, so the message names the first character of seq that was
				// never seen.
				if(i < len){
					return new Failure<String>(new LocMsg(CombinatorParserMessages.EXPECTED_BUT_EOF_FOUND,
															  new Object[]{seq.charAt(i)}),
											   start,
											   fail);	
				}
				return new Success<String>(seq, start, input);
			}
		};
	}
	
	/**
	 * Returns a Parser that will match and accept a literal string.
	 * 
	 * @return 	The Parser which will match a literal string.
	 */
	public Parser<String> stringLit() {
		// Reads a double-quoted literal and yields its contents without the quotes, with escapes
		// translated. A plain character before the opening quote fails at that position.
		return new Parser<String>() {
			@SuppressWarnings("null")
			@Override
			public ParseResult<String> parse(Input in, FailureCollector fail) {
				StringBuilder sb = new StringBuilder();
				boolean escaped = false;
				// Counts the quotes seen: 0 before the literal, 1 inside it, and 2 once the
				// closing quote has been read, which ends the loop.
				byte quotes = 0;
				Input start = in;
				int hexDigitsRead = 0;
				String unicodeValue = "";
				while(!in.atEnd()&(quotes < 2)){
					char c = in.head();					
					// all four hex digits of a \\u escape have been collected
					if(hexDigitsRead > 4){
						sb.append((char) Integer.decode("0x" + unicodeValue).intValue());
						unicodeValue = "";
						escaped = false;
						hexDigitsRead = 0;
					}
					if(hexDigitsRead > 0){
						// A non-hex character fails where it stands, before it can reach decode.
						if(Character.digit(c, 16) < 0){
							return new Failure<String>(new LocMsg(CombinatorParserMessages.EXPECTED_DIGIT_BUT_FOUND,
								new Object[]{c}), in, fail);
						}
						unicodeValue += c;
						hexDigitsRead++;
						in = in.tail();
						continue;
					}
					
					// A backslash starts an escape only when not already escaped, so a doubled
					// backslash yields one literal backslash through the case below.
					if((c == '\\') & !escaped){
						escaped = true;
					}else if(escaped){
						switch (c) {
							case 'u':
								hexDigitsRead = 1;
								break;
							case 'b':
								sb.append('\b');
								break;
							case 't':
								sb.append('\t');
								break;
							case 'n':
								sb.append('\n');
								break;
							case 'f':
								sb.append('\f');
								break;
							case 'r':
								sb.append('\r');
								break;
							// An escaped quote is appended as text and does not count toward
							// quotes, so it never closes the literal.
							case '"':
								sb.append('\"');
								break;
							case '\'':
								sb.append('\'');
								break;
							case '\\':
								sb.append('\\');
								break;
							case '/':
								sb.append('/');
								break;
							// Unknown escapes are kept as written, backslash included; \q stays as
							// the two characters \ and q.
							default:
								sb.append("\\").append(c);
								break;
						}
						escaped = false;
					}else if(c == '\"'){
						quotes++;
					}else if(quotes > 0){
						// Ordinary characters are kept only after the opening quote.
						sb.append(c);
					}else{
						return new Failure<String>(new LocMsg(CombinatorParserMessages.EXPECTED_BUT_FOUND,
   							new Object[]{"\"", c}), in, fail);
					}
					in = in.tail();
				}
				if(unicodeValue.length() == 4){
					sb.append((char) Integer.decode("0x" + unicodeValue).intValue());
				}
				// Running out of input before the closing quote fails at the end position.
				// Otherwise the Success ends just past the closing quote.
				if(in.atEnd() & (quotes < 2)){
					return new Failure<String>(new LocMsg(CombinatorParserMessages.EXPECTED_BUT_EOF_FOUND,
						new Object[]{"\""}), in, fail);
				}
				return new Success<String>(sb.toString(), start, in);
			}
		};
		
	}
	
	/**
	 * Returns a Parser that will match and accept a character literal.  
	 * 
	 * @return 	The Parser which will match a character literal.
	 */
	public Parser<Character> charLit() {
		return accept('\'').right(new Parser<Character>(){
			@Override
			public ParseResult<Character> parse(Input in, FailureCollector fail) {
				if(!in.atEnd()){
					char read = in.head();
					Input rest = in.tail();
					// The escape branch needs a character after the backslash, so a lone backslash
					// at end of input fails at the body position.
					if(read == '\\'){
						if(rest.atEnd()){
							return new Failure<Character>(new LocMsg(CombinatorParserMessages.EXPECTED_CHAR_BUT_EOF_FOUND,
																 	 new Object[]{}),
														  in,fail);
						}
						read = rest.head();
						String unicodeValue;
						switch (read) {
							case 'u':
								unicodeValue = "";
								for(int i = 0; i < 4; i++){
									rest = rest.tail();
									read = rest.head();
									if(Character.digit(read, 16) >= 0){
										unicodeValue += read;
									}else{
									// A non-hex character fails at the body start, so nothing of
									// the escape is consumed.
									return new Failure<Character>(new LocMsg(CombinatorParserMessages.EXPECTED_DIGIT_BUT_FOUND,
																 new Object[]{read}),
															  in,fail);
									}
								}
								rest = rest.tail();
								return new Success<Character>((char) Integer.decode("0x" + unicodeValue).intValue(), in, rest);
							case 'b':
								read = '\b';
								rest = rest.tail();
								break;
							case 't':
								read = '\t';
								rest = rest.tail();
								break;
							case 'n':
								read = '\n';
								rest = rest.tail();
								break;
							case 'f':
								read = '\f';
								rest = rest.tail();
								break;
							case 'r':
								read = '\r';
								rest = rest.tail();
								break;
							case '\"':
								read = '\"';
								rest = rest.tail();
								break;
							case '\'':
								read = '\'';
								rest = rest.tail();
								break;
							case '\\':
								read = '\\';
								rest = rest.tail();
								break;
							}
					}
					
					// For a plain character, rest is the tail after it. For a mapped escape, rest
					// has been moved past the escape letter.
					return new Success<Character>(read, in, rest);			
				}
				return new Failure<Character>(new LocMsg(CombinatorParserMessages.EXPECTED_CHAR_BUT_EOF_FOUND,
															 new Object[]{}),
												   in, fail);
			}
			
		}).left(accept('\''));
	}
	
	
	/**
	 * Returns a Parser that will match and accept a digit
	 * 
	 * @return	Parser which matches digits 0 - 9 as integers.
	 */
	public Parser<Integer> digit(){
		return new Parser<Integer>() {
			public ParseResult<Integer> parse(Input input, FailureCollector fail) {		
				if(!input.atEnd()){
					char c = input.head();
					// Accepts only ASCII '0' through '9', and the value is the offset from '0', so
					// '7' gives 7.
					if((c >= '0') & (c <= '9')){
						return new Success<Integer>(c - '0', input, input.tail());
					}else{
						return new Failure<Integer>(new LocMsg(CombinatorParserMessages.EXPECTED_DIGIT_BUT_FOUND,
															   new Object[]{c}), 
													input, fail);
					}
				}
				return new Failure<Integer>(new LocMsg(CombinatorParserMessages.EXPECTED_DIGIT_BUT_FOUND_EOF,
													   new Object[]{}),
										      input, fail);
			}
		};
	}
	
	/**
	 * Returns a Parser that will match a number
	 * 
	 * @return	Parser which matches any numerical value
	 */
	public Parser<Number> number(){
		// Parses an optional sign wrapped in optional whitespace, then one or more digits, then an
		// optional '.' with more digits, then an optional exponent. Without a fraction or an
		// exponent the value is a Long; either one makes it a Double. Because the sign goes
		// through wsAccept, "- 5" parses as -5, while the exponent sign must follow the E
		// directly.
		return mark(opt(wsAccept("-").or(wsAccept("+")))
					.then(rep1(digit()))
					.then(opt(accept(".").right(rep1(digit()))))
					.lift(new PFunction<Tuple2<Tuple2<Opt<String>,List<Integer>>,Opt<List<Integer>>>, Number>(){
						@Override
						public Number apply(Tuple2<Tuple2<Opt<String>, List<Integer>>, Opt<List<Integer>>> tuple) {
							Opt<String> s = tuple._1()._1();
							// Only "-" negates; an absent sign or "+" gives 1.
							int sign = !s.isEmpty() && s.get().equals("-") ? -1 : 1;
							List<Integer> intPart = tuple._1()._2();
							// The fraction counts as absent when get() returns null, which the
							// check below handles.
							List<Integer> fracPart = tuple._2().get();
							long value = 0;
							for(Integer i : intPart){
								// Digits are folded left to right, so [1, 2] gives 12. More digits
								// than a long can hold wrap around, as long arithmetic does.
								value = (value * 10) + i;
							}
							if(fracPart != null){
								// Rebuilding the text "value.digits" and parsing it keeps leading
								// zeros of the fraction. For -12.05 the text is "12.05", and the
								// sign is applied afterwards, giving -12.05.
								StringBuilder sb = new StringBuilder();
								sb.append(value).append('.');
								for(Integer i : fracPart){
									sb.append(i);
								}
								return Double.parseDouble(sb.toString()) * sign;
							}
							// A long times an int stays a long, so an integer literal comes back
							// as a Long.
							return value * sign;
						}
					}).then(opt(accept("E").or(accept("e"))
							.right(opt(accept("-").or(accept("+"))))
							.then(rep1(digit()))
							.lift(new PFunction<Tuple2<Opt<String>,List<Integer>>, Number>(){
								@Override
								public Number apply(Tuple2<Opt<String>, List<Integer>> tuple) {
									// Exponent digits are folded into a signed long the same way,
									// so e-3 gives -3.
									int sign = !tuple._1().isEmpty() && tuple._1().get().equals("-") ? -1 : 1;
									long value = 0;
									for(Integer i : tuple._2()){
										value = (value * 10) + i;
									}
									return value * sign;
								}
							}))).lift(new PFunction<Tuple2<Number, Opt<Number>>, Number>(){
						
						@Override
						public Number apply(Tuple2<Number, Opt<Number>> tuple) {
							// With an exponent, the mantissa is printed as a double in plain digits,
							// the exponent is appended, and the text is reparsed. For "2e3" the Long
							// 2 becomes "2.0E3", giving 2000.0.
							if(!tuple._2().isEmpty()){
								double d = tuple._1().doubleValue();
								long pow = tuple._2().get().longValue();
								String num = BigDecimal.valueOf(d).toPlainString();
								num += "E" + String.valueOf(pow);
								return Double.parseDouble(num);
							}
							// Without an exponent the mantissa Number passes through unchanged,
							// keeping its Long or Double type.
							return tuple._1();
						}}));
	}
	
	/**
	 * Returns a Parser that will match and accept any chars referring to 
	 * 	 spaces, tabs, carriage returns, newlines, and form feeds.
	 * 
	 * @return	Parser which matches any call referring to whitespace.
	 */
	public Parser<Character> space(){
		return new Parser<Character>() {
			public ParseResult<Character> parse(Input input, FailureCollector fail) {		
				if(!input.atEnd()){
					char c = input.head();
					// Accepts exactly space, tab, carriage return, newline and form feed; other
					// Unicode whitespace is rejected.
					if((c == ' ') | (c == '\t') | (c == '\r') | (c == '\n') | (c == '\f')){
       					return new Success<Character>(c, input, input.tail());
					}else{
						return new Failure<Character>(new LocMsg(CombinatorParserMessages.EXPECTED_WHITESPACE_BUT_FOUND,
															   new Object[]{c}), 
													input, fail);
					}
				}
				return new Failure<Character>(new LocMsg(CombinatorParserMessages.EXPECTED_WHITESPACE_BUT_FOUND_EOF,
														 new Object[]{}),
											  input, fail);
			}
		};
	}
	
	/**
	 * Returns a Parser that will match and accept any spaces, tabs, carriage returns, newlines, and form feeds.
	 * 
	 * @return	Parser which matches any number of consecutive whitespaces.
	 */
	public Parser<String> spaces(){
		// Consumes a run of whitespace, possibly empty, and always reports a single " " however
		// much was read. Both Input positions of the new Success come from the third tuple
		// element.
		return rep(space()).liftResult(new PFunction<Tuple3<List<Character>,Input,Input>, ParseResult<String>>(){
			@Override
			public ParseResult<String> apply(Tuple3<List<Character>, Input, Input> tuple) {
				return new Success<String>(" ", tuple._3(), tuple._3());
			}});
	}
	
	/**
	 * Returns a Parser that will match and accept at least one whitespace.
	 * 
	 * @return	Parser which matches at least one whitespace.
	 */
	public Parser<String> spaces1(){
		// Works like spaces, but the run must hold at least one whitespace character. The
		// characters read are dropped and " " is returned.
		return rep1(space()).lift(new PFunction<List<Character>, String>(){
			
			@Override
			public String apply(List<Character> chars) {
				return " ";
			}});
	}
	
	/**
	 * Returns a Parser that will match and accept whitespace around the given Parser.
	 * 
	 * @param p	The given Parser.
	 * 
	 * @return	The Parser which will match whitespace surrounding the given Parser.
	 */
	public<A> Parser<A> wspWrap(Parser<A> p){
		// Skips optional whitespace on both sides of p, so for a p matching "x" the input "  x  "
		// is consumed entirely. The result is p's own value.
		return spaces().right(p).left(spaces());
	}

	/**
	 *
	 * Returns a Parser that will match and accept a valid operator string.
	 * 	 
	 * 
	 * @return	Parser which matches operator strings.
	 */
	public Parser<String> ops(){
		// Greedily collects the longest run of operator characters, so "<=x" yields "<=" and "+-"
		// yields one token rather than two. An empty run fails at start.
		return new Parser<String>() {
			public ParseResult<String> parse(Input input, FailureCollector fail) {
				StringBuilder sb = new StringBuilder();
				boolean go = true;
				Input start = input;
				while(go && !input.atEnd()){
					char c = input.head();
					if(valid(c)){
						sb.append(c);
						input = input.tail();
					}else{
						go = false;
					}
				}
				if(sb.length() == 0){
					return new Failure<String>(new LocMsg(CombinatorParserMessages.EXPECTED_VALID_OPERAND,
															  new Object[]{"(+, -, *, /, ?, #, !, ~, %, =, <, >, ^)"}),
												  start, fail);
				}
				return new Success<String>(sb.toString(), start, input);
			}
			
			// Defines the set of characters that may appear in an operator run.
			private boolean valid(char c){
				return (c == '+') 
					| (c == '-') 
					| (c == '*') 
					| (c == '/') 
					| (c == '?') 
					| (c == '#') 
					| (c == '!') 
					| (c == '~') 
					| (c == '%') 
					| (c == '=')
					| (c == '<')
					| (c == '>')
					| (c == '^')
					| (c == ':');
			}
		};
	}
	
	/**
	 * Returns a Parser that will match and accept a valid word string.
	 * 	 
	 * 
	 * @return	Parser which matches words made of letters, digits and '_', starting with a letter or digit.
	 */
	public Parser<String> word(){
		// Greedily collects letters, digits and underscores, then checks the first character,
		// which must be a letter or digit. So "a_1 " yields "a_1", but "_a" fails at start. An
		// empty run fails at the unchanged position.
		return new Parser<String>() {
			public ParseResult<String> parse(Input input, FailureCollector fail) {
				StringBuilder sb = new StringBuilder();
				boolean go = true;
				Input start = input;
				char firstChar = 0;
				while(go && !input.atEnd()){
					char c = input.head();
					// Keeps the first character seen for the check after the loop; 0 means none
					// has been read yet.
					if(firstChar == 0){
						firstChar = c;
					}
					if(valid(c)){
						sb.append(c);
						input = input.tail();
					}else{
						go = false;
					}
				}
				if(sb.length() == 0){
					return new Failure<String>(new LocMsg(CombinatorParserMessages.EXPECTED_WORD_CHAR,
															  new Object[]{}),
												  input, fail);
				}else if(!Character.isLetter(firstChar) && !Character.isDigit(firstChar)){
					return new Failure<String>(new LocMsg(CombinatorParserMessages.EXPECTED_LETTER_BUT_FOUND,
															  new Object[]{firstChar}),
												  start, fail);
				}
				return new Success<String>(sb.toString(), start, input);
			}
			
			private boolean valid(char c){
				return Character.isLetter(c) || Character.isDigit(c)
						|| c == '_';
			}
		};
	}
	
	
	/**
	 * Returns a Parser which will match and accept the given String argument surrounded by optional whitespace. 
	 * 
	 * @param seq the String to accept.
	 * 
	 * @return The Parser which will match and accept the given String argument surrounded by optional whitespace. 
	 */
	public Parser<String> wsAccept(String seq){
		// For seq "+", the input "  +  " is consumed whole and "+" is returned.
		return wspWrap(accept(seq));
	}
	
	/**
	 * Returns a Parser that consumes single line comments and outputs true if at least one was found
	 * 
	 * @return Parser that will accept single line comments
	 */
	public Parser<Boolean> commentLines(){
		// Each repetition skips whitespace, requires "//", consumes every character up to but not
		// including the newline, then skips whitespace again, which takes that newline.
		// Consecutive comment lines are consumed together, and the Boolean is true only if at
		// least one was found. A comment at end of input with no newline is also taken, because
		// the inner run stops at the end.
		return rep(spaces().right(accept("//")).left(rep(acceptIf(new PFunction<Character, Boolean>() {
					@Override
					public Boolean apply(Character t) {
						return t != '\n';
					}
		}))).left(spaces())).lift(new PFunction<List<String>, Boolean>() {
			@Override
			public Boolean apply(List<String> t) {
				return !t.isEmpty();
			}
		});
	}
}
