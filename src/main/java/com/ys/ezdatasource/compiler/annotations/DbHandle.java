/*
 * Method marker hidden from runtime reflection; unless set, the marked method runs outside a
 * transaction.
 */
package com.ys.ezdatasource.compiler.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注本地数据源中操作数据库的方法；transaction为true时，生成的请求在事务中调用它
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface DbHandle {
    boolean transaction() default false;
}
