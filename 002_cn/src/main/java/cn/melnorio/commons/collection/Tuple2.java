/*
 * A mutable pair whose two public fields can be read and reassigned directly; of() is a shorthand
 * for the constructor that lets the type arguments be inferred.
 */
package cn.melnorio.commons.collection;

/**
 * 二元组
 */
public class Tuple2<A, B> {
    public A f0;
    public B f1;

    public Tuple2(A f0, B f1) {
        this.f0 = f0;
        this.f1 = f1;
    }

    public static <A, B> Tuple2<A, B> of(A f0, B f1) {
        return new Tuple2<>(f0, f1);
    }
}
