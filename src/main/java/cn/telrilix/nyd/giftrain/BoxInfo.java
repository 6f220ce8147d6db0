/*
 * One gift box in the red packet rain: an award id and the voucher text, which RedPacketViewHelper
 * shows as the prize name when this box is opened.
 */
package cn.telrilix.nyd.giftrain;

/**
 * 红包雨中的一个礼盒
 */
public class BoxInfo
{
    /**
     * 奖品id
     */
    private int awardId;

    /**
     * 礼盒里的券
     */
    private String voucher;

    public void setAwardId(int awardId)
    {
        this.awardId = awardId;
    }

    public String getVoucher()
    {
        return voucher;
    }

    public void setVoucher(String voucher)
    {
        this.voucher = voucher;
    }
}
