/*
 * Holds four shared composable lambdas, created once at class load, each wrapping one
 * TextButtonContent variant under its own fixed key with false as the second argument.
 */
package app.search.ui;

import lambda.ComposableLambda;

public abstract class SearchKeys {
    public static final ComposableLambda keyFirst = new ComposableLambda(606650026, false, TextButtonContent.variantThree);
    public static final ComposableLambda keySecond = new ComposableLambda(358681832, false, TextButtonContent.variantOne);
    public static final ComposableLambda keyThird = new ComposableLambda(-925879440, false, TextButtonContent.variantZero);
    public static final ComposableLambda keyFourth = new ComposableLambda(597883182, false, TextButtonContent.variantTwo);
}
