package cn.dralero.figo.pay.event

/** Posted on EventBus when a payment fails; info "用户取消" means the user cancelled it. */
class PayFailEvent(val info: String?)
