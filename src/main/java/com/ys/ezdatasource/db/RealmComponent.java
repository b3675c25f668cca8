package com.ys.ezdatasource.db;

/**
 * 描述一个Realm数据库
 */
public interface RealmComponent extends DbComponent {
    /**
     * @return 该数据库的RealmModule，决定其中有哪些表
     */
    Object realmModule();

    /**
     * @return 加密的密钥，不加密时为null
     */
    String encryptionKey();
}
