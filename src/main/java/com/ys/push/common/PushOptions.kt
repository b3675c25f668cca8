/*
 * Bundles push configuration taken from an IPushDataSource. Net, hardware code, app type, version,
 * user id and client type are copied from the source once, when the options are built, so they
 * stay fixed even if the source later changes. Session, user name, push address and port are read
 * from the source on every access instead.
 */
package com.ys.push.common

class PushOptions(
    private val iPushDataSource: IPushDataSource,
    builder: Builder
) {
    val net: String?
    val hardWareCode: String
    val appType: String
    val versionName: String
    val userId: String?
    val clientType: Int
    val protoVer: Int

    class Builder(//服务信息
        private var iPushDataSource: IPushDataSource
    ) {

        /**
         * Stays -1 unless protoVer is called before build.
         */
        var protoVer = -1
            private set

        val hardwareCode: String
            get() = iPushDataSource.hardwareCode


        val appType: String
            get() = iPushDataSource.appType

        val versionName: String
            get() = iPushDataSource.versionName

        val userId: String?
            get() = iPushDataSource.userId

        val net: String?
            get() = iPushDataSource.net

        val clientType: Int
            get() = iPushDataSource.clientType

        /**
         * Returns the builder itself so calls can be chained.
         */
        fun protoVer(protoVer: Int) = apply { this.protoVer = protoVer }
        fun build(): PushOptions {
            return PushOptions(iPushDataSource, this)
        }

    }

    val userName: String?
        get() = iPushDataSource.userName

    val pushPort: Int?
        get() = iPushDataSource.pushPort

    val pushAddress: String?
        get() = iPushDataSource.pushAddress

    val session: String?
        get() = iPushDataSource.session

    init {
        net = builder.net
        hardWareCode = builder.hardwareCode
        appType = builder.appType
        versionName = builder.versionName
        userId = builder.userId
        clientType = builder.clientType
        protoVer = builder.protoVer
    }
}
