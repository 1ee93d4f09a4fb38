/*
 * Builds parsers by combining smaller ones. Each combinator returns a new anonymous Parser whose
 * parse runs the parts on an immutable Input and inspects their ParseResult. A Success carries the
 * value plus the inputs where the match began and ended. An ordinary Failure lets or, opt and the
 * repetitions back off and try something else, while a Fatal, made by commit, stops that
 * backtracking and is passed outward. One FailureCollector is passed down through every call, and
 * language reads its deepest failure at the top to choose the error it reports.
 */
package com.qualara.ae.combparser;

import com.qualara.utilities.functional.Tuple2;
import com.qualara.utilities.functional.Tuple3;
import com.qualara.utilities.i18n.LocMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Mini monadic combinator library.
 *
 */
public abstract class Parser<T> {
	
    protected Parser() {
    }

    /**
     * language reads the collector directly, so at least there it must not be null; Failure itself
     * accepts a null collector.
     */
    public abstract ParseResult<T> parse(Input r, FailureCollector fail);

    public <U> Parser<Tuple2<T, U>> then(final Parser<U> newParser) {
        return new Parser<Tuple2<T, U>>() {
            @Override
            public ParseResult<Tuple2<T, U>> parse(Input r,  FailureCollector fail) {
                // Failures and fatals from either part are reported at r, where the pair began,
                // keeping the inner message. These rewrapped failures are not handed to the
                // collector.
                ParseResult<T> t = Parser.this.parse(r, fail);
                if (t.isFatal()) {
                    return new Fatal<Tuple2<T, U>>(((Fatal<T>) t).getMsg(), r);
                }
                if (!t.isFailure()) {
                    ParseResult<U> u = newParser.parse(t.getRest(),  fail);
                    if (u.isFatal()) {
                        return new Fatal<Tuple2<T, U>>(((Fatal<?>) u).getMsg(), r);
                    } else if (!u.isFailure()) {
                        // The pair spans from where the first part began to where the second part
                        // ended.
                        return new Success<Tuple2<T, U>>(new Tuple2<T, U>(t.get(), u.get()),
                                t.getStart(), u.getRest());
                    } else {
                        return new Failure<Tuple2<T, U>>(((Failure<?>) u).getMsg(), r);
                    }
                } else {
                    return new Failure<Tuple2<T, U>>(((Failure<T>) t).getMsg(), r);
                }

            }
        };
    }
    /**
     * Runs both parts in order and keeps only the second value; left below keeps only the first.
     */
    public <U> Parser<U> right(final Parser<U> newParser) {
        return this.then(newParser).lift(new PFunction<Tuple2<T, U>, U>() {
            @Override
            public U apply(Tuple2<T, U> t) {
                return t._2();
            }
        });
    }

    public <U> Parser<T> left(final Parser<U> newParser) {
        return this.then(newParser).lift(new PFunction<Tuple2<T, U>, T>() {
            @Override
            public T apply(Tuple2<T, U> t) {
                return t._1();
            }
        });
    }

    /**
     * Ignores this parser and runs p alone. Any failure from p becomes a Fatal at the point where
     * p stopped, so an enclosing or, opt or repetition will not try another branch.
     */
    public <U> Parser<U> commit(final Parser<U> p) {
        return new Parser<U>() {

            @Override
            public ParseResult<U> parse(Input r,  FailureCollector fail) {
                ParseResult<U> res = p.parse(r,  fail);
                if (res.isFailure()) {
                    Failure<?> f = (Failure<?>) res;
                    res = new Fatal<U>(f.getMsg(), f.getRest());
                }
                return res;
            }
        };
    }

    public <U> Parser<List<U>> rep1(final Parser<U> parser) {

        return new Parser<List<U>>() {
            @Override
            public ParseResult<List<U>> parse(Input r,  FailureCollector fail) {

                boolean cont = true;
                List<U> res = new ArrayList<U>();
                Failure<List<U>> lastFailure = null;
                Input start = r;
                while (cont) {
                    // Each item starts where the previous one ended, so an item parser that
                    // succeeds without consuming input keeps the loop at the same place.
                    ParseResult<U> pr = parser.parse(r, fail);
                    if (pr.isFatal()) {
                        // A fatal item aborts the whole repetition and discards the items already
                        // read.
                        return new Fatal<List<U>>(((Fatal<?>) pr).getMsg(), pr.getRest());

                    } else if (pr.isFailure()) {
                        lastFailure = new Failure<List<U>>(((Failure<?>) pr).getMsg(), r);
                        cont = false;
                    } else {
                        res.add(pr.get());
                        r = pr.getRest();
                    }

                }
                // The failure matters only when nothing matched, and then r is still the start.
                // After at least one item it just ends the list: items "a", "a" then "b" give
                // [a,a] with the rest at "b".
                if (lastFailure != null && res.isEmpty()) {
                    return lastFailure;
                } else {
                    return new Success<List<U>>(res, start, r);
                }
            }
        };
    }

