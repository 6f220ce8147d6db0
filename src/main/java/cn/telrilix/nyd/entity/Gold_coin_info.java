package cn.telrilix.nyd.entity;

/**金币（现金券）信息
 * 目前只被创建，不保存任何字段。
 */
public class Gold_coin_info {
}
