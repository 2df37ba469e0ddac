/*
 * A mutable triple with public fields f0, f1 and f2; of() builds one with inferred type arguments,
 * the same as calling the constructor.
 */
package cn.melnorio.commons.collection;

/**
 * 三元组
 */
public class Tuple3<A, B, C> {
    public A f0;
    public B f1;
    public C f2;

    public Tuple3(A f0, B f1, C f2) {
        this.f0 = f0;
        this.f1 = f1;
        this.f2 = f2;
    }

    public static <A, B, C> Tuple3<A, B, C> of(A f0, B f1, C f2) {
        return new Tuple3<>(f0, f1, f2);
    }
}