    /**
     * Zero or more items. An ordinary failure of the first item yields an empty list that consumes
     * nothing; only a fatal item makes the repetition fail.
     */
    public <U> Parser<List<U>> rep(final Parser<U> parser) {

        return new Parser<List<U>>() {
            @Override
            public ParseResult<List<U>> parse(Input r,  FailureCollector fail) {

                boolean cont = true;
                List<U> res = new ArrayList<U>();

                Input start = r;
                while (cont) {
                    ParseResult<U> pr = parser.parse(r,  fail);
                    if (pr.isFatal()) {
                        return new Fatal<List<U>>(((Fatal<?>) pr).getMsg(), pr.getRest());

                    } else if (pr.isFailure()) {
                        cont = false;
                    } else {
                        res.add(pr.get());
                        r = pr.getRest();
                    }

                }
                return new Success<List<U>>(res, start, r);

            }
        };
    }

    public <U, K> Parser<List<U>> repSep(final Parser<U> parser, Parser<K> sep) {
        // Zero or more items separated by sep, so "a,b,c" gives [a,b,c]. A trailing separator is
        // left unconsumed: for "a," the separator-then-item step fails at ",", giving [a] with the
        // rest at ",". Through opt, empty input or a non-matching first item gives an empty list.
        return opt(parser.then(rep(sep.right(parser))).lift(new PFunction<Tuple2<U, List<U>>, List<U>>() {
            @Override
            public List<U> apply(Tuple2<U, List<U>> t) {
                List<U> res = new ArrayList<U>();
                res.add(t._1());
                res.addAll(t._2());
                return res;
            }


           
        })).lift(new PFunction<Opt<List<U>>, List<U>>() {
            @Override
            public List<U> apply(Opt<List<U>> t) {
                // opt yields an empty Opt when the first item is missing, and that is mapped here
                // to a fresh empty list.
                if (!t.isEmpty()) {
                    return t.get();
                } else {
                    return new ArrayList<U>(0);
                }
            }
        });
    }

    public <U, K> Parser<List<U>> rep1Sep(final Parser<U> parser, Parser<K> sep) {

        // Needs at least two items, because the first item and a separator must be followed by a
        // second item before the repetition starts. So "a" alone fails, while "a,b,c" gives
        // [a,b,c].
        return parser.left(sep).then(parser).then(rep(sep.right(parser)))
                .lift(new PFunction<Tuple2<Tuple2<U, U>, List<U>>, List<U>>() {
                    @Override
                    public List<U> apply(Tuple2<Tuple2<U, U>, List<U>> t) {
                        List<U> res = new ArrayList<U>();
                        res.add(t._1()._1());
                        res.add(t._1()._2());
                        res.addAll(t._2());
                        return res;
                    }
                });

    }

    /**
     * Maps the value of a success with func and keeps its start and rest. Failures are rewrapped
     * with the same message and stopping point and are not collected again.
     */
    public <U> Parser<U> lift(final PFunction<T, U> func) {
        return new Parser<U>() {
            @Override
            public ParseResult<U> parse(Input r,  FailureCollector fail) {
                ParseResult<T> res = Parser.this.parse(r, fail);
                if (res.isFatal()) {
                    return new Fatal<U>(((Fatal<?>) res).getMsg(), res.getRest());

                } else if (!res.isFailure()) {
                    return new Success<U>(func.apply(res.get()), res.getStart(), res.getRest());
                } else {
                    return new Failure<U>(((Failure<?>) res).getMsg(), res.getRest());
                }
            }
        };
    }

    /**
     * Unlike lift, func receives the value together with the start and end inputs and returns a
     * whole ParseResult, so it can reject a match or change where parsing resumes. Failures from
     * this parser are rewrapped and handed to the collector again.
     */
    public <U> Parser<U> liftResult(final PFunction<Tuple3<T, Input, Input>, ParseResult<U>> func) {
        return new Parser<U>() {

            @Override
            public ParseResult<U> parse(Input r,  FailureCollector fail) {
                ParseResult<T> res = Parser.this.parse(r,  fail);
                if (res.isFatal()) {
                    return new Fatal<U>(((Fatal<?>) res).getMsg(), res.getRest());

                } else if (!res.isFailure()) {
                    return func.apply(new Tuple3<T, Input, Input>(res.get(), res.getStart(), res.getRest()));
                } else {
                    return new Failure<U>(((Failure<?>) res).getMsg(), res.getRest(),  fail);
                }
            }
        };
    }

