package top.btc.pool.event;

/**
 * 添加矿工事件
 * 
 */
public class AddWorkerSuccessEvent {

}
