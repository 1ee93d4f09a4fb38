import com.qualara.ae.combparser.Failure;
import com.qualara.ae.combparser.FailureCollector;
import com.qualara.ae.combparser.Input;
import com.qualara.ae.combparser.ParseResult;
import com.qualara.ae.combparser.Parser;
import com.qualara.ae.combparser.StringInput;
import com.qualara.ae.combparser.TokenCombParser;
import com.qualara.utilities.functional.Tuple2;

import java.util.List;

/**
 * Parses lines of "name = value", the value a number, a string literal or a char literal, with
 * "//" comment lines between them, and prints what it parsed or why it failed.
 * Run after the build: java -cp target/classes examples/Assignments.java 'x = 1'
 */
public class Assignments extends TokenCombParser<List<Tuple2<String, Object>>> {

	private final Parser<Object> value = number().<Object>lift(n -> n)
			.or(stringLit().<Object>lift(s -> s))
			.or(charLit().<Object>lift(c -> c));

	private final Parser<Tuple2<String, Object>> assignment = wspWrap(word()).left(accept("=")).then(wspWrap(value));

	private final Parser<List<Tuple2<String, Object>>> lines =
			language(rep1(commentLines().right(assignment)).left(commentLines()));

	@Override
	public ParseResult<List<Tuple2<String, Object>>> parse(Input in, FailureCollector fail) {
		return lines.parse(in, fail);
	}

	public static void main(String[] args) {
		ParseResult<List<Tuple2<String, Object>>> res = new Assignments().parse(new StringInput(args[0]), new FailureCollector());
		if (res.isFailure()) {
			Failure<?> failure = (Failure<?>) res;
			System.out.println(failure.getMsg().getMessage());
			System.out.println(failure.explain());
			return;
		}
		for (Tuple2<String, Object> a : res.get()) {
			System.out.println(a._1() + " = " + a._2() + " (" + a._2().getClass().getSimpleName() + ")");
		}
	}
}
