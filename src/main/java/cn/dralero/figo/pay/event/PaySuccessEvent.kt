package cn.dralero.figo.pay.event

/** Posted on EventBus when a payment has gone through. */
class PaySuccessEvent
