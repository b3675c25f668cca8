/*
 * Runs one step in a chain of repair steps. Each step keeps its own result state and an optional
 * next step, and reports through the shared NetRepairPresenter. Calling start() on the first step
 * marks it ongoing and refreshes the view. Subclasses then call succeed(), which starts the next
 * step or shows the success screen at the end of the chain, or fail(), which records the failure
 * and tells the presenter the countdown has finished. Only the secondary constructor sets the
 * lateinit fields, so subclasses must use it.
 */
package com.hikvision.hikconnect.add.netconnect.repair.operates

import com.hikvision.hikconnect.add.netconnect.repair.activity.NetRepairPresenter

abstract class AbstractOperate() {
    /**
     * result of this operate
     */
    @get:Synchronized
    @set:Synchronized
    lateinit var state: ResultOperate

    /**
     * type of this operate
     */
    private lateinit var typeOperate: TypeOperate
    /**
     * next operate
     */
    private var nextOperate: AbstractOperate? = null

    /**
     * context
     */
    lateinit var context: NetRepairPresenter


    constructor(
        typeOperate: TypeOperate, nextOperate: AbstractOperate?,
        context: NetRepairPresenter
    ) : this(typeOperate, nextOperate, context, ResultOperate.NOT_START)

    /**
     * Sets all four lateinit fields, so any later read of state, typeOperate or context cannot
     * throw.
     */
    private constructor(
        typeOperate: TypeOperate, nextOperate: AbstractOperate?,
        context: NetRepairPresenter, state: ResultOperate
    ) : this() {
        this.typeOperate = typeOperate
        this.state = state
        this.nextOperate = nextOperate
        this.context = context
    }


    /**
     * start operate
     */
    open fun start() {
        // A required step only starts while the presenter's countdown is above zero; an optional
        // step starts at any time. For example, with countdown 0 and isRequired true, state stays
        // NOT_START and the view is not refreshed.
        if (context.countDownSeconds > 0 || !isRequired) {
            context.currentOperate = this
            state = ResultOperate.ON_GOING
            context.openRepairView()
            // For the add-device step, a blank verify code is handed to the presenter as a null
            // result code, and OperateAddDevice.start returns without a request.
            if (typeOperate == TypeOperate.ADD_DEVICE_TO_SERVER) {
                if (context.verifyCode.isBlank()) {
                    context.handleResultCode(null)
                }
            }
        }

    }

    /**
     * end operate with failed
     */
    protected fun fail() {
        // The state is updated only under the same gate as start, but onCountDownFinished is
        // called in every case.
        if (context.countDownSeconds > 0 || !isRequired) {
            state = ResultOperate.FAILED
            context.openRepairView()
        }

        if (typeOperate == TypeOperate.SEARCH_DEVICE_ON_SERVER) {
            context.stopCountDown()
        }
        context.onCountDownFinished()
    }

    /**
     * end operate with success
     */
    protected fun succeed() {
        if (context.countDownSeconds > 0 || !isRequired) {
            state = ResultOperate.SUCCESS
            context.openRepairView()
        }

        if (typeOperate == TypeOperate.SEARCH_DEVICE_ON_SERVER) {
            context.stopCountDown()
        }


        // Because the next step is started from here, a single start() call on the first step
        // drives the whole chain.
        if (nextOperate == null) {
            context.view.navigateToSuccess()
        } else {
            nextOperate!!.start()
        }
    }

    /**
     * status String for ui
     */
    abstract val statusStringRes: Int?

    /**
     * if this operate is required to complete
     */
    abstract val isRequired: Boolean
}
