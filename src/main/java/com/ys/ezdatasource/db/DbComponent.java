package com.ys.ezdatasource.db;

/**
 * 描述一个数据库
 */
public interface DbComponent {
    /**
     * @return 数据库名称，同名的数据库是同一个
     */
    String dbName();
}
