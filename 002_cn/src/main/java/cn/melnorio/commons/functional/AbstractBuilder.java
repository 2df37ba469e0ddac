/*
 * Base for nested builders: and() hands back the parent builder stored in the builder field, which
 * stays null until a subclass assigns it.
 */
package cn.melnorio.commons.functional;

/**
 * 子构建器，and()回到上级构建器
 */
public abstract class AbstractBuilder<T> {

    protected T builder;

    public T and() {
        return builder;
    }
}
