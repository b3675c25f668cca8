/*
 * Class retention keeps this in class files for annotation processing but hides it from runtime
 * reflection. Both sides default to Void.class.
 */
package com.ys.ezdatasource.compiler.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注数据源接口，给出它的本地实现和远程实现；仓库的请求据此生成
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface DataSource {
    Class<?> local() default Void.class;

    Class<?> remote() default Void.class;
}
