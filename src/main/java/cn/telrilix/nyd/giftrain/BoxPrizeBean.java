/*
 * Plain data holder for a prize's name, score and amount, which the renderer draws as text.
 */
package cn.telrilix.nyd.giftrain;

public class BoxPrizeBean{
    public String prizeName;
    public int score;
    public int amount;
}