    public Parser<T> or(final Parser<T> right) {

        return new Parser<T>() {
            @Override
            public ParseResult<T> parse(Input r, FailureCollector fail) {
                // A fatal from the left side is returned as is. The right side is tried on the
                // same input only when the left failed and r is not at the end; at the end of
                // input the left failure is returned. The right side's result is returned
                // unchanged.
                ParseResult<T> res1 = Parser.this.parse(r, fail);
                if (res1.isFatal()) {
                    return res1;
                }

                if (res1.isFailure() && !r.atEnd()) {
                    return right.parse(r,  fail);
                }
                return res1;
            }
        };
    }

    public <U> Parser<Opt<U>> opt(final Parser<U> parser) {
        return new Parser<Opt<U>>() {
            @Override
            public ParseResult<Opt<U>> parse(Input r,  FailureCollector fail) {
                // At the end of input the parser is not run at all and the result is an empty Opt.
                // An ordinary failure also yields an empty Opt that consumes nothing, while a
                // fatal is passed on.
                if (!r.atEnd()) {
                    ParseResult<U> res1 = parser.parse(r,  fail);

                    if (res1.isFatal()) {
                        return new Fatal<Opt<U>>(((Fatal<?>) res1).getMsg(), res1.getRest());
                    }
                    if (!res1.isFailure()) {
                        return new Success<Opt<U>>(new Opt<U>(res1.get()), r, res1.getRest());
                    }
                }
                return new Success<Opt<U>>(new Opt<U>(), r, r);
            }
        };
    }

    /**
     * Succeeds with the given value without consuming input.
     */
    public <U> Parser<U> success(final U value) {

        return new Parser<U>() {
            @Override
            public ParseResult<U> parse(Input r,  FailureCollector fail) {
                return new Success<U>(value, r, r);
            }
        };
    }

    /**
     * Fails at the current input without consuming it, and registers the failure with the
     * collector.
     */
    public <U> Parser<U> failure(final LocMsg msg) {
        return new Parser<U>() {
            @Override
            public ParseResult<U> parse(Input r,  FailureCollector fail) {
                return new Failure<U>(msg, r,  fail);
            }
        };
    }

    /**
     * Top-level entry point that decides which error to report once parser finishes. It calls the
     * collector directly, so fail must not be null.
     */
    public <U> Parser<U> language(final Parser<U> parser) {

        return new Parser<U>() {
            @Override
            public ParseResult<U> parse(Input r,  FailureCollector fail) {

                ParseResult<U> res = parser.parse(r,  fail);// the parser is responsible to collect errors

                // Read after the parse, so this is the deepest failure any inner parser
                // registered. For example, a success that stops at offset 4 while a failure was
                // collected at offset 6 is reported as that failure, since the input got further
                // along that path.
                Failure<?> last = fail.getLastFailure();

                if (!res.isFailure()) {
                    //although it may seem that we are done (EOF) we want to collect errors
                    if (res.getRest().atEnd()) {
                        return res;// truly we are done.
                    } else {
                        //collect non-valid character error

                        if (last != null && last.getRest().getOffset() >= res
                                .getRest()
                                .getOffset()) {
                            return new Failure<U>(last.getMsg(), last.getRest(), fail);
                        } else {
                            // No collected failure reaches the leftover input, so the error is
                            // that the end of input was expected at that point.
                            return new Failure<U>(new LocMsg(CombinatorParserMessages.EXPECTED_EOF),
                                    res.getRest(),  fail);
                        }


                    }
                } else {
                    if (res.isFatal()) {
                        return res;
                    }

                    // A result that failed at the end of input is as deep as any, so it is kept;
                    // otherwise the deepest failure is reported.
                    if (last == null || res.getRest().atEnd()) {
                        return res;//EOF
                    } else {

                        // Reports the deepest collected failure instead of the outer one, without
                        // collecting it again.
                        return new Failure<U>(last.getMsg(), last.getRest());

                    }

                }
            }
        };
    }
    
    /**
     * Re-wraps a successful result, passing failures through unchanged
     * */
    public <U> Parser<U> mark(final  Parser<U> p){
    	return new Parser<U>() {
			
    		@Override
			public ParseResult<U> parse(Input r, FailureCollector fail) {
				// Like commit, this ignores the receiving parser and runs only p. The new Success
				// keeps the same value, start and rest.
				ParseResult<U> res = p.parse(r, fail);
				if(!res.isFailure()){
					return new Success<U>(res.get(), res.getStart(), res.getRest());
				} else {
					return res;
				}
			}
		};
    }
}
